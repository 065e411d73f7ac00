/*
 * Gives the first item of a horizontal list a left gap and the last item a right gap, both
 * edgeSpacing pixels wide, with no gaps between items; the last index comes from the itemCount
 * fixed at construction, not from the adapter.
 */
package com.zenvora.yxapp.modules.upload.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClipFrameSpacingDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int itemCount;

    public ClipFrameSpacingDecoration(int edgeSpacing, int itemCount) {
        this.edgeSpacing = edgeSpacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With a single item, position 0 matches first, so only the left gap is set.
        if (pos == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (pos == itemCount - 1) {
            outRect.left = 0;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
