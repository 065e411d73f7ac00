/*
 * Generated view binding for the profile activity. The constructor looks up each layout id in the
 * source view and assigns the cast result to the matching activity field. findRequiredViewAsType
 * throws when a view is missing or has the wrong type, and the quoted field name appears in that
 * error. unbind clears the stored target and then sets every bound field back to null, so the
 * binding can be used only once.
 */
package com.zenvora.yxapp.modules.mine.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
  private MyProfileActivity target;

  /**
   * Runs inside ButterKnife.bind(this) in initView, which is why the activity's listener wiring
   * must come after that call.
   */
  public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
    this.target = target;

    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.profileTvNickname = Utils.findRequiredViewAsType(source, R.id.profile_tv_nickname, "field 'profileTvNickname'", TextView.class);
    target.profileLlNickname = Utils.findRequiredViewAsType(source, R.id.profile_ll_nickname, "field 'profileLlNickname'", LinearLayout.class);
    target.profileTvBirth = Utils.findRequiredViewAsType(source, R.id.profile_tv_birth, "field 'profileTvBirth'", TextView.class);
    target.profileLlBirth = Utils.findRequiredViewAsType(source, R.id.profile_ll_birth, "field 'profileLlBirth'", LinearLayout.class);
    target.profileTvGender = Utils.findRequiredViewAsType(source, R.id.profile_tv_gender, "field 'profileTvGender'", TextView.class);
    target.profileLlGender = Utils.findRequiredViewAsType(source, R.id.profile_ll_gender, "field 'profileLlGender'", LinearLayout.class);
    target.profileTvUid = Utils.findRequiredViewAsType(source, R.id.profile_tv_uid, "field 'profileTvUid'", TextView.class);
    target.profileLlUid = Utils.findRequiredViewAsType(source, R.id.profile_ll_uid, "field 'profileLlUid'", LinearLayout.class);
    target.mSelfIntroduceTv = Utils.findRequiredViewAsType(source, R.id.profile_tv_introduce, "field 'mSelfIntroduceTv'", TextView.class);
    target.mIntroduceLl = Utils.findRequiredViewAsType(source, R.id.profile_ll_introduce, "field 'mIntroduceLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // From here on every view field is null, so activity code that runs later, such as
    // onMessageEvent, has to check the field before using it.
    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.whiteIvRight = null;
    target.whiteTvRightText = null;
    target.rlTitle = null;
    target.ivAvatar = null;
    target.profileTvNickname = null;
    target.profileLlNickname = null;
    target.profileTvBirth = null;
    target.profileLlBirth = null;
    target.profileTvGender = null;
    target.profileLlGender = null;
    target.profileTvUid = null;
    target.profileLlUid = null;
    target.mSelfIntroduceTv = null;
    target.mIntroduceLl = null;
  }
}
