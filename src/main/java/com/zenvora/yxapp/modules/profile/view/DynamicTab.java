/*
 * Tabs a profile page view can show, each with its own list.
 */
package com.zenvora.yxapp.modules.profile.view;

public enum DynamicTab {
    ALL, MUSIC, MOVIE, BOOK, IMPRESS, RELATED
}
