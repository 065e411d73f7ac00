/*
 * Looks up the dialog's title, confirm and cancel text views in the inflated layout and stores
 * them in UserBlackDlg's fields, then clears those fields on unbind.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UserBlackDlg_ViewBinding implements Unbinder {
  private UserBlackDlg target;

  public UserBlackDlg_ViewBinding(UserBlackDlg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the source view lacks this id or the view found is not a
    // TextView.
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    UserBlackDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDel = null;
    target.tvCancel = null;
    target.tvTitle = null;
  }
}
