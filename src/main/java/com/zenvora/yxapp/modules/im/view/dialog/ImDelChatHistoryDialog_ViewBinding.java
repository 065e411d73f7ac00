/*
 * Binds ImDelChatHistoryDialog's delete and cancel text views by id and nulls them on unbind; a
 * missing id or wrong view type fails as soon as the binding is built.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ImDelChatHistoryDialog_ViewBinding implements Unbinder {
    private ImDelChatHistoryDialog target;

    public ImDelChatHistoryDialog_ViewBinding(ImDelChatHistoryDialog target, View source) {
        this.target = target;

        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        ImDelChatHistoryDialog target = this.target;
        // Calling unbind twice throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDel = null;
        target.tvCancel = null;
    }
}
