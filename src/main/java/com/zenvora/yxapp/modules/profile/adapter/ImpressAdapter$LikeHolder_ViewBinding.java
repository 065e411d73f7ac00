/*
 * Binds every view of a like row into LikeHolder's fields: avatar, gender, preview image, name,
 * time, type icon and its container. The comment-row binder extends this class, so these lookups
 * also run for comment rows. unbind clears each field and throws when the bindings were already
 * cleared.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class ImpressAdapter$LikeHolder_ViewBinding implements Unbinder {
  private ImpressAdapter.LikeHolder target;

  public ImpressAdapter$LikeHolder_ViewBinding(ImpressAdapter.LikeHolder target, View source) {
    // Kept so unbind clears the fields of the same holder that was bound.
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.ivDynamic = Utils.findRequiredViewAsType(source, R.id.iv_dynamic, "field 'ivDynamic'", ImageView.class);
    // The name view is cast to ResizeTextView, so the layout must use that widget for tv_name.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", ResizeTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mDynamicTypeIv = Utils.findRequiredViewAsType(source, R.id.dynamic_type_iv, "field 'mDynamicTypeIv'", ImageView.class);
    target.mDynamicTypeContainer = Utils.findRequiredViewAsType(source, R.id.dynamic_type_container, "field 'mDynamicTypeContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ImpressAdapter.LikeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind throw.
    this.target = null;

    target.ivAvatar = null;
    target.ivGender = null;
    target.ivDynamic = null;
    target.tvName = null;
    target.tvTime = null;
    target.mDynamicTypeIv = null;
    target.mDynamicTypeContainer = null;
  }
}
