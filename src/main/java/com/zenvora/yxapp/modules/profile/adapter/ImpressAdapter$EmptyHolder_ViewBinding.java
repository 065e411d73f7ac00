/*
 * Binds the empty-state row's tip text into its holder and clears it on unbind. A second unbind
 * throws because the target reference is already null.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ImpressAdapter$EmptyHolder_ViewBinding implements Unbinder {
  private ImpressAdapter.EmptyHolder target;

  public ImpressAdapter$EmptyHolder_ViewBinding(ImpressAdapter.EmptyHolder target, View source) {
    this.target = target;

    // This required lookup fails with a descriptive error if the layout lacks tv_large_tip.
    target.tvLargeTip = Utils.findRequiredViewAsType(source, R.id.tv_large_tip, "field 'tvLargeTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ImpressAdapter.EmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLargeTip = null;
  }
}
