/*
 * Connects CityActivity's three view fields to views found by id under a source view, and clears
 * them again on unbind.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class CityActivity_ViewBinding implements Unbinder {
  private CityActivity target;

  public CityActivity_ViewBinding(CityActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type; the quoted string
    // only names the field in that error message.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}
