package com.zenvora.yxapp;

/**
 * Attribute sets of the app's own widgets (declared in res/values/base.xml).
 */
public final class StyleableIds {
    public static final int[] MaxScrollView = R.styleable.MaxScrollView;
    public static final int[] MaxHeightRecycleView = R.styleable.MaxHeightRecycleView;
    public static final int[] ZTabLayout = R.styleable.ZTabLayout;

    private StyleableIds() {
    }
}
