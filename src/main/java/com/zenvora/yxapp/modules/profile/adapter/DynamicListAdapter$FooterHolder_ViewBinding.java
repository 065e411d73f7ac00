/*
 * Binds the three view fields of DynamicListAdapter.FooterHolder against its inflated footer
 * layout and releases them later. The constructor requires each id to exist under source with the
 * matching type. unbind() clears the holder reference, throws if called a second time, and then
 * nulls the fields.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class DynamicListAdapter$FooterHolder_ViewBinding implements Unbinder {
  private DynamicListAdapter.FooterHolder target;

  public DynamicListAdapter$FooterHolder_ViewBinding(DynamicListAdapter.FooterHolder target, View source) {
    this.target = target;

    target.tvLargeTip = Utils.findRequiredViewAsType(source, R.id.tv_large_tip, "field 'tvLargeTip'", TextView.class);
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", LinearLayout.class);
    target.llNotify = Utils.findRequiredViewAsType(source, R.id.ll_notify, "field 'llNotify'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DynamicListAdapter.FooterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLargeTip = null;
    target.llPublish = null;
    target.llNotify = null;
  }
}
