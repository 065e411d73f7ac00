/*
 * Two static helpers that send tab and breakpoint to DynamicLoadListener.load when a listener is
 * given; a null listener does nothing.
 */
package com.zenvora.yxapp.modules.profile.view;

/**
 * Shared handling of a profile tab's first load (the three-argument DynamicLoadListener.load):
 * the tab's page is requested from its breakpoint like any other page.
 */
public class ProfileViewUtils {

    public static void showCategoryPicker(DynamicLoadListener listener, DynamicTab tab, String breakpoint, boolean reverse) {
        if (listener != null) {
            listener.load(tab, breakpoint);
        }
    }

    public static void loadPage(DynamicLoadListener listener, DynamicTab tab, String breakpoint, boolean needToast) {
        if (listener != null) {
            listener.load(tab, breakpoint);
        }
    }
}
