/*
 * Binds the signature screen's seven views by id from a root view into the activity's
 * package-visible fields. It works like the nickname binder but uses edit_et_signature and has no
 * clean button.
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

public class EditSignatureActivity_ViewBinding implements Unbinder {

  /**
   * Each lookup throws if its id is missing or the view has another type, so the layout must
   * provide every one of these ids.
   */
  public EditSignatureActivity_ViewBinding(EditSignatureActivity target, View source) {
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.editEtSignature = Utils.findRequiredViewAsType(source, R.id.edit_et_signature, "field 'editEtSignature'", EditText.class);
    target.editTvLength = Utils.findRequiredViewAsType(source, R.id.edit_tv_length, "field 'editTvLength'", TextView.class);
  }

  /**
   * Does nothing; the activity's fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
