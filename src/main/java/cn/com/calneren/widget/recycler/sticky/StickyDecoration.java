/*
 * On every draw pass it finds the nearest sticky position at or above the first visible child. It
 * gets a holder for that position from the callback, measures the holder to the list's inner width
 * and paints it over the top, shifted up when the next sticky child comes close. An adapter
 * observer clears the holder cache, so attachToRecyclerView must run after the adapter is set.
 */
package cn.com.calneren.widget.recycler.sticky;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the sticky item of the section at the top of a list drawn over the list's top edge; the
 * next sticky item pushes it up as it arrives. The holders come from the StickyCallback and are
 * kept per position until the adapter's data changes.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private StickyCallback callback;
    /**
     * Kept so the observer is unregistered from the adapter it was registered on, even if the
     * list's adapter changes.
     */
    private RecyclerView.Adapter observedAdapter;
    private final SparseArray<RecyclerView.ViewHolder> holders = new SparseArray<>();

    /**
     * Any change clears the whole cache, because position keys go stale after inserts, removals
     * and moves.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            holders.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            holders.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            holders.clear();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            holders.clear();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            holders.clear();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            holders.clear();
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView, StickyCallback callback) {
        if (recyclerView == null) {
            return;
        }
        this.callback = callback;
        holders.clear();
        // Unregistering first matters, because registering the same observer twice throws
        // IllegalStateException.
        unobserve();
        observedAdapter = recyclerView.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerAdapterDataObserver(dataObserver);
        }
        // addItemDecoration does not check for duplicates, so removing first keeps repeated attach
        // calls from drawing twice.
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    public void detachFromRecyclerView(RecyclerView recyclerView) {
        callback = null;
        holders.clear();
        unobserve();
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
        }
    }

    private void unobserve() {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (callback == null || adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION || first >= adapter.getItemCount()) {
            return;
        }
        int stickyPosition = -1;
        // Scans back from the first visible item: with sticky items at 0 and 5 and item 7 first
        // visible, position 5 is drawn.
        for (int i = first; i >= 0; i--) {
            if (callback.isStickyItem(i)) {
                stickyPosition = i;
                break;
            }
        }
        if (stickyPosition < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = callback.createStickyViewHolder(holders.get(stickyPosition),
                LayoutInflater.from(parent.getContext()), parent, stickyPosition);
        if (holder == null) {
            return;
        }
        holders.put(stickyPosition, holder);
        View view = holder.itemView;
        // The holder is never attached to the list, so it has to be measured and laid out here on
        // every draw.
        measure(view, parent);
        int height = view.getMeasuredHeight();

        // The next sticky item below pushes this one up once it reaches its bottom edge.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > stickyPosition && position < adapter.getItemCount() && callback.isStickyItem(position)) {
                // Example: a height of 40 and the next sticky child's top at 25 give an offset of
                // −15, so the header ends exactly at that child's top. A top of −10 is capped at
                // −40, which hides the header fully.
                if (child.getTop() < height) {
                    offset = Math.max(child.getTop() - height, -height);
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        view.draw(c);
        c.restore();
    }

    private static void measure(View view, RecyclerView parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        // Only a fixed positive height is used exactly; wrap or match (negative values) and
        // missing params measure to the natural height.
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // Clamped at 0 because the padding can exceed the width, for example when the list is
        // still 0 wide before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
