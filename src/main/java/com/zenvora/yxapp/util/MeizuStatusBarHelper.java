/*
 * Sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view, leaving every other visibility
 * flag as it was.
 */
package com.zenvora.yxapp.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Keeps the decor view's light-status-bar flag in step with Meizu's own dark-icon flag.
 */
public class MeizuStatusBarHelper {

    public static void setDarkMode(Activity activity, boolean dark) {
        // The flag exists only from API 23 (M), so older systems are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // dark ORs the flag in, and !dark masks it out.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
