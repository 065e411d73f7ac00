/*
 * Template bottom sheet: subclasses fill in the empty hooks, which the base calls from onCreate.
 */
package com.zenvora.yxapp.modules.base;

import android.content.Context;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base of the bottom sheets. When the sheet is first created (first show) the set-up hooks run in
 * this order: initPresenter, initView, initContentView, initListeners, initData.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    protected Context context;
    /**
     * Holds the same object as context.
     */
    protected Context mContext;

    public BaseBottomSheetDialog(Context context) {
        super(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog.onCreate runs only once per dialog, so the hooks do not repeat when the sheet is
        // hidden and shown again.
        super.onCreate(savedInstanceState);
        initPresenter();
        initView();
        initContentView();
        initListeners();
        initData();
    }

    public void initPresenter() {
    }

    public void initView() {
    }

    public void initContentView() {
    }

    public void initListeners() {
    }

    public void initData() {
    }
}
