/*
 * Binds the exit sheet's three rows by id, from the given root view, into the dialog's fields, and
 * nulls them on unbind. Each row must exist as a LinearLayout or binding throws
 * IllegalStateException; a second unbind throws as well.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class VoiceGroupExitDlg_ViewBinding implements Unbinder {
  private VoiceGroupExitDlg target;

  public VoiceGroupExitDlg_ViewBinding(VoiceGroupExitDlg target, View source) {
    this.target = target;

    target.llExit = Utils.findRequiredViewAsType(source, R.id.ll_exit, "field 'llExit'", LinearLayout.class);
    target.llConvention = Utils.findRequiredViewAsType(source, R.id.ll_convention, "field 'llConvention'", LinearLayout.class);
    target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoiceGroupExitDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llExit = null;
    target.llConvention = null;
    target.llClose = null;
  }
}
