/*
 * Keeps an AppCompatImageView square by measuring it with the same spec for both sides. The spec
 * is chosen by screen orientation.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Description:   imageview，将宽度和高度设为一致
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * Taken when the view is constructed and read by onMeasure on every pass.
     */
    private Configuration configuration = getResources().getConfiguration();

    public SquareImageView(Context context) {
        this(context, null, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Portrait copies the width spec into the height, landscape the reverse, and any other
        // orientation throws. Example: a landscape height spec of EXACTLY 200 yields a 200 by 200
        // image view.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }
}
