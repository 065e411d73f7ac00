/*
 * Reads a system resource, not the live window insets, so it gives the configured bar height even
 * when the bar is hidden.
 */
package com.zenvora.yxapp.widget.keyboard;

import android.content.Context;

/**
 * Screen measures used to keep views clear of the status bar.
 */
public class ScreenUtils2 {

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name because this framework dimen is not in the public R.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
