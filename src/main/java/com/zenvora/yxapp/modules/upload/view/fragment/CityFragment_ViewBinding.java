/*
 * Looks up each view the city fragment uses by id in the inflated layout and stores it in the
 * matching field, and unbind clears those fields. Each lookup is required and type-checked, so a
 * missing id or a wrong view type fails at bind time.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.AnyIndexView;

import com.zenvora.yxapp.R;

public class CityFragment_ViewBinding implements Unbinder {
  private CityFragment target;

  public CityFragment_ViewBinding(CityFragment target, View source) {
    this.target = target;

    // The field description passed here names the field in the error raised when the lookup fails.
    target.rvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rvCity'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.ivCleanSearch = Utils.findRequiredViewAsType(source, R.id.iv_clean_search, "field 'ivCleanSearch'", ImageView.class);
    target.viewIndex = Utils.findRequiredViewAsType(source, R.id.view_index, "field 'viewIndex'", AnyIndexView.class);
    target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rvFilter'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CityFragment target = this.target;
    // A second unbind throws because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCity = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.ivCleanSearch = null;
    target.viewIndex = null;
    target.rvFilter = null;
  }
}
