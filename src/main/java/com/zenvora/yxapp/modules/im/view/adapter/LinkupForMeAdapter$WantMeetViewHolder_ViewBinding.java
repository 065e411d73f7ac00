/*
 * Wires the view fields of a LinkupForMeAdapter.WantMeetViewHolder to views looked up by id in the
 * row layout, and clears them again on unbind. All lookups run in the constructor, so a missing id
 * or a view of the wrong type fails right away with ButterKnife's required-view error instead of
 * showing up later as a null field. After unbind the holder's view fields are all null, so it must
 * not be bound again through this object.
 */
package com.zenvora.yxapp.modules.im.view.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class LinkupForMeAdapter$WantMeetViewHolder_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; unbind nulls it to mark the binding as spent.
     */
    private LinkupForMeAdapter.WantMeetViewHolder target;

    public LinkupForMeAdapter$WantMeetViewHolder_ViewBinding(LinkupForMeAdapter.WantMeetViewHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        target.ivDynamic = Utils.findRequiredViewAsType(source, R.id.iv_dynamic, "field 'ivDynamic'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", ResizeTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.mDynamicTypeIv = Utils.findRequiredViewAsType(source, R.id.dynamic_type_iv, "field 'mDynamicTypeIv'", ImageView.class);
        // The container field is looked up by the id dynamic_type_container, not an id matching
        // its own name.
        target.mVideoCoverContainer = Utils.findRequiredViewAsType(source, R.id.dynamic_type_container, "field 'mVideoCoverContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        LinkupForMeAdapter.WantMeetViewHolder target = this.target;
        // A second unbind call is rejected here instead of silently clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.ivGender = null;
        target.ivDynamic = null;
        target.tvName = null;
        target.tvTime = null;
        target.mDynamicTypeIv = null;
        target.mVideoCoverContainer = null;
    }
}
