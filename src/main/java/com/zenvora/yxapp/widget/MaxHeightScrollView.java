/*
 * A ScrollView that can cap its own height through a layout attribute. When the cap is positive,
 * measuring is limited to that height; otherwise the parent's height spec is used unchanged. Only
 * the constructors that take attributes read the cap. With the one-argument constructor it stays
 * 0, so there is no cap.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenvora.yxapp.R;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxScrollView);
        // The default is the current field value, 0, so if the attribute is absent there is no
        // cap.
        maxHeight = attributes.getLayoutDimension(0, maxHeight);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with maxHeight 300 and a parent offering EXACTLY 800, the view measures at
        // most 300. Short content can still measure smaller.
        int lHeightMeasureSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, lHeightMeasureSpec);
    }
}
