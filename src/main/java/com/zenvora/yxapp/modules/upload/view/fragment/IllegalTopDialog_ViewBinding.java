/*
 * Finds the message label by id, required and typed as TextView, and stores it in mTvMessage;
 * unbind clears it and throws if called a second time.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class IllegalTopDialog_ViewBinding implements Unbinder {
  private IllegalTopDialog target;

  public IllegalTopDialog_ViewBinding(IllegalTopDialog target, View source) {
    this.target = target;

    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mTvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    IllegalTopDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
  }
}
