/*
 * Binds the dialog's link field, clear icon, add button and clipboard hint by id, each lookup
 * required and type-checked, and unbind sets them back to null.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class EditLinkDialog_ViewBinding implements Unbinder {
  private EditLinkDialog target;

  public EditLinkDialog_ViewBinding(EditLinkDialog target, View source) {
    this.target = target;

    target.etLink = Utils.findRequiredViewAsType(source, R.id.et_link, "field 'etLink'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvClipboard = Utils.findRequiredViewAsType(source, R.id.tv_clipboard, "field 'tvClipboard'", TextView.class);
  }

  @Override
  public void unbind() {
    EditLinkDialog target = this.target;
    // Calling unbind twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLink = null;
    target.ivClear = null;
    target.tvAdd = null;
    target.tvClipboard = null;
  }
}
