/*
 * Implements each IProgressIndicator callback as an empty body, so no progress view is attached,
 * started, updated or finished.
 */
package com.zenvora.yxapp.widget.callback;

import android.widget.FrameLayout;

import com.hitomi.tilibrary.style.IProgressIndicator;

public class NoOpCallback implements IProgressIndicator {
    @Override
    public void attach(int pos, FrameLayout layout) {

    }

    @Override
    public void onStart(int pos) {

    }

    @Override
    public void onFinish(int pos) {

    }

    @Override
    public void onProgress(int pos, int secondRemained) {

    }
}
