/*
 * Connects the four view fields of DefaultBottomDialog to views found by id in source, and clears
 * them on unbind, following ButterKnife's Unbinder contract. findRequiredViewAsType fails if an id
 * is absent or the view has another type; the description string names the field in that error.
 */
package com.zenvora.yxapp.modules.dialog;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class DefaultBottomDialog_ViewBinding implements Unbinder {
  private DefaultBottomDialog target;

  public DefaultBottomDialog_ViewBinding(DefaultBottomDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "", CheckedTextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    DefaultBottomDialog target = this.target;
    // unbind works once: it drops the target reference, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvOk = null;
    target.tvCancel = null;
  }
}
