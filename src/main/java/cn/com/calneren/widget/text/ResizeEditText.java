/*
 * An AppCompat edit text that first builds normally. It then resizes its compound drawables from
 * the ResizeTextView size attributes in its layout.
 */
package cn.com.calneren.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvora.yxapp.R;

public class ResizeEditText extends AppCompatEditText {
    public ResizeEditText(Context context) {
        this(context, null);
    }

    public ResizeEditText(Context context, AttributeSet attrs) {
        // The editTextStyle theme attribute is the default style, so the field keeps the theme's
        // edit text look.
        this(context, attrs, R.attr.editTextStyle);
    }

    public ResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextDrawableHelper.applyDrawableSizes(context, attrs, this);
    }
}
