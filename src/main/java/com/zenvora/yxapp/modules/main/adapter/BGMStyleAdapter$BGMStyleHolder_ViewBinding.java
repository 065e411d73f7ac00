/*
 * Connects a BGMStyleHolder to the five views of its item layout and later detaches them. The
 * constructor finds each id under source and stores the typed view in the holder's field, throwing
 * at once if a view is missing or of another class. unbind nulls the same fields and may run only
 * once per binding.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class BGMStyleAdapter$BGMStyleHolder_ViewBinding implements Unbinder {
  private BGMStyleAdapter.BGMStyleHolder target;

  public BGMStyleAdapter$BGMStyleHolder_ViewBinding(BGMStyleAdapter.BGMStyleHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or of the wrong
    // class.
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    target.ivThemeSelectBg = Utils.findRequiredViewAsType(source, R.id.iv_theme_select_bg, "field 'ivThemeSelectBg'", ImageView.class);
    target.ivThemePlaying = Utils.findRequiredViewAsType(source, R.id.iv_theme_playing, "field 'ivThemePlaying'", ImageView.class);
    target.cvTheme = Utils.findRequiredViewAsType(source, R.id.cv_theme, "field 'cvTheme'", CardView.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_theme, "field 'tvTheme'", TextView.class);
  }

  @Override
  public void unbind() {
    BGMStyleAdapter.BGMStyleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTheme = null;
    target.ivThemeSelectBg = null;
    target.ivThemePlaying = null;
    target.cvTheme = null;
    target.tvTheme = null;
  }
}
