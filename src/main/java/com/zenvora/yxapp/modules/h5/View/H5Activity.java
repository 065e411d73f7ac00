/*
 * Shows one web page in full-screen form, opened through start with a URL and an optional title.
 * initView builds the views and wires the web client, title callback and pull-to-refresh. initData
 * then reads the extras and loads the page. The page callbacks from CustomWebViewClient drive the
 * refresh spinner, and releaseResources stops and destroys the web view.
 */
package com.zenvora.yxapp.modules.h5.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.cswebview.CSWebView;
import com.zenvora.yxapp.modules.h5.cswebview.CustomSwipeRefreshLayout;
import com.zenvora.yxapp.modules.h5.cswebview.CustomWebViewClient;
import com.zenvora.yxapp.modules.h5.cswebview.TitleChromeClient;
import com.zenvora.yxapp.util.LogUtils;

/**
 * A web page (rules, privacy, help, about, activity cards, links in posts and chats) in a
 * CSWebView under a title bar. The given title stays; without one the page's own title shows.
 * Static resources go through ResourceInterceptor, custom schemes go to the apps that take them,
 * a pull at the top reloads, back goes back in the page history first.
 */
public class H5Activity extends BaseActivity implements CustomWebViewClient.PageEventListener {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private CSWebView webView;
    private CustomSwipeRefreshLayout refreshLayout;
    private TextView titleText;
    private String url;
    private String title;

    /**
     * Does nothing for a null context or an empty URL, so callers need no checks of their own.
     */
    public static void start(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // A context that is not an Activity, such as the application context, cannot start an
        // activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_h5);
        titleText = findViewById(R.id.h5_tv_title);
        refreshLayout = findViewById(R.id.h5_refresh_layout);
        webView = findViewById(R.id.h5_web_view);
        findViewById(R.id.h5_iv_back).setOnClickListener(v -> onBackPressed());

        webView.setWebViewClient(new CustomWebViewClient(this));
        // The page title is shown only when no title was passed. For example, start(ctx, url,
        // null) shows the page's title, while start(ctx, url, "Help") keeps "Help".
        webView.setWebChromeClient(new TitleChromeClient(pageTitle -> {
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                titleText.setText(pageTitle);
            }
        }));
        // The layout asks this checker before it treats a pull as a refresh, so a pull while the
        // page is scrolled down scrolls the page instead.
        refreshLayout.setScrollChecker(() -> webView.isScrolledDown());
        refreshLayout.setOnRefreshListener(() -> webView.reload());
    }

    @Override
    public void initData() {
        // Uses titleText and webView, so this must run after initView has set them.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty URL closes the activity at once, before the title or web view is touched.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        titleText.setText(title);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first; the activity closes only when the web view
        // has no page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUrlLoading(CSWebView view, String url) {
        LogUtils.info(tag, "load " + url);
    }

    @Override
    public void onPageStarted2(CSWebView view, String url, Bitmap bitmap) {
        // The spinner runs for every page load, including loads started by links and by
        // pull-to-refresh.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished2(CSWebView view, String url) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError2(CSWebView view, int errorCode, String description, String failingUrl) {
        LogUtils.error(tag, errorCode + " " + description + " " + failingUrl);
        // A load error also stops the spinner, which otherwise would keep running after a failed
        // load.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void releaseResources() {
        // stopLoading comes before destroy so no load is still running when the web view is torn
        // down; the null check covers teardown before initView ran.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
