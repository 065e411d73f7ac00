/*
 * Binds the three views of the list footer (a large tip text and two containers) to a
 * MyDynamicListAdapter.FooterHolder, and clears them again in unbind. Each lookup fails with an
 * exception if the footer layout lacks the id or the view has the wrong class.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MyDynamicListAdapter$FooterHolder_ViewBinding implements Unbinder {
  private MyDynamicListAdapter.FooterHolder target;

  public MyDynamicListAdapter$FooterHolder_ViewBinding(MyDynamicListAdapter.FooterHolder target,
      View source) {
    this.target = target;

    target.tvLargeTip = Utils.findRequiredViewAsType(source, R.id.tv_large_tip, "field 'tvLargeTip'", TextView.class);
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", LinearLayout.class);
    target.llNotify = Utils.findRequiredViewAsType(source, R.id.ll_notify, "field 'llNotify'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDynamicListAdapter.FooterHolder target = this.target;
    // A second unbind throws instead of clearing twice, because the first call already set the
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLargeTip = null;
    target.llPublish = null;
    target.llNotify = null;
  }
}
