/*
 * Turns a RecyclerView's scroll-state changes into two protected hooks. When scrolling settles, it
 * asks the layout manager for the last visible adapter position and calls onReachBottom if that
 * position is the last item. The lookup works for grid, linear and staggered layouts; a staggered
 * grid reports one position per span, and the largest is used. When the user starts dragging,
 * onDragStarted is called instead.
 */
package cn.com.calneren.widget.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Returns the largest entry by a linear scan seeded with the first element, so the array needs
     * at least one element; here it is sized by the span count. Example: {17, 19, 18} gives 19.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays -1 for other layout manager types. An empty list also reports
            // RecyclerView.NO_POSITION (-1), which equals getItemCount() - 1 = -1, so the bottom
            // hook fires then as well.
            int lastVisibleItemPosition = -1;
            // GridLayoutManager extends LinearLayoutManager, so both branches make the same
            // lookup.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // One slot per span; each slot receives that span's last visible position.
                // Example: 3 spans reporting 17, 19, 18 with 20 items gives 19 = 20 - 1, so the
                // bottom is reached.
                int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            }
            //判断是否滚动到底部
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                onReachBottom();
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Fires when a drag starts, before any settle-to-idle check.
            onDragStarted();
        }
    }

    protected void onDragStarted() {
        throw null;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only delegates; all detection happens on state changes.
        super.onScrolled(recyclerView, dx, dy);

    }

    protected void onReachBottom() {
        throw null;
    }

}
