/*
 * Looks up the nine views of UserProfileDialog's layout and stores them in its fields; unbind sets
 * all nine back to null and drops the target.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UserProfileDialog_ViewBinding implements Unbinder {
  private UserProfileDialog target;

  public UserProfileDialog_ViewBinding(UserProfileDialog target, View source) {
    // The target is kept so unbind can clear its fields later.
    this.target = target;

    // Each lookup throws if its id is missing from the source view or the view has the wrong type,
    // so the layout must contain all nine.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.ivBlack = Utils.findRequiredViewAsType(source, R.id.iv_black, "field 'ivBlack'", ImageView.class);
    target.rlBlack = Utils.findRequiredViewAsType(source, R.id.rl_black, "field 'rlBlack'", RelativeLayout.class);
    target.ivReport = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'ivReport'", ImageView.class);
    target.rlReport = Utils.findRequiredViewAsType(source, R.id.rl_report, "field 'rlReport'", RelativeLayout.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserProfileDialog target = this.target;
    // A second unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvInfo = null;
    target.ivBlack = null;
    target.rlBlack = null;
    target.ivReport = null;
    target.rlReport = null;
    target.rlUserInfo = null;
  }
}
