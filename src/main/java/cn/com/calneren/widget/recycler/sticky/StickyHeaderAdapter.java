/*
 * Lets an adapter serve as a StickyHeaderCallback through its own two methods. The default methods
 * forward each call unchanged, passing the position and the reused holder straight through.
 */
package cn.com.calneren.widget.recycler.sticky;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that supplies its own section headers; it serves as the StickyHeaderCallback of
 * the decoration (isHeader asks hasHeader, getHeaderHolder asks getHeaderViewHolder).
 */
public interface StickyHeaderAdapter extends StickyHeaderCallback {
    boolean hasHeader(int itemPosition);

    RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView.ViewHolder holder, LayoutInflater inflater, RecyclerView recyclerView, int position);

    /**
     * Implementers override hasHeader and getHeaderViewHolder, not these.
     */
    @Override
    default boolean isHeader(int position) {
        return hasHeader(position);
    }

    @Override
    default RecyclerView.ViewHolder getHeaderHolder(RecyclerView.ViewHolder holder, LayoutInflater inflater, RecyclerView parent, int position) {
        return getHeaderViewHolder(holder, inflater, parent, position);
    }
}
