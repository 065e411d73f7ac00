/*
 * Finds MainTipView's six view fields by id under a source view and later clears them. The
 * constructor requires each view with the stated type. unbind() nulls the fields and throws if
 * called a second time.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MainTipView_ViewBinding implements Unbinder {
  private MainTipView target;


  /**
   * A missing id or wrong view type makes findRequiredViewAsType throw, and the quoted field name
   * appears in the error.
   */
  public MainTipView_ViewBinding(MainTipView target, View source) {
    this.target = target;

    target.rlUserBit = Utils.findRequiredViewAsType(source, R.id.rl_user_bit, "field 'rlUserBit'", RelativeLayout.class);
    target.tvUserBit = Utils.findRequiredViewAsType(source, R.id.tv_user_bit, "field 'tvUserBit'", TextView.class);
    target.tvUserBitContent = Utils.findRequiredViewAsType(source, R.id.tv_user_bit_content, "field 'tvUserBitContent'", TextView.class);
    target.llUserIconBit = Utils.findRequiredViewAsType(source, R.id.ll_user_icon_bit, "field 'llUserIconBit'", LinearLayout.class);
    target.ivMineIcon = Utils.findRequiredViewAsType(source, R.id.iv_mine_icon, "field 'ivMineIcon'", ImageView.class);
    target.ivChatIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_icon, "field 'ivChatIcon'", ImageView.class);
  }

  /**
   * Nulls the same six fields the constructor set, so the view's children are not held through
   * this binding.
   */
  @Override
  public void unbind() {
    MainTipView target = this.target;
    // target is cleared before the fields, so any second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlUserBit = null;
    target.tvUserBit = null;
    target.tvUserBitContent = null;
    target.llUserIconBit = null;
    target.ivMineIcon = null;
    target.ivChatIcon = null;
  }

}
