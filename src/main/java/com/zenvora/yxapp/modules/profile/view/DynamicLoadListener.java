/*
 * Callback a page view calls to request its tab's next page.
 */
package com.zenvora.yxapp.modules.profile.view;

public interface DynamicLoadListener {

    void load(DynamicTab tab, String breakpoint);

    default void load(DynamicTab tab, String breakpoint, boolean forceReset){}
}
