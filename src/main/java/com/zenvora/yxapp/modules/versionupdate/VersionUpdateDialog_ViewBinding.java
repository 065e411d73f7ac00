/*
 * Fills the update dialog's close icon, scroll view, title, description and start-button fields
 * from a root view, and nulls them again on unbind. Construct it only after the dialog's layout
 * exists, because each lookup throws when its id is missing or the view is of the wrong class.
 * Each binding may be unbound once.
 */
package com.zenvora.yxapp.modules.versionupdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

/**
 * Binds the @BindView fields of VersionUpdateDialog (the binding ButterKnife's processor would
 * generate).
 */
public class VersionUpdateDialog_ViewBinding implements Unbinder {
  private VersionUpdateDialog target;

  public VersionUpdateDialog_ViewBinding(VersionUpdateDialog target, View source) {
    this.target = target;
    // The quoted field name appears only in the exception message that is raised when this view
    // cannot be found.
    target.updateIvClose = Utils.findRequiredViewAsType(source, R.id.update_iv_close, "field 'updateIvClose'", ImageView.class);
    target.updateSv = Utils.findRequiredViewAsType(source, R.id.update_sv, "field 'updateSv'", ScrollView.class);
    target.updateTvTitle = Utils.findRequiredViewAsType(source, R.id.update_tv_title, "field 'updateTvTitle'", TextView.class);
    target.updateTvDesc = Utils.findRequiredViewAsType(source, R.id.update_tv_desc, "field 'updateTvDesc'", TextView.class);
    target.updateTvStart = Utils.findRequiredViewAsType(source, R.id.update_tv_start, "field 'updateTvStart'", TextView.class);
  }

  @Override
  public void unbind() {
    VersionUpdateDialog target = this.target;
    // A second unbind finds target already null and throws, so callers should drop the binding
    // after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.updateIvClose = null;
    target.updateSv = null;
    target.updateTvTitle = null;
    target.updateTvDesc = null;
    target.updateTvStart = null;
  }
}
