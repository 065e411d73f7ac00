/*
 * Every row gets space below it and the first row also gets space above, so the list is padded at
 * both ends.
 */
package com.zenvora.yxapp.widget.recycleview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing of the news sheet: 16dp above the first row and below every row.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration2(Context context) {
        // Example: density 2 gives 32px.
        space = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view at NO_POSITION gets only the bottom space.
        outRect.set(0, position == 0 ? space : 0, 0, space);
    }
}
