/*
 * Connects a WebView's navigation and page-lifecycle callbacks to the rest of the app. Resource
 * requests from both the request-object and string-URL overloads go to the shared
 * ResourceInterceptor singleton. URLs with either of two hard-coded prefixes are handed to the
 * system as ACTION_VIEW intents. Page start, finish and error events go to a PageEventListener
 * before the default WebViewClient handling runs. Each forwarding casts the view to CSWebView, so
 * once a listener is set, attaching this client to any other WebView type throws
 * ClassCastException.
 */
package com.zenvora.yxapp.modules.h5.cswebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvora.yxapp.modules.h5.ChannelUtil;
import com.zenvora.yxapp.modules.h5.interceptor.ResourceInterceptor;

public class CustomWebViewClient extends WebViewClient {
    /**
     * The listener may be null; every callback checks it and then just falls through to the
     * default behaviour.
     */
    public CustomWebViewClient(PageEventListener listener) {
        this.listener = listener;
    }

    public interface PageEventListener {

        void onUrlLoading(CSWebView webView, String url);

        void onPageStarted2(CSWebView webView, String url, Bitmap bitmap);

        void onPageFinished2(CSWebView webView, String url);

        void onReceivedError2(CSWebView webView, int errorCode, String description, String failingUrl);
    }

    private PageEventListener listener;

    /**
     * WebView calls this overload on API 21 and later, and the string overload further down on
     * older releases; both return whatever the interceptor gives, where null lets WebView fetch
     * the resource itself.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return ResourceInterceptor.getInstance().interceptRequest(request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Custom-scheme URLs are consumed here with true, so the WebView does not try to load them
        // and the listener never sees them.
        if (handleCustomScheme(view, url)) return true;
        if (listener != null) {
            listener.onUrlLoading((CSWebView) view, url);
        }
        // The default returns false, so ordinary URLs are loaded by the WebView itself after the
        // listener is told.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public static boolean handleCustomScheme(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && null != view) {
            if (url.startsWith("chushoutv")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("mqqwpa://im/chat")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The chat intent starts only when some app resolves it, yet the URL is still
                // reported as handled, so the page never navigates to it.
                if(ChannelUtil.canHandleIntent(view.getContext(), intent))
                    view.getContext().startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return ResourceInterceptor.getInstance().interceptRequest(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted2((CSWebView) view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageFinished2((CSWebView) view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError2((CSWebView) view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * The default handling cancels the load on a certificate error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
