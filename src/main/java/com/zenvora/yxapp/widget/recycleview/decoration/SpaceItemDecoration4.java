/*
 * Every cell gets the same right and bottom offsets, whatever its position or the layout manager.
 */
package com.zenvora.yxapp.widget.recycleview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing: space (px) to the right of and below every cell. */
public class SpaceItemDecoration4 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration4(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Cells in the last column and row get it too, so space also runs along the right and
        // bottom edges.
        outRect.right = space;
        outRect.bottom = space;
    }
}
