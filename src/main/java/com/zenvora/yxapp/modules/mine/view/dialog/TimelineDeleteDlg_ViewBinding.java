/*
 * Binds the delete dialog's two text views by id, throwing when either is missing, and nulls them
 * on unbind.
 */
package com.zenvora.yxapp.modules.mine.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class TimelineDeleteDlg_ViewBinding implements Unbinder {
    private TimelineDeleteDlg target;

    public TimelineDeleteDlg_ViewBinding(TimelineDeleteDlg target, View source) {
        this.target = target;

        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        TimelineDeleteDlg target = this.target;
        // Unbinding twice throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDel = null;
        target.tvCancel = null;
    }
}
