/*
 * ButterKnife binder that fills UploadFragment's view fields from the inflated layout and clears
 * them again on unbind. The constructor looks up each id and fails if a required view is missing
 * or of the wrong type, so the layout must contain all seven views. unbind may run only once per
 * binding.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UploadFragment_ViewBinding implements Unbinder {
  private UploadFragment target;

  public UploadFragment_ViewBinding(UploadFragment target, View source) {
    this.target = target;

    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'rvPic'", RecyclerView.class);
    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.llPushTag = Utils.findRequiredViewAsType(source, R.id.ll_push_tag, "field 'llPushTag'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UploadFragment target = this.target;
    // A second unbind throws, because the target was already dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no views, so code using them afterwards gets
    // null.
    target.rvPic = null;
    target.rlAdd = null;
    target.rlPic = null;
    target.etContent = null;
    target.rlContent = null;
    target.tvTag = null;
    target.llPushTag = null;
  }
}
