/*
 * Reserves the gaps in getItemOffsets by adapter position and, when a paint exists, fills them in
 * onDraw by walking the laid-out children. setInset and setItemSpace both write the same size
 * field. Header and footer space apply only to a vertical list.
 */
package com.zenvora.yxapp.widget.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a list, optionally painted in a colour: size pixels after every row
 * but the last (below it in a vertical list, to its right in a horizontal one). The no-argument
 * form only leaves space; setInset sets its size.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;
    private int size;
    private Paint paint;
    private int headerSpace;
    private int footerSpace;
    private boolean showFooter = true;

    public DividerDecoration() {
    }

    /** dp is the divider size in dp, colorRes its colour. */
    public DividerDecoration(Context context, int orientation, int colorRes, int dp) {
        this.orientation = orientation;
        // Converts dp to px; for example 1dp at density 2.75 rounds to 3px.
        this.size = Math.round(dp * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    public void setInset(int px) {
        this.size = px;
    }

    /** Space above the first row of a vertical list. */
    public void setHeaderSpace(int px) {
        this.headerSpace = px;
    }

    public void setItemSpace(int px) {
        this.size = px;
    }

    /** Space below the last row of a vertical list, kept only while setShowFooter(true). */
    public void setFooterSpace(int px) {
        this.footerSpace = px;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Clears spacing only; orientation and paint stay as the constructor set them.
     */
    public void reset() {
        size = 0;
        headerSpace = 0;
        footerSpace = 0;
        showFooter = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // NO_POSITION, a view being removed, and the last item get no gap. Example: with count 5,
        // positions 0 to 3 get size and position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
        // Example: with count 5, position 0 takes headerSpace on top and position 4 takes
        // footerSpace at the bottom in place of its zero.
        if (orientation == LinearLayoutManager.VERTICAL && position != RecyclerView.NO_POSITION) {
            if (position == 0) {
                outRect.top = headerSpace;
            }
            if (position == count - 1 && showFooter) {
                outRect.bottom = footerSpace;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The no-argument form has no paint, so nothing is drawn.
        if (paint == null || size <= 0) {
            return;
        }
        // Stops before the last laid-out child, counted by child index rather than adapter
        // position; each rectangle covers the size px gap from the child's edge.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
