/*
 * Binds ImMoreDialog's delete row, pin row, pin icon and pin label by id, and nulls all four on
 * unbind. The lookups run in the constructor, so a missing id or wrong view type fails before the
 * dialog uses its fields.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ImMoreDialog_ViewBinding implements Unbinder {
    private ImMoreDialog target;

    public ImMoreDialog_ViewBinding(ImMoreDialog target, View source) {
        this.target = target;

        target.mDeleteLl = Utils.findRequiredViewAsType(source, R.id.ll_delete_chat_list, "field 'mDeleteLl'", LinearLayout.class);
        // The pin row field comes from the id ll_stick_chat_list, and the delete row from
        // ll_delete_chat_list.
        target.mTopContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_stick_chat_list, "field 'mTopContainerLl'", LinearLayout.class);
        target.mTopIv = Utils.findRequiredViewAsType(source, R.id.iv_top_image, "field 'mTopIv'", ImageView.class);
        target.mTopTextTv = Utils.findRequiredViewAsType(source, R.id.tv_top_text, "field 'mTopTextTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ImMoreDialog target = this.target;
        // Calling unbind twice throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeleteLl = null;
        target.mTopContainerLl = null;
        target.mTopIv = null;
        target.mTopTextTv = null;
    }
}
