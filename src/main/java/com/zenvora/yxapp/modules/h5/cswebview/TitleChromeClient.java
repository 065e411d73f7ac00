/*
 * Forwards each page title the WebView reports to a TitleListener, dropping titles when the
 * listener is null, and leaves every other WebChromeClient callback at its default.
 */
package com.zenvora.yxapp.modules.h5.cswebview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TitleChromeClient extends WebChromeClient {

    public TitleChromeClient(TitleListener listener) {
        this.titleListener = listener;
    }

    private TitleListener titleListener;

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onTitleChanged(title);
        }
    }
}
