/*
 * Looks up each view of the nickname screen by id in a root view and stores it in the activity's
 * package-visible fields, so the activity can use them once binding is done.
 */
package com.zenvora.yxapp.modules.profile.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class EditNicknameActivity_ViewBinding implements Unbinder {

  /**
   * Utils.findRequiredViewAsType throws an exception carrying the given field description if a
   * view is missing or has the wrong type, so the layout must contain all eight ids.
   */
  public EditNicknameActivity_ViewBinding(EditNicknameActivity target, View source) {
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.editEtNickname = Utils.findRequiredViewAsType(source, R.id.edit_et_nickname, "field 'editEtNickname'", EditText.class);
    target.editIvClean = Utils.findRequiredViewAsType(source, R.id.edit_iv_clean, "field 'editIvClean'", ImageView.class);
    target.editTvLength = Utils.findRequiredViewAsType(source, R.id.edit_tv_length, "field 'editTvLength'", TextView.class);
  }

  /**
   * Releases nothing; the bound fields stay set on the activity.
   */
  @Override
  public void unbind() {
  }
}
