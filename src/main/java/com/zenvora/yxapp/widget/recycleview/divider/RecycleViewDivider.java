/*
 * Only forwards its arguments to DividerDecoration's painted constructor, keeping that class's
 * offsets and drawing unchanged.
 */
package com.zenvora.yxapp.widget.recycleview.divider;

import android.content.Context;

import com.zenvora.yxapp.widget.recycleview.decoration.DividerDecoration;

/** Coloured divider of dp size between list rows (see DividerDecoration). */
public class RecycleViewDivider extends DividerDecoration {

    public RecycleViewDivider(Context context, int orientation, int colorRes, int dp) {
        super(context, orientation, colorRes, dp);
    }
}
