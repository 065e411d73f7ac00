/*
 * An ItemTouchHelper callback with two modes fixed at construction. With swipe on, items swipe in
 * any of four directions and are drawn as a card stack: the moving card tilts while the cards
 * below grow and rise toward it. With swipe off, a long press starts a drag in any direction.
 * Selection, move, swipe and clear events go to the ItemTouchAdapter, which does the actual data
 * changes.
 */
package com.zenvora.yxapp.widget.recycleview;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.util.ItemTouchAdapter;

public class SwipeDragCallback extends ItemTouchHelper.Callback {

    private boolean swipeEnabled = false;
    private ItemTouchAdapter swipeListener;
    /**
     * With more children than this, the stacking loop in onChildDraw leaves child 0 untouched.
     */
    private int visibleStackCount;

    public SwipeDragCallback(ItemTouchAdapter swipeListener, boolean swipeEnabled) {
        this.swipeListener = swipeListener;
        this.swipeEnabled = swipeEnabled;
        visibleStackCount = 3;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Idle is not forwarded; the end of a gesture reaches the listener through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            swipeListener.onItemSelected(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // makeMovementFlags takes drag flags then swipe flags, so each mode enables only one of
        // the two.
        if (swipeEnabled)
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN | ItemTouchHelper.UP);
        else
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
    }

    /**
     * Width times the swipe threshold, which ItemTouchHelper sets to 0.5 by default; e.g. width
     * 1080 gives 540 pixels.
     */
    public float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        swipeListener.onItemMove(viewHolder, target);
        // Every move is accepted; reordering the data is left to the listener.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The listener is skipped while layout is being computed, because RecyclerView rejects
        // adapter changes at that time.
        if (!recyclerView.isComputingLayout())
            swipeListener.onItemClear(viewHolder);

        if (swipeEnabled) {
            // Undoes the tilt that onChildDraw applies while swiping.
            viewHolder.itemView.setRotation(0);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipeListener.onItemSwiped(viewHolder, direction);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (!swipeEnabled) return;

        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            int childCount = recyclerView.getChildCount();
            // Distance moved over the swipe distance; e.g. dX 324, dY 0 and distance 540 give 0.6,
            // a 9 degree tilt.
            float range = (float) Math.sqrt(dX * dX + dY * dY) / getSwipeDistance(recyclerView, viewHolder);
            // clamp to [-1, 1]
            if (range > 1) {
                range = 1;
            } else if (range < -1) {
                range = -1;
            }

            itemView.setRotation(15 * range);
            // In both loops the last child, the one drawn on top, is left out, so only the cards
            // beneath are scaled and shifted.
            if (childCount > visibleStackCount) {
                for (int i = 1; i < childCount - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    // The second-to-last child is level 1, and each earlier child is one level
                    // deeper.
                    float level = (float) (childCount - i - 1);
                    // Each level below the top shrinks scale by 0.1 and moves down by one
                    // fourteenth of the card height; e.g. level 1 at range 0.6 gives scale 0.96 and
                    // shift 0.4/14 of the height.
                    float initScale = 1f - 0.1f * level;
                    view.setScaleX(initScale + (0.1f * Math.abs(range)));
                    view.setScaleY(initScale + (0.1f * Math.abs(range)));
                    view.setTranslationY((level - Math.abs(range)) * itemView.getMeasuredHeight() / 14f);
                }
            } else {
                // With few children, child 0 is part of the stack too.
                for (int i = 0; i < childCount - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    float level = (float) (childCount - i - 1);
                    float initScale = 1f - 0.1f * level;
                    view.setScaleX(initScale + (0.1f * Math.abs(range)));
                    view.setScaleY(initScale + (0.1f * Math.abs(range)));
                    view.setTranslationY((level - Math.abs(range)) * itemView.getMeasuredHeight() / 14f);
                }
            }
        }
    }

}
