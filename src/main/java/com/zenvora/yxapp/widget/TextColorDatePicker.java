/*
 * A DatePicker whose text is recolored to app_text_light2 at construction. The shorter
 * constructors chain to the three-argument one, so every creation path applies the color.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.ViewUtils;

/**
 * Description:   更改字体颜色的时间选择器
 */
public class TextColorDatePicker extends DatePicker {
    public TextColorDatePicker(Context context) {
        this(context, null);
    }

    public TextColorDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtils.setTextColor(this, ContextCompat.getColor(context, R.color.app_text_light2));
    }
}
