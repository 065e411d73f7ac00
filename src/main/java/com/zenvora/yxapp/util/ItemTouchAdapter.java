/*
 * Receives the drag and swipe events of an ItemTouchHelper callback: selection when a gesture
 * starts, each move over a target holder, release, and a finished swipe with its direction.
 */
package com.zenvora.yxapp.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that takes drag and swipe events from an ItemTouchHelper callback.
 */
public interface ItemTouchAdapter {
    void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState);

    void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
