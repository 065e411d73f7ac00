/*
 * Looks up the delete icon and the picture of an upload row by id and stores them in the holder,
 * then nulls both on unbind. A missing or mistyped view makes the constructor throw, and a second
 * unbind throws IllegalStateException.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UploadAdapter$UploadHolder_ViewBinding implements Unbinder {
    private UploadAdapter.UploadHolder target;

    public UploadAdapter$UploadHolder_ViewBinding(final UploadAdapter.UploadHolder target, View view) {
        this.target = target;

        target.ivDel = Utils.findRequiredViewAsType(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
        target.ivPic = Utils.findRequiredViewAsType(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    }

    @Override
    public void unbind() {
        UploadAdapter.UploadHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDel = null;
        target.ivPic = null;
    }
}
