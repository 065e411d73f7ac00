/*
 * Lays out one position range as headers, then the inner adapter's items, then footers, and maps
 * each outer position to one of the three by subtracting the header count, and for footers the
 * inner count too. The innerObserver is the only path by which inner changes reach the
 * RecyclerView: it re-notifies each change shifted by the header count, then reports the new inner
 * count to the LoadMoreCallback. Headers and footers share one holder class, ExtraViewHolder,
 * whose empty frame gets the actual view at bind time. In grids the span lookup installed on
 * attach, and in staggered grids the full-span flag, let those frames fill a row.
 */
package com.zenvora.yxapp.widget.recycleview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvora.yxapp.widget.recycleview.listener.LoadMoreCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows header views before its items and footer views after them.
 * Changes of the inner adapter are passed on with the header offset, and after each one the
 * LoadMoreCallback learns how many items the inner adapter now holds. Headers and footers take a
 * whole row in grid layouts. Adding a view that is already shown does nothing.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types for header and footer frames. The inner adapter must never return either
     * value from getItemViewType, or onCreateViewHolder would build its items as empty frames.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * May be null, and getInnerItemCount then counts 0 items, so the list holds only headers and
     * footers.
     */
    private RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Parallel to footerViews: the height at index i belongs to the footer at index i, so every
     * add and remove changes both lists at the same index.
     */
    private final List<Integer> footerHeights = new ArrayList<>();
    private LoadMoreCallback loadMoreCallback;

    /**
     * Relays inner changes outward. Example: with 2 headers, an inner insert of 3 items at 0
     * becomes an insert at outer positions 2 to 4. Each relay is followed by onInnerDataChanged,
     * so the callback sees the count after the change.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
            onInnerDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            onInnerDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            onInnerDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            onInnerDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            onInnerDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = headerViews.size();
            // Each moved item is reported as its own move, shifted like the other changes; with 2
            // headers, a move of one item from 3 to 5 becomes a move from 5 to 7.
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
            }
            onInnerDataChanged();
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        setInnerAdapter(adapter);
    }

    /** Replaces the wrapped adapter; headers and footers stay. */
    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer notify this
        // wrapper with positions that no longer apply.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }
        // Item count and view types may all have changed, so the whole range is refreshed.
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    /**
     * Runs only after a relayed inner change, not after header or footer edits, and the count it
     * passes never includes headers or footers.
     */
    private void onInnerDataChanged() {
        if (loadMoreCallback != null) {
            loadMoreCallback.updateLoadMoreView(getInnerItemCount());
        }
    }

    private int getInnerItemCount() {
        return innerAdapter != null ? innerAdapter.getItemCount() : 0;
    }

    public void addHeaderView(View view) {
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        // The new header goes at the end of the header block, just before the first inner item;
        // with one header already present it is inserted at position 1.
        notifyItemInserted(headerViews.size() - 1);
    }

    public boolean containsHeaderView(View view) {
        return view != null && headerViews.contains(view);
    }

    public void removeHeaderView(View view) {
        // Headers come first, so the list index is also the adapter position. A null or unknown
        // view gives -1 and nothing changes.
        int index = headerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        headerViews.remove(index);
        notifyItemRemoved(index);
    }

    /** height: height of the footer row in px; 0 or less lets the view's own height decide. */
    public void addFooterView(View view, int height) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        footerHeights.add(height);
        // The new footer becomes the last row. Example: 1 header, 10 inner items and no footers
        // yet give position 1 + 10 + 1 - 1 = 11.
        notifyItemInserted(headerViews.size() + getInnerItemCount() + footerViews.size() - 1);
    }

    public boolean containsFooterView(View view) {
        return view != null && footerViews.contains(view);
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        footerViews.remove(index);
        footerHeights.remove(index);
        // A footer's adapter position is the header count plus the inner count plus its list
        // index.
        notifyItemRemoved(headerViews.size() + getInnerItemCount() + index);
    }

    /** Back to the state before the first page: the footers (load-more view) are dropped. */
    public void reset() {
        if (footerViews.isEmpty()) {
            return;
        }
        // Start and count are read before clearing, because the removal notice needs the footers'
        // old positions; headers are kept.
        int start = headerViews.size() + getInnerItemCount();
        int count = footerViews.size();
        footerViews.clear();
        footerHeights.clear();
        notifyItemRangeRemoved(start, count);
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getInnerItemCount() + footerViews.size();
    }

    private boolean isHeader(int position) {
        return position < headerViews.size();
    }

    private boolean isFooter(int position) {
        // Every position past the inner items counts as a footer; callers pass only positions
        // below getItemCount.
        return position >= headerViews.size() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // Inner positions start at 0, so the header count is subtracted.
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            // Headers and footers carry no stable id.
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // Header and footer rows get a bare full-width frame. The view itself is put in only
            // by ExtraViewHolder.show during binding, so a recycled frame can later show a
            // different header or footer.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ExtraViewHolder(container);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list makes the inner adapter do a full bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The holder class decides whether this is an extra row, then the position tells header
        // from footer. Example: 2 headers, 10 inner items, position 12 gives footer index 0.
        // Headers pass height 0, so they always wrap their content.
        if (holder instanceof ExtraViewHolder) {
            if (isHeader(position)) {
                ((ExtraViewHolder) holder).show(headerViews.get(position), 0);
            } else {
                int index = position - headerViews.size() - getInnerItemCount();
                ((ExtraViewHolder) holder).show(footerViews.get(index), footerHeights.get(index));
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ExtraViewHolder) {
            // Extra rows are made full-span only when the layout params are a staggered grid's,
            // which carry that flag; in other layouts the params stay as they are.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        if (innerAdapter != null) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The inner adapter did not create extra holders, so their detach and recycle events are
        // not passed to it.
        if (!(holder instanceof ExtraViewHolder) && innerAdapter != null) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ExtraViewHolder) && innerAdapter != null) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (innerAdapter != null) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
        // The layout manager must already be set when the adapter is attached, or no span lookup
        // is installed. The previous lookup is kept and asked with inner positions, so its sizes
        // still refer to inner items. Example: with 3 spans, each header and footer returns 3 and
        // takes a whole row.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return inner != null ? inner.getSpanSize(position - headerViews.size()) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (innerAdapter != null) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /** Row of a header or footer: a frame that takes the view being shown at that position. */
    static class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View itemView) {
            super(itemView);
        }

        void show(View view, int height) {
            // Row height is the given px, or wraps the content when height is 0 or less.
            FrameLayout container = (FrameLayout) itemView;
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp != null) {
                lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(lp);
            }
            // Binding the same view to the same frame again only updates the height.
            if (view.getParent() == container) {
                return;
            }
            // A view can have only one parent, so it is taken out of its old parent, such as
            // another frame, before being added here.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // Clears whatever view a recycled frame showed before.
            container.removeAllViews();
            container.addView(view);
        }
    }
}
