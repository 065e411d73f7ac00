/*
 * Finds the dialog's comment list and empty-state text in its content view and assigns them to
 * DynamicDetailDialog's fields. It throws if either id is missing or has the wrong view type.
 * unbind() clears both fields and throws on a second call.
 */
package com.zenvora.yxapp.modules.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class DynamicDetailDialog_ViewBinding implements Unbinder {
  private DynamicDetailDialog target;

  public DynamicDetailDialog_ViewBinding(DynamicDetailDialog target, View source) {
    this.target = target;

    target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    DynamicDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvComment = null;
    target.tvEmpty = null;
  }
}
