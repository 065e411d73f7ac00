/*
 * Fills a DynamicDetailAdapter.LikeHolder with the two FlexboxLayout rows that hold like avatars,
 * found by id in the row view. unbind() clears both and throws if it is called a second time.
 */
package com.zenvora.yxapp.modules.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvora.yxapp.R;

public class DynamicDetailAdapter$LikeHolder_ViewBinding implements Unbinder {
  private DynamicDetailAdapter.LikeHolder target;

  public DynamicDetailAdapter$LikeHolder_ViewBinding(DynamicDetailAdapter.LikeHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a FlexboxLayout, makes this lookup throw.
    target.flexLine1 = Utils.findRequiredViewAsType(source, R.id.flex_line1, "field 'flexLine1'", FlexboxLayout.class);
    target.flexLine2 = Utils.findRequiredViewAsType(source, R.id.flex_line2, "field 'flexLine2'", FlexboxLayout.class);
  }

  @Override
  public void unbind() {
    DynamicDetailAdapter.LikeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flexLine1 = null;
    target.flexLine2 = null;
  }
}
