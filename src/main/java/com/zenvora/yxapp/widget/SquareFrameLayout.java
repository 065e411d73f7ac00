/*
 * Makes a FrameLayout square by passing one measure spec as both width and height to the normal
 * FrameLayout measurement. Which spec is used depends on the screen orientation.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Description:   等宽高的 FrameLayout
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * Read once when the view is built; every onMeasure pass switches on its orientation.
     */
    private Configuration configuration = getResources().getConfiguration();

    public SquareFrameLayout(Context context) {
        this(context, null, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Portrait reuses the width spec and landscape the height spec; any other orientation
        // value throws. For example, portrait with EXACTLY 300 width and AT_MOST 800 height
        // measures at 300 by 300.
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
