/*
 * ButterKnife binder for UploadPreviewFragment: the constructor finds each required view by id
 * with a type check and assigns it to the fragment, and unbind clears those fields and the target
 * again.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UploadPreviewFragment_ViewBinding implements Unbinder {
  private UploadPreviewFragment target;

  public UploadPreviewFragment_ViewBinding(UploadPreviewFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    target.rvPreview = Utils.findRequiredViewAsType(source, R.id.rv_preview, "field 'rvPreview'", RecyclerView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UploadPreviewFragment target = this.target;
    // Only one unbind is allowed; a repeat throws since the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its click and scroll code must not touch
    // them.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivDel = null;
    target.rvPreview = null;
    target.rlRoot = null;
    target.rlTitle = null;
  }
}
