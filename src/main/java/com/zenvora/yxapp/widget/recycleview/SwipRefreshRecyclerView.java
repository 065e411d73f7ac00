/*
 * Places an ExtendedRecyclerView inside a swipe-to-refresh layout and adds pull-to-refresh and
 * load-more at the end of the list. dispatchTouchEvent records whether the current gesture is an
 * upward drag past the touch slop. When scrolling stops with the last item visible during such a
 * drag, the internal scroll listener calls the load-more listener and marks a load in progress.
 * updateLoadMoreView, registered with the adapter as its load-more callback, then adds or removes
 * the load-more footer and clears that mark. A refresh re-enables load-more and resets the adapter
 * before the refresh listener runs.
 */
package com.zenvora.yxapp.widget.recycleview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.h5.cswebview.CustomSwipeRefreshLayout;
import com.zenvora.yxapp.widget.recycleview.adapter.HeaderFooterAdapter;
import com.zenvora.yxapp.widget.recycleview.listener.HeaderFooterHost;
import com.zenvora.yxapp.widget.recycleview.listener.LoadMoreCallback;
import com.zenvora.yxapp.widget.recycleview.listener.LoadMoreHost;
import com.zenvora.yxapp.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.yxapp.widget.recycleview.listener.RefreshListener;
import com.zenvora.yxapp.widget.recycleview.util.LayoutManagerUtils;

public class SwipRefreshRecyclerView extends CustomSwipeRefreshLayout implements LoadMoreCallback, HeaderFooterHost, LoadMoreHost {

