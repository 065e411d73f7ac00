/*
 * A FrameLayout that paints a rounded, shadowed background behind its children by putting a
 * ShadowView at child index 0. The constructor reads the background color, corner radius, shadow
 * offset, color and radius from XML attributes straight into that view's fields. On attach it
 * turns off child clipping on itself and its parent so the shadow can draw outside the bounds. The
 * first layout pass with changed bounds after attaching then sizes the shadow view to the measured
 * size plus shadowRadius on every side.
 */
package cn.com.calneren.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenvora.yxapp.R;

public class ShadowLayout extends FrameLayout {

    /**
     * Set on attach and cleared on detach or after the first resize in onLayout, so the shadow is
     * sized once per attach, on a layout where changed is true.
     */
    private boolean attachedToWindow;
    private ShadowView shadowView;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowView = new ShadowView(getContext());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        shadowView.backgroundColor = a.getColor(R.styleable.ShadowLayout_bgColor, Color.TRANSPARENT);
        shadowView.cornerRadius = a.getDimension(R.styleable.ShadowLayout_bgRadius, 0);
        // The paint fills the rectangle with the background color; the shadow layer is added only
        // while drawing.
        shadowView.shadowPaint.setColor(shadowView.backgroundColor);
        shadowView.shadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, 0);
        shadowView.shadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, 0);
        shadowView.shadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor, Color.TRANSPARENT);
        shadowView.shadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, 0);
        a.recycle();
        // Starts at 0×0; the real size is set in onLayout once the measured size is known.
        FrameLayout.LayoutParams lp = generateDefaultLayoutParams();
        lp.width = 0;
        lp.height = 0;
        // Casting truncates toward zero, so a radius of 8.6 px gives margins of -8 on each side.
        int m = -(int) shadowView.shadowRadius;
        lp.setMargins(m, m, m, m);
        shadowView.setLayoutParams(lp);
        // Index 0 makes it draw first, beneath the content children.
        addView(shadowView, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without this on both levels, the negative margins would be clipped and the shadow cut
        // off at the edges.
        setClipChildren(false);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
        }
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (attachedToWindow) {
            if (changed) {
                if (shadowView != null) {
                    // Cleared before resizing, so later layouts don't resize again.
                    // setLayoutParams requests another layout, and that pass does nothing here.
                    attachedToWindow = false;
                    float offset = shadowView.shadowRadius * 2;
                    LayoutParams mShadowLayParams = (LayoutParams) shadowView.getLayoutParams();
                    if (mShadowLayParams == null)
                        mShadowLayParams = generateDefaultLayoutParams();
                    // Example: measured size 200×100 and shadowRadius 10 give 220×120 with -10
                    // margins, so the view extends 10 px past each edge.
                    mShadowLayParams.width = (int) (getMeasuredWidth() + offset);
                    mShadowLayParams.height = (int) (getMeasuredHeight() + offset);
                    int m = -(int) shadowView.shadowRadius;
                    mShadowLayParams.setMargins(m, m, m, m);
                    shadowView.setLayoutParams(mShadowLayParams);
                }
            }
        }
    }

}
