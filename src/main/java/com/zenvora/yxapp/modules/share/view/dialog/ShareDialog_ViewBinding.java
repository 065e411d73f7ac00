/*
 * Binds the share dialog's three required RelativeLayout rows from the given view by id into its
 * fields, and unbind sets them back to null. The target is cleared on unbind, so a second call
 * throws IllegalStateException.
 */
package com.zenvora.yxapp.modules.share.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is absent or its view is not a RelativeLayout;
        // the quoted field name appears in that error.
        target.shareRlQq = Utils.findRequiredViewAsType(source, R.id.share_rl_qq, "field 'shareRlQq'", RelativeLayout.class);
        target.shareRlWechat = Utils.findRequiredViewAsType(source, R.id.share_rl_wechat, "field 'shareRlWechat'", RelativeLayout.class);
        target.shareRlCopy = Utils.findRequiredViewAsType(source, R.id.share_rl_copy, "field 'shareRlCopy'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shareRlQq = null;
        target.shareRlWechat = null;
        target.shareRlCopy = null;
    }
}
