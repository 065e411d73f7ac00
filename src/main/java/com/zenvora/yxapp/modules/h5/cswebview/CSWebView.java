/*
 * Applies the web settings every H5 page needs once, in the constructor, so each instance from a
 * layout or from code behaves the same.
 */
package com.zenvora.yxapp.modules.h5.cswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of the H5 pages: scripts, DOM storage and the page cache on, pages fit the screen.
 * CustomWebViewClient's callbacks hand this type to their listener.
 */
public class CSWebView extends WebView {

    public CSWebView(Context context) {
        this(context, null);
    }

    public CSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets an https page load some http content rather than blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /** The page is scrolled down, so a pull at the top scrolls it instead of refreshing. */
    public boolean isScrolledDown() {
        // For example, scrollY 0 means the page is at its top, so a pull refreshes it; scrollY 120
        // means the page scrolls back instead.
        return getScrollY() > 0;
    }
}
