/*
 * Moves views down by the status-bar height so content drawn under a translucent status bar is not
 * hidden, either through the top margin or the top padding. Both add to the current value rather
 * than replacing it, so applying either twice to one view shifts it twice.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;
import android.view.ViewGroup;

import com.zenvora.yxapp.widget.keyboard.ScreenUtils2;

/**
 * View 工具类，主要解决在沉浸式的时候遮盖了状态栏
 */
public class ViewInsetHelper {

  public static void applyTopMargin(View view) {
    applyTopMargin(view, 0);
  }

  /**
   * 设置topMargin，下移状态栏高度
   */
  public static void applyTopMargin(View view, int margin) {
    if (view == null) {
      return;
    }

    // A margin is only applied when the view has a ViewGroup parent and margin-capable layout
    // params; otherwise nothing changes.
    if (!(view.getParent() instanceof ViewGroup) || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
      return;
    }

    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // Example: a 72 px status bar, an extra margin of 10 and an existing topMargin of 0 give a
    // topMargin of 82.
    layoutParams.topMargin += ScreenUtils2.getStatusBarHeight(view.getContext()) + margin;
    view.setLayoutParams(layoutParams);
  }

  public static void applyTopPadding(View view) {
    if (view == null) {
      return;
    }
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtils2.getStatusBarHeight(view.getContext()), view.getPaddingRight(),
        view.getPaddingBottom());
  }

  /**
   * Keeps a full-screen root's content below the status bar it is drawn under.
   */
  public static void applyInsets(View root) {
    // Padding is used here, so this also works on a root without a parent or margin params.
    applyTopPadding(root);
  }

}