    /**
     * Footer shown while more items load; if none was set, updateLoadMoreView or hasLoadMoreView
     * creates a DefaultLoadMoreView the first time one of them runs.
     */
    private View loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    private ExtendedRecyclerView recyclerView;
    private RefreshListener refreshListener;
    /**
     * Set right after loadMore is called and cleared only in updateLoadMoreView, so no second load
     * starts while one is pending.
     */
    private boolean isLoadingMore = false;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    /**
     * Loading more fires only when the adapter holds more items than this; with 10, an adapter of
     * 10 items never triggers it.
     */
    private int loadMoreThreshold = 10;
    /**
     * The footer is added only when the position passed to updateLoadMoreView is at least this
     * value.
     */
    private int showLoadMoreViewThreshold = 10;
    /** With false, loading more still works but no load-more view is shown at the list's end. */
    private boolean footerEnabled = true;
    /**
     * When non-null, receives each scroll event before the internal handling.
     */
    private RecyclerView.OnScrollListener externalScrollListener;
    private RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {

        // Refreshed on every onScrolled; it stays -1 until the first scroll, so a state change
        // before any scroll never loads.
        private int lastVisiblePosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Requires the list to be at rest with the last item visible; e.g. with 25 items,
            // lastVisiblePosition must be at least 24.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
                // A fling that ends at the bottom after a downward drag does not load, because
                // isSwipingUp comes from the last touch move.
                if (isSwipingUp && !isLoadingMore && loadMoreEnabled && loadMoreListener != null) {
                    if (adapter.getItemCount() <= loadMoreThreshold) {
                        return;
                    }
                    loadMoreListener.loadMore();
                    isLoadingMore = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (externalScrollListener != null) {
                externalScrollListener.onScrolled(recyclerView, dx, dy);
            }

            if (SwipRefreshRecyclerView.this.recyclerView.getLayoutManager() == null) {
                return;
            }
            // Below Lollipop the refresh gesture is enabled only while the first child's top is
            // not above the top padding, that is, while the list shows its top, and refreshEnabled
            // is also true.
            lastVisiblePosition = LayoutManagerUtils.getLastVisiblePosition(SwipRefreshRecyclerView.this.recyclerView.getLayoutManager());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int topOfTheFirstItem = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topChild = recyclerView.getChildAt(0);
                    topOfTheFirstItem = topChild.getTop();
                }
                SwipRefreshRecyclerView.this.setEnabled(topOfTheFirstItem >= recyclerView.getPaddingTop() && refreshEnabled);
            }
        }

    };

    /**
     * Y of the last ACTION_DOWN, the origin for judging drag direction.
     */
    private float touchDownY;
    /**
     * Scaled system touch slop in pixels; smaller movements never count as swiping up.
     */
    private float touchSlop;
    private boolean isSwipingUp;

    public SwipRefreshRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isSwipingUp = false;
                touchDownY = ev.getY();
                ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float mY = ev.getY();
                float absY = Math.abs(mY - touchDownY);
                float dY = mY - touchDownY;

                if (absY > touchSlop && dY < 0) {
                    isSwipingUp = true;
                } else {
                    isSwipingUp = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public SwipRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The same attribute set goes to the inner RecyclerView, so attributes from the layout
        // apply to both views.
        recyclerView = new ExtendedRecyclerView(getContext(), attrs);

        recyclerView.setId(R.id.swiperefresh_recyclerview);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes changed items rebind in place without the
        // cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        //固定大小以提高性能(该方法提供了adapter内容变化时不需要重新计算大小的优化，具体查阅RecyclerView文档)
        recyclerView.setHasFixedSize(true);

        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Setup the looks
        setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_blue_bright);

        recyclerView.addOnScrollListener(internalScrollListener);

        // Set through super; the refresh re-enables load-more and resets the wrapper before
        // calling the listener, so a list that had stopped loading at its end can load again.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    loadMoreEnabled = true;
                    HeaderFooterAdapter adapter = getAdapter();
                    if (adapter != null) {
                        adapter.reset();
                    }

                    refreshListener.onRefresh();
                }
            }
        });

        setEnabled(refreshEnabled);

        //设置子view是否可以滑动的接口，如果允许滑动，那么内部的scroll view 滑动时，swipe将不会被触发
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the layout asks this checker whether the child can still scroll up
            // before it starts a refresh.
            setScrollChecker(new CustomSwipeRefreshLayout.ScrollChecker() {
                @Override
                public boolean canScrollUp() {
                    return recyclerView != null && recyclerView.getScrollY() > 0;
                }
            });
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 移除底部View
     * @param view 要移除的View
     */
    public void removeFooterView(View view) {
        recyclerView.removeFooterView(view);
    }

    /**
     * 获取填充 RecyclerView 的 adapter
     * @return
     */
    public HeaderFooterAdapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Does nothing while the load-more view is not currently a footer.
     */
    public void removeLoadMoreView() {
        // The load-more view is added with addFooterView and looked up and removed through the
        // footer methods.
        if (recyclerView.containsFooterView(loadMoreView)) {
            recyclerView.removeFooterView(loadMoreView);
        }
    }

    /**
     * 设置 adapter 用以填充 RecyclerView
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Set adapter to recycler view
        recyclerView.setAdapter(adapter);

        // Registers the callback only when a listener exists; setLoadMoreListener registers it in
        // the other order, so either call may come first.
        if (loadMoreListener != null) {
            recyclerView.setOnLoadMoreCallback(this);
        }
    }

    /**
     * 查看是否添加过尾部
     * @return
     */
    public boolean containsFooterView(View view) {
        return recyclerView.containsFooterView(view);
    }

    /**
     * 设置布局管理器
     *
     * @param layout 布局管理器
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {

        // Allows the layout manager to prefetch items ahead of scrolling; a LinearLayoutManager
        // also prefetches two items when nested inside another list.
        layout.setItemPrefetchEnabled(true);

        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).setInitialPrefetchItemCount(2);
        }

        recyclerView.setLayoutManager(layout);
    }

    /**
     * 添加自定义分割线
     *
     * @param decor RecyclerView.ItemDecoration
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    /**
     * 设置是否在RecyclerView的尾部加载更多，默认为true
     *
     * @param enabled 是否允许加载更多
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Disabling removes a shown footer at once; enabling does not add it back, which happens
        // on the next updateLoadMoreView.
        this.loadMoreEnabled = enabled;

        if (!enabled && recyclerView.containsFooterView(loadMoreView)) {
            recyclerView.removeFooterView(loadMoreView);
        }
    }

    /**
     * 设置加载更多的View
     * @param loadingView
     */
    public void setLoadMoreView(View loadingView) {
        // Later lookups use this reference, so a view replaced after it was added stays in the
        // footers and is no longer found by removeLoadMoreView.
        loadMoreView = loadingView;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        // Takes effect at the next updateLoadMoreView; a footer already shown stays until then.
        this.footerEnabled = footerEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        // Below Lollipop onScrolled also recomputes enabled from this flag.
        this.refreshEnabled = refreshEnabled;
        setEnabled(this.refreshEnabled);
    }

    /**
     * 添加头部View
     *
     * @param view item头部View
     */
    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
    }

    /**
     * 传入自己实现的加载更多事件监听
     *
     * @param listener 加载更多事件监听
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;

        if (getAdapter() != null) {
            recyclerView.setOnLoadMoreCallback(this);
        }
    }

    @Override
    public void updateLoadMoreView(int position) {
        if (!loadMoreEnabled) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            return;
        }

        //use default loader view
        if (loadMoreView == null) {
            loadMoreView = new DefaultLoadMoreView(getContext());
        }

        if (position >= showLoadMoreViewThreshold && footerEnabled) {
            if (!recyclerView.containsFooterView(this.loadMoreView)) {
                recyclerView.addFooterView(this.loadMoreView, 0);
            }
        } else {
            if (recyclerView.containsFooterView(this.loadMoreView)) {
                recyclerView.removeFooterView(this.loadMoreView);
            }
        }

        // Clearing the flag lets the next stop at the end of the list start another load.
        isLoadingMore = false;
    }

    @Override
    public boolean hasLoadMoreView() {
        if (loadMoreView == null) {
            loadMoreView = new DefaultLoadMoreView(getContext());
        }

        if (recyclerView.containsFooterView(loadMoreView)) {
            return true;
        } else {
            return false;
        }
    }
}
