/*
 * Fills MicActivity's package-private view fields by id from the inflated layout;
 * ButterKnife.bind(this) in MicActivity.initView finds this class by its name. Each lookup fails
 * when the id is missing or the view has another type, so the layout must hold all seven views.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class MicActivity_ViewBinding implements Unbinder {
  private MicActivity target;

  public MicActivity_ViewBinding(MicActivity target, View source) {
    this.target = target;

    target.vp2Content = Utils.findRequiredViewAsType(source, R.id.vp2_mic_content, "field 'vp2Content'", ViewPager2.class);
    target.ivAvatarLeft = Utils.findRequiredViewAsType(source, R.id.iv_avatar_left, "field 'ivAvatarLeft'", ImageView.class);
    target.ivAvatarRight = Utils.findRequiredViewAsType(source, R.id.iv_avatar_right, "field 'ivAvatarRight'", ImageView.class);
    target.btnShrink = Utils.findRequiredViewAsType(source, R.id.btn_shrink, "field 'btnShrink'", ImageButton.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.btnMic = Utils.findRequiredViewAsType(source, R.id.btn_mic, "field 'btnMic'", ResizeTextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ResizeTextView.class);
  }

  @Override
  public void unbind() {
    MicActivity target = this.target;
    // A second unbind throws because target is cleared on the first; all seven fields are then
    // nulled so the activity keeps no views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp2Content = null;
    target.ivAvatarLeft = null;
    target.ivAvatarRight = null;
    target.btnShrink = null;
    target.rlTitle = null;
    target.btnMic = null;
    target.btnClose = null;
  }
}
