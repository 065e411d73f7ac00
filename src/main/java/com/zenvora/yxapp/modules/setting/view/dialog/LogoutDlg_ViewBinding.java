/*
 * Looks up the dialog's two required text views in the given view by id and stores them in its
 * fields. unbind clears those fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.zenvora.yxapp.modules.setting.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class LogoutDlg_ViewBinding implements Unbinder {
    private LogoutDlg target;

    public LogoutDlg_ViewBinding(LogoutDlg target, View source) {
        this.target = target;

        target.tvExit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tvExit'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        LogoutDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call hits the guard above.
        this.target = null;

        target.tvExit = null;
        target.tvCancel = null;
    }
}
