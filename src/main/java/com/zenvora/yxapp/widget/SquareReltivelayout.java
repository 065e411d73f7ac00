/*
 * Makes a RelativeLayout square by measuring it with a single spec for both dimensions, picked by
 * screen orientation. Every constructor funnels into the four-argument one.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Description:   等宽高的 RelativeLayout
 */
public class SquareReltivelayout extends RelativeLayout {

    /**
     * Captured at construction; onMeasure reads its orientation each time the layout is measured.
     */
    private Configuration configuration = getResources().getConfiguration();

    public SquareReltivelayout(Context context) {
        // Without attributes, this passes null attributes and zero styles.
        this(context, null, 0, 0);
    }

    public SquareReltivelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Forwards the style attribute and uses 0 for the style resource.
     */
    public SquareReltivelayout(Context context, AttributeSet attributeSet, int paramInt) {
        this(context, attributeSet, paramInt, 0);
    }

    public SquareReltivelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait the width spec also stands in for the height, and in landscape the height
        // spec for the width. The RelativeLayout then lays out its children inside that square,
        // for example 400 by 400 for a portrait width of EXACTLY 400. Any other orientation
        // throws.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏下，只修订高度
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏情况下，只修订宽度
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }
}
