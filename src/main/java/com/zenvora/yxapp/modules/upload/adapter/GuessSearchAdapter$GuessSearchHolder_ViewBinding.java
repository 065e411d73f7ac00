/*
 * Looks up the keyword TextView in a keyword row and stores it on the holder, and unbind sets it
 * back to null. The binding keeps the holder only until unbind, so a second unbind throws.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class GuessSearchAdapter$GuessSearchHolder_ViewBinding implements Unbinder {
  private GuessSearchAdapter.GuessSearchHolder target;

  public GuessSearchAdapter$GuessSearchHolder_ViewBinding(GuessSearchAdapter.GuessSearchHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row has no item_tv_search_key view or that view is not a TextView.
    target.itemTvSearchKey = Utils.findRequiredViewAsType(source, R.id.item_tv_search_key, "field 'itemTvSearchKey'", TextView.class);
  }

  @Override
  public void unbind() {
    GuessSearchAdapter.GuessSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvSearchKey = null;
  }
}
