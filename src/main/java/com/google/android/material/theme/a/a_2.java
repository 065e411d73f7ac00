package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a_2 {

  /**
   * Index order matters: android:theme is read at index 0 and the app theme attribute at index 1.
   */
  private static final int[] a =
      new int[] {android.R.attr.theme, R.attr.theme};

  private static final int[] b = new int[] {R.attr.materialThemeOverlay};

  // Prefers android:theme over the app's theme attribute.
  private static int a(Context context, AttributeSet set) {
    TypedArray array = context.obtainStyledAttributes(set, a);
    int android_theme_id = array.getResourceId(0, 0);
    int app_theme_id = array.getResourceId(1, 0);
    array.recycle();

    return android_theme_id != 0 ? android_theme_id : app_theme_id;
  }

  private static int a(
      Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    // Default style attribute and resource let a style supply the overlay when the layout does
    // not.
    TypedArray array = context.obtainStyledAttributes(set, b, defStyleAttr, defStyleRes);
    int overlay_theme_id = array.getResourceId(0, 0);
    array.recycle();
    return overlay_theme_id;
  }

  // Wraps the context in the overlay theme unless it already carries it, then applies the view's own theme on top.
  public static Context b(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeOverlayId = a(context, set, defStyleAttr, defStyleRes);
    // Skips re-wrapping when the context is already a ContextThemeWrapper built with this same overlay, so nested
    // views do not stack it twice.
    boolean alreadyInflated =
        (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
    if (themeOverlayId != 0 && !alreadyInflated) {
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeOverlayId);

      // Read from the original context and applied with force true, so the view's own theme
      // overrides values from the overlay.
      int themeId = a(context, set);
      if (themeId != 0) {
        themedContext.getTheme().applyStyle(themeId, true);
      }
      return themedContext;
    }
    return context;
  }
}
