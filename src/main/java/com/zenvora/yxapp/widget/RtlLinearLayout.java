/*
 * Forces right-to-left order in code.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that always lays its children out right to left.
 */
public class RtlLinearLayout extends LinearLayout {

    public RtlLinearLayout(Context context) {
        this(context, null);
    }

    public RtlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super() has applied the XML attributes, so it overrides any layoutDirection
        // set there. In a horizontal layout, the first child sits at the right edge.
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
    }
}
