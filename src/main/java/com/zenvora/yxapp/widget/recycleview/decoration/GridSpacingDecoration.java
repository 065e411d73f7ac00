/*
 * Adds top space by adapter position, taking the first spanCount positions as the first row.
 */
package com.zenvora.yxapp.widget.recycleview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.util.DensityUtils;

/** Grid of equal cells: a 16dp gap above every row but the first. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpace;

    public GridSpacingDecoration() {
        rowSpace = DensityUtils.dp2px(16f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Outside a grid the span count stays 1, so every item but the first gets the gap.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Example: 3 spans give no gap to positions 0 to 2 and 16dp from position 3 on; a cell
        // wider than one span moves where rows really begin.
        outRect.set(0, position >= spanCount ? rowSpace : 0, 0, 0);
    }
}
