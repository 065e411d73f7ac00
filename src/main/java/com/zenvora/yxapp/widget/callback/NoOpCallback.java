package com.zenvora.yxapp.widget.callback;

import android.widget.FrameLayout;

import d.f.a.b.b_2;

/**
 * Callback with empty bodies, for callers that must supply one but ignore its events.
 */
public class NoOpCallback implements b_2 {
    @Override
    public void a(int pos, FrameLayout layout) {

    }

    @Override
    public void a(int pos) {

    }

    @Override
    public void onFinish(int pos) {

    }

    @Override
    public void a(int pos, int secondRemained) {

    }
}
