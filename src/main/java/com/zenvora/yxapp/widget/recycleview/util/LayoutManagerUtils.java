/*
 * Reduces the layout-specific last-visible lookups to one adapter position.
 */
package com.zenvora.yxapp.widget.recycleview.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LayoutManagerUtils {

    /**
     * Adapter position of the last visible item for linear, grid and staggered layouts (the
     * largest over all spans); RecyclerView.NO_POSITION for other or empty layouts.
     */
    public static int getLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate an array with one entry per span.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Starting at NO_POSITION (-1) means spans that show nothing, which report -1, never
            // win; entries 7 and 9 give 9.
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
