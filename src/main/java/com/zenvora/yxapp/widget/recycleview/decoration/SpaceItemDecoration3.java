/*
 * Sets only a left offset, chosen by adapter position.
 */
package com.zenvora.yxapp.widget.recycleview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.util.DensityUtils;

/** Horizontal row of small avatars: a 4dp gap left of each avatar but the first. */
public class SpaceItemDecoration3 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration3() {
        // Converted to px once, at construction.
        space = DensityUtils.dp2px(4f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no gap, so the row starts flush left.
        outRect.set(parent.getChildAdapterPosition(view) > 0 ? space : 0, 0, 0, 0);
    }
}
