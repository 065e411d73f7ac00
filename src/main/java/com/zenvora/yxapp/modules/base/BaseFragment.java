/*
 * Template fragment. onAttach stores the context and the host activity, each in two fields, and
 * onCreateView asks four hooks in turn for the content view. onViewCreated then runs the set-up
 * hooks. viewDestroyed and isInvalid let asynchronous results check whether the fragment can still
 * show them, and showResult uses that check before toasting a failure. The other public methods
 * are empty hooks for hosts to call on page changes and load states.
 */
package com.zenvora.yxapp.modules.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenvora.yxapp.util.ToastUtils;

/**
 * Base of the app's fragments. The content view comes from the first of createContentView,
 * createView, inflateView and onCreateContentView that returns one; once it exists the set-up hooks
 * run in this order: initPresenter, init, initView, initViews, initData, loadData.
 */
public class BaseFragment extends Fragment {

    /**
     * Simple name of the runtime subclass; logTag holds the same value.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final String logTag = TAG;

    protected Context context;
    protected Context mContext;
    /**
     * Both activity fields take the host activity in onAttach and are null before it.
     */
    protected Activity mActivity;
    protected Activity hostActivity;

    /**
     * True until onCreateView and again after onDestroyView.
     */
    private boolean viewDestroyed = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.mActivity = getActivity();
        this.hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        if (view == null) {
            view = createView(inflater, container, savedInstanceState);
        }
        if (view == null) {
            view = inflateView(inflater, container, savedInstanceState);
        }
        if (view == null) {
            // If all four hooks return null, the fragment has no view, onViewCreated is not
            // called, and none of the set-up hooks run.
            view = onCreateContentView(inflater, container, savedInstanceState);
        }
        viewDestroyed = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after the view exists, so they can look up views through getView.
        initPresenter();
        init();
        initView();
        initViews();
        initData();
        loadData();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void initPresenter() {
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /** The host pager moved to page position. */
    public void onPageChanged(int position) {
    }

    public void showLoadState(int type) {
    }

    public void showState(int state) {
    }

    /** True when there is no view (not yet created or destroyed). */
    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /** True when results can no longer be shown: no view, detached, or the host is finishing. */
    public boolean isInvalid() {
        Activity activity = getActivity();
        // Any one condition is enough; for example, a reply arriving after onDestroyView is
        // dropped because viewDestroyed is true.
        return viewDestroyed || !isAdded() || activity == null || activity.isFinishing();
    }

    /** Shows the message of a result that failed; a success shows nothing. */
    public void showResult(boolean success, int code, String message) {
        // An empty message or an invalid fragment also shows nothing; code is not consulted.
        if (!success && !TextUtils.isEmpty(message) && !isInvalid()) {
            ToastUtils.show(message);
        }
    }
}
