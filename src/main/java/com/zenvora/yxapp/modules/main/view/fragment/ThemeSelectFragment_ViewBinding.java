/*
 * Binds the seven views of the theme selection layout onto the fragment's fields through
 * ButterKnife's required, type-checked lookups, so a missing or mistyped view fails during
 * binding; unbind nulls them again.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ThemeSelectFragment_ViewBinding implements Unbinder {
  private ThemeSelectFragment target;

  public ThemeSelectFragment_ViewBinding(ThemeSelectFragment target, View source) {
    this.target = target;

    // ivBgHelp and ivBg are separate image views; setupList loads the same blurred theme into
    // both, and later selections update only ivBg.
    target.ivBgHelp = Utils.findRequiredViewAsType(source, R.id.iv_bg_help, "field 'ivBgHelp'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rvBgm = Utils.findRequiredViewAsType(source, R.id.rv_bgm, "field 'rvBgm'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeSelectFragment target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBgHelp = null;
    target.ivBg = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlTitle = null;
    target.rvBgm = null;
  }
}
