/*
 * The contract StickyDecoration draws from: isStickyItem marks section items, and
 * createStickyViewHolder supplies a holder for one, possibly by refilling the one passed back.
 */
package cn.com.calneren.widget.recycler.sticky;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/** Tells a StickyDecoration which items stick to the top and makes the holders it draws. */
public interface StickyCallback {
    /**
     * Holder drawn for the sticky item at position; reuse is the holder made earlier for that
     * position, or null the first time.
     */
    RecyclerView.ViewHolder createStickyViewHolder(RecyclerView.ViewHolder reuse, LayoutInflater inflater, RecyclerView parent, int position);

    boolean isStickyItem(int position);
}
