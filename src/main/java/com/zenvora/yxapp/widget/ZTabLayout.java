/*
 * A Material TabLayout that can give each new tab a custom layout and can draw the selected tab's
 * text in fake bold. It reads both settings from its styled attributes and listens to its own tab
 * selection. On each selection change it finds the tab's text view and toggles fake bold on its
 * paint. Every tab it creates consumes long presses.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenvora.yxapp.R;

/**
 * 自定义TabLayout
 * 1. 可为每个Tab设置自定义布局
 * 2. selectedTabStyle 为 1 时，用 FakeBoldText 来表示选中Tab高亮效果
 */
public class ZTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * 用来与ZTabLayout搭配的布局
     */
    private int customViewRes;

    /**
     * Tab选中时的样式
     */
    private int selectedTabStyle;

    public ZTabLayout(Context context) {
        this(context, null);
    }

    public ZTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZTabLayout);
        // -1 when the attribute is absent, which tells newTab to keep the default tab view; the
        // style defaults to 0.
        customViewRes = typedArray.getResourceId(2, -1);
        selectedTabStyle = typedArray.getInt(0, 0);
        typedArray.recycle();

        // 监听自身的选中事件
        addOnTabSelectedListener(this);
    }

    /**
     * Searches only the direct children of the tab view: first android.R.id.text1, then the first
     * TextView. It returns null when neither exists, for example when a custom layout nests its
     * text inside another group.
     */
    private TextView findTabTextView(Tab tab) {
        // 在提供的Tab中找到默认的TextView
        LinearLayout tabView = (LinearLayout) tab.view;
        TextView textView = tabView.findViewById(android.R.id.text1);
        if (textView == null) {
            // 未找到 text1 时，取第一个 TextView 子视图
            int childCount = tabView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = tabView.getChildAt(i);
                if (view instanceof TextView) {
                    return (TextView) view;
                }
            }
        }
        return textView;
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Only style 1 changes the text, and any other value leaves tabs untouched. Fake bold
        // thickens the strokes without switching typeface.
        switch (selectedTabStyle) {
            case 1: {
                TextView textView = findTabTextView(tab);
                if (textView != null) {
                    textView.getPaint().setFakeBoldText(true);
                }
            }
            default:
                return;
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        // Clears the fake bold set in onTabSelected, so with style 1 only the current tab appears
        // bold.
        switch (selectedTabStyle) {
            case 1: {
                TextView textView = findTabTextView(tab);
                if (textView != null) {
                    textView.getPaint().setFakeBoldText(false);
                }
            }
            default:
                return;
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        if (customViewRes != -1) {
            tab.setCustomView(customViewRes);
        }
        // The listener returns true, so every long press on the tab is consumed.
        tab.view.setOnLongClickListener(v -> true);
        return tab;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the listener added in the constructor.
        removeOnTabSelectedListener(this);
    }

}
