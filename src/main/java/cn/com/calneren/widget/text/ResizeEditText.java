package cn.com.calneren.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.calneren.widget.WidgetAttrs;

public class ResizeEditText extends AppCompatEditText {
    public ResizeEditText(Context context) {
        this(context, null);
    }

    public ResizeEditText(Context context, AttributeSet attrs) {
        // Uses the edit-text default style attribute so the usual edit text look applies when no
        // style is given.
        this(context, attrs, WidgetAttrs.editTextStyle);
    }

    public ResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextDrawableHelper.applyDrawableSizes(context, attrs, this);
    }
}
