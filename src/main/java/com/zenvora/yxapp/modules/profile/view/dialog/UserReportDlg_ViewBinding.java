/*
 * Stores UserReportDlg's title, six reason views and cancel view from the inflated layout in its
 * fields, and clears them on unbind.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UserReportDlg_ViewBinding implements Unbinder {
  private UserReportDlg target;

  public UserReportDlg_ViewBinding(UserReportDlg target, View source) {
    // No listeners are set here; UserReportDlg.initData registers the dialog itself on these
    // views.
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, so dlg_report must
    // hold all eight.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPolitical = Utils.findRequiredViewAsType(source, R.id.tv_political, "field 'tvPolitical'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
    target.tvHarass = Utils.findRequiredViewAsType(source, R.id.tv_harass, "field 'tvHarass'", TextView.class);
    target.tvFraud = Utils.findRequiredViewAsType(source, R.id.tv_fraud, "field 'tvFraud'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    UserReportDlg target = this.target;
    // unbind runs once; a second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvPolitical = null;
    target.tvSex = null;
    target.tvAd = null;
    target.tvHarass = null;
    target.tvFraud = null;
    target.tvOther = null;
    target.tvCancel = null;
  }
}
