/*
 * Asks, for each adapter position, whether a header belongs there and which holder draws it;
 * passing back the earlier holder lets an implementation rebind instead of inflating.
 */
package cn.com.calneren.widget.recycler.sticky;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/** Source of the section headers a sticky-header decoration draws above a list. */
public interface StickyHeaderCallback {
    boolean isHeader(int position);

    /** holder: the one returned before for this position, or null. */
    RecyclerView.ViewHolder getHeaderHolder(RecyclerView.ViewHolder holder, LayoutInflater inflater, RecyclerView parent, int position);
}
