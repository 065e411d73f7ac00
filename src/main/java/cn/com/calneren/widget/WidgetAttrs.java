package cn.com.calneren.widget;

import com.zenvora.yxapp.R;

/**
 * Theme attributes the widgets default their style to.
 */
public final class WidgetAttrs {
    public static final int editTextStyle = R.attr.editTextStyle;

    private WidgetAttrs() {
    }
}
