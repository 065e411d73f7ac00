package cn.com.calneren.widget;

import com.zenvora.yxapp.R;

/**
 * Attribute sets and indices of ResizeTextView and ShadowLayout (declared in res/values/base.xml).
 */
public final class ResizeAttrs {
    public static final int[] ResizeTextView = R.styleable.ResizeTextView;
    public static final int ResizeTextView_drawBottomHeight = R.styleable.ResizeTextView_drawBottomHeight;
    public static final int ResizeTextView_drawBottomWidth = R.styleable.ResizeTextView_drawBottomWidth;
    public static final int ResizeTextView_drawLeftHeight = R.styleable.ResizeTextView_drawLeftHeight;
    public static final int ResizeTextView_drawLeftWidth = R.styleable.ResizeTextView_drawLeftWidth;
    public static final int ResizeTextView_drawRightHeight = R.styleable.ResizeTextView_drawRightHeight;
    public static final int ResizeTextView_drawRightWidth = R.styleable.ResizeTextView_drawRightWidth;
    public static final int ResizeTextView_drawTopHeight = R.styleable.ResizeTextView_drawTopHeight;
    public static final int ResizeTextView_drawTopWidth = R.styleable.ResizeTextView_drawTopWidth;

    public static final int[] ShadowLayout = R.styleable.ShadowLayout;
    public static final int ShadowLayout_bgColor = R.styleable.ShadowLayout_bgColor;
    public static final int ShadowLayout_bgRadius = R.styleable.ShadowLayout_bgRadius;
    public static final int ShadowLayout_shadowColor = R.styleable.ShadowLayout_shadowColor;
    public static final int ShadowLayout_shadowDx = R.styleable.ShadowLayout_shadowDx;
    public static final int ShadowLayout_shadowDy = R.styleable.ShadowLayout_shadowDy;
    public static final int ShadowLayout_shadowRadius = R.styleable.ShadowLayout_shadowRadius;

    private ResizeAttrs() {
    }
}
