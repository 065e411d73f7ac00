/*
 * Wires the layout's views into the matching fields of a ResonanceActivity and later releases
 * them. The constructor looks up every view under the given root by id and stores it, cast to the
 * field's type, straight into the activity's fields. unbind clears the same nine fields and may
 * run only once per binding object.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ResonanceActivity_ViewBinding implements Unbinder {
  private ResonanceActivity target;

  /**
   * Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is absent or
   * the view is not of the requested class, naming the quoted field in the message.
   */
  public ResonanceActivity_ViewBinding(ResonanceActivity target, View source) {
    this.target = target;

    target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'mTitleRl'", RelativeLayout.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mBackIv'", ImageView.class);
    target.mSettingIv = Utils.findRequiredViewAsType(source, R.id.setting_iv, "field 'mSettingIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", EditText.class);
    target.msgInputIvSend = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_send, "field 'msgInputIvSend'", ImageView.class);
    target.chatRlBottom = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom, "field 'chatRlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ResonanceActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped before the fields are nulled, so a cleared binding no
    // longer holds the activity.
    this.target = null;

    target.mTitleRl = null;
    target.mBackIv = null;
    target.mSettingIv = null;
    target.mTitleTv = null;
    target.mViewPager = null;
    target.mLlEdit = null;
    target.mEditText = null;
    target.msgInputIvSend = null;
    target.chatRlBottom = null;
  }
}
