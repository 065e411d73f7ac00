/*
 * ButterKnife binding for LoginProtectGuideDialog. The constructor looks up the four TextViews by
 * id in the inflated root and writes them into the dialog's fields, and unbind sets them back to
 * null. Utils.findRequiredViewAsType throws if a view is missing or has a different type.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class LoginProtectGuideDialog_ViewBinding implements Unbinder {
  private LoginProtectGuideDialog target;

  public LoginProtectGuideDialog_ViewBinding(LoginProtectGuideDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.registTvAgreement = Utils.findRequiredViewAsType(source, R.id.regist_tv_agreement, "field 'registTvAgreement'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tvExit'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginProtectGuideDialog target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.registTvAgreement = null;
    target.tvOk = null;
    target.tvExit = null;
  }
}
