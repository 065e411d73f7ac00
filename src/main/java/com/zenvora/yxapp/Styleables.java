package com.zenvora.yxapp;

/**
 * Attribute sets of the app's own widgets (declared in res/values/base.xml).
 */
public final class Styleables {
    public static final int[] MaxScrollView = R.styleable.MaxScrollView;
    public static final int[] StrokeTextView = R.styleable.StrokeTextView;

    private Styleables() {
    }
}
