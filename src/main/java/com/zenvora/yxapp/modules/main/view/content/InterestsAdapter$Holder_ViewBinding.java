/*
 * Stores InterestsAdapter.Holder's spacer, group title and chip container from the item view by
 * id. unbind nulls those three fields and throws if it is called again.
 */
package com.zenvora.yxapp.modules.main.view.content;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvora.yxapp.R;

public class InterestsAdapter$Holder_ViewBinding implements Unbinder {
  private InterestsAdapter.Holder target;

  /**
   * The lookups are required, so a row layout lacking any of these ids fails here.
   */
  public InterestsAdapter$Holder_ViewBinding(InterestsAdapter.Holder target, View source) {
    this.target = target;

    target.mSpacer = Utils.findRequiredViewAsType(source, R.id.spacer, "field 'mSpacer'", Space.class);
    target.mTvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'mTvGroup'", TextView.class);
    target.mFlInterests = Utils.findRequiredViewAsType(source, R.id.fl_interests, "field 'mFlInterests'", FlexboxLayout.class);
  }

  @Override
  public void unbind() {
    InterestsAdapter.Holder target = this.target;
    // Calling unbind on an already-cleared binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpacer = null;
    target.mTvGroup = null;
    target.mFlInterests = null;
  }
}
