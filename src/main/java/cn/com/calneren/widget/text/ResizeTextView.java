/*
 * A checkable AppCompat text view that resizes its left, top, right and bottom drawables from
 * layout attributes once it is built.
 */
package cn.com.calneren.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class ResizeTextView extends AppCompatCheckedTextView {
    public ResizeTextView(Context context) {
        this(context, null);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super, so the drawables declared in the layout have already been set and
        // can be resized.
        TextDrawableHelper.applyDrawableSizes(context, attrs, this);
    }
}
