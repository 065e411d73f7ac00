package com.zenvora.yxapp.modules.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvora.yxapp.modules.dialog.LoadingProgress;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate runs the set-up hooks in this order: initPresenter,
 * initLayout, initView, initViews, initListener, initData, showUserInfo, initNettyListener,
 * onInitialized.
 * The layout set by setContentView is bound by ButterKnife and unbound on destroy. When the screen
 * is finishing, onFinishing and onExit run once (on pause); on destroy beforeDestroy, the
 * unregister hooks, releasePresenter, releaseResources and onRelease run, then the views are
 * unbound, and onDestroyed runs last.
 */
public class BaseActivity extends AppCompatActivity {

    protected String tag = getClass().getSimpleName();
    protected boolean isPaused;

    private Unbinder unbinder;
    private boolean finishHooksRun;
    private LoadingProgress loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initLayout();
        initView();
        initViews();
        initListener();
        initData();
        showUserInfo();
        initNettyListener();
        onInitialized();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    private void bindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RxGalleryFinalManage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (isFinishing()) {
            runFinishHooks();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            runFinishHooks();
        }
        beforeDestroy();
        unregisterBus();
        unregisterEventBus();
        unregisterEvents();
        releasePresenter();
        releaseResources();
        onRelease();
        hideLoading();
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
                // a subclass's own binding already unbound these views
            }
            unbinder = null;
        }
        super.onDestroy();
        onDestroyed();
    }

    private void runFinishHooks() {
        if (!finishHooksRun) {
            finishHooksRun = true;
            onFinishing();
            onExit();
        }
    }

    /** Shows the loading dialog with message; with delayShow it appears only after 500 ms. */
    public void showLoading(String message, boolean delayShow) {
        if (isFinishing()) {
            return;
        }
        if (loadingProgress == null) {
            loadingProgress = new LoadingProgress(this);
        }
        loadingProgress.showMessage(message, delayShow);
    }

    /** Hides the loading dialog, keeping it up for at least 500 ms once shown. */
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.hideAfterMinimum();
        }
    }

    public void initPresenter() {
    }

    public void initLayout() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void showUserInfo() {
    }

    /** Screen-wide empty/error state when no page of the screen can show it; none by default. */
    public void showDefaultStatus() {
    }

    public void initNettyListener() {
    }

    public void onInitialized() {
    }

    public void onFinishing() {
    }

    public void onExit() {
    }

    public void beforeDestroy() {
    }

    public void unregisterBus() {
    }

    public void unregisterEventBus() {
    }

    public void unregisterEvents() {
    }

    public void releasePresenter() {
    }

    public void releaseResources() {
    }

    public void onRelease() {
    }

    public void onDestroyed() {
    }
}
