/*
 * Reads the ResizeTextView width and height attributes and sets the bounds of the text view's four
 * compound drawables from them. A missing attribute falls back to the drawable's intrinsic size. A
 * side is left unchanged when it has no drawable or when its resulting size is not positive. Both
 * ResizeTextView and ResizeEditText call this from their constructors.
 */
package cn.com.calneren.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvora.yxapp.R;

public class TextDrawableHelper {

    /*
     * Apply the left, top, right, and bottom drawable sizes if provided
     */
    public static void applyDrawableSizes(Context context, AttributeSet attrs, TextView textView) {
        // The typed array is recycled at the end, after all eight lookups.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ResizeTextView);

        int w, h;
        Drawable left, top, right, bottom;
        // The getCompoundDrawables array is ordered left, top, right, bottom, which fixes the
        // indexes below.
        Drawable[] drawable = textView.getCompoundDrawables();

        left = drawable[0];
        top = drawable[1];
        right = drawable[2];
        bottom = drawable[3];

        // If only one dimension is given, the other keeps its intrinsic value. For example, a
        // 48x48 drawable with drawLeftWidth of 24 px becomes 24x48 and is not scaled in
        // proportion.
        w = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawLeftWidth, left != null ? left.getIntrinsicWidth() : -1);
        h = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawLeftHeight, left != null ? left.getIntrinsicHeight() : -1);

        // The bounds are set explicitly because setCompoundDrawables draws each drawable at its
        // own bounds. A width or height of zero or less, including the -1 used when there is no
        // drawable, leaves the bounds untouched.
        if (left != null && w > 0 && h > 0)
            left.setBounds(0, 0, w, h);

        w = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawTopWidth, top != null ? top.getIntrinsicWidth() : -1);
        h = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawTopHeight, top != null ? top.getIntrinsicHeight() : -1);

        if (top != null && w > 0 && h > 0)
            top.setBounds(0, 0, w, h);

        w = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawRightWidth, right != null ? right.getIntrinsicWidth() : -1);
        h = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawRightHeight, right != null ? right.getIntrinsicHeight() : -1);

        if (right != null && w > 0 && h > 0)
            right.setBounds(0, 0, w, h);

        w = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawBottomWidth, bottom != null ? bottom.getIntrinsicWidth() : -1);
        h = typedArray.getDimensionPixelSize(R.styleable.ResizeTextView_drawBottomHeight, bottom != null ? bottom.getIntrinsicHeight() : -1);

        if (bottom != null && w > 0 && h > 0)
            bottom.setBounds(0, 0, w, h);

        // The same drawables are set again so the view lays them out at their new bounds.
        textView.setCompoundDrawables(left, top, right, bottom);
        typedArray.recycle();
    }
}
