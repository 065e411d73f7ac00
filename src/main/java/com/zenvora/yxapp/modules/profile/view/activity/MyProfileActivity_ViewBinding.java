/*
 * Looks up each bound view of MyProfileActivity by id in the given source view and assigns it to
 * the matching field, which is what ButterKnife.bind relies on. The constructor does all of the
 * lookups at once, and unbind leaves the target's fields as they are.
 */
package com.zenvora.yxapp.modules.profile.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws an exception naming the field when an id is absent from the
   * layout or its view has another type. The layout must therefore contain all seventeen of these
   * ids with these widget types, including a LinearLayout for regist_tv_privacy.
   */
  public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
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
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mUserAgreement'", LinearLayout.class);
    target.mRegistPrivacy = Utils.findRequiredViewAsType(source, R.id.regist_tv_privacy, "field 'mRegistPrivacy'", LinearLayout.class);
    target.mLogout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogout'", LinearLayout.class);
  }

  /**
   * Has an empty body, so the activity's fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
