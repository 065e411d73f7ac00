/*
 * A FrameLayout that shows the user's own feed for one tab through a single MyDynamicListAdapter,
 * which is built per tab. Paging by scroll or retry follows the same loading and breakpoint rules
 * as the other page view. refresh clears rows and reloads from an empty breakpoint. releaseAdapter
 * drops the adapter and marks the view uninitialized, so the next refresh or setTab rebuilds it.
 * count stays in step with the adapter through addTimeline, removeItemById and getCount.
 */
package com.zenvora.yxapp.modules.profile.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.profile.adapter.MyDynamicListAdapter;
import com.zenvora.yxapp.widget.EmptyLoadingView;

public class MyDynamicPageView extends FrameLayout {

    protected RecyclerView recyclerView;
    protected EmptyLoadingView emptyView;
    protected MyDynamicListAdapter adapter;
    protected DynamicTab tab = DynamicTab.ALL;
    protected int pageIndex = -1;
    protected boolean hasMore = true;
    protected boolean loading = false;
    /**
     * True once setTab or refresh has built an adapter; cleared by releaseAdapter. Only while true
     * does getCount read the adapter.
     */
    protected boolean initialized = false;
    protected String breakpoint = null;
    protected int count = 0;
    protected DynamicLoadListener listener;
    /**
     * loadMore acts only while this is false, and sets it back to true after requesting.
     */
    private boolean loaded = true;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public DynamicTab getTab() {
        return tab;
    }

    public MyDynamicPageView(Context context) {
        this(context, null);
    }

    public MyDynamicPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyDynamicPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_page_self_dynamic, this, true);
        recyclerView = findViewById(R.id.rv_content);
        emptyView = findViewById(R.id.view_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        int total = layoutManager.getItemCount();
                        // Same end-of-list rule: a list of 20 starts loading once position 18 is
                        // the last visible row.
                        if (hasMore && lastPosition >= total - 2) {
                            //滑到了底部。加载下一页
                            if (listener != null && !loading) {
                                loading = true;
                                listener.load(tab, breakpoint);
                            }
                        }
                    }
                }
            }
        });
        emptyView.setOnRetryClickListener(view -> {
            if (listener != null && !loading) {
                loading = true;
                listener.load(tab, breakpoint);
            }
        });
        TextView tv = emptyView.findViewById(R.id.tv_empty_content);
        if (tv != null) {
            tv.setTextColor(Color.WHITE);
        }


        showStatus(1, getResources().getString(R.string.loading));
    }

    /**
     * Lets the host set the cursor for the next listener request.
     */
    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * While initialized, the count is refreshed from the adapter's item count. Otherwise it
     * returns the last stored value.
     */
    public int getCount() {
        if (adapter != null && initialized) {
            count = adapter.getItemCount();
        }
        return count;
    }

    /**
     * Unlike the other page view, no spacing decoration is set; each call replaces the adapter
     * with a new one.
     */
    public void setTab(DynamicTab tab) {
        this.tab = tab;

        adapter = new MyDynamicListAdapter(tab);
        recyclerView.setAdapter(adapter);
        this.initialized = true;
    }

    /**
     * Builds the adapter if it was released, then empties it before asking for fresh data.
     */
    public void refresh() {
        if (!initialized) {
            this.adapter = new MyDynamicListAdapter(tab);
            recyclerView.setAdapter(adapter);
            this.initialized = true;
        }
        if (adapter != null) {
            adapter.clearTimelines();
        }
        // Restarts from an empty string rather than null; the listener receives "" as the
        // breakpoint.
        this.breakpoint = "";
        // The ALL tab is not loaded here; its data arrives through showDynamicList from the host.
        if (tab != DynamicTab.ALL && listener != null && !loading) {
            loading = true;
            listener.load(tab, breakpoint);
        }
    }

    public void loadMore() {
        if (!loaded) {
            if (listener != null && !loading) {
                loading = true;
                // Uses the three-argument load with forceReset true; interface implementations
                // that do not override it receive an empty default.
                listener.load(tab, breakpoint, true);
                loaded = true;
            }
        }
    }

    public void setListener(DynamicLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Results are dropped when the view is detached, but loading is still cleared so later
     * requests are not blocked.
     */
    public void showDynamicList(boolean refresh, DynamicListBean dynamicBean) {
        if (!isAttachedToWindow()) {
            loading = false;
            return;
        }
        if (adapter != null) {
            adapter.loadTimelines(refresh, dynamicBean);
            hasMore = adapter.isHasMore();
            // dynamicBean must be non-null here. A missing timelines object keeps the old
            // breakpoint.
            DynamicTimelinesBean timelinesBean = dynamicBean.getTimelines();
            if (timelinesBean != null) {
                this.breakpoint = timelinesBean.getBreakpoint();
            }
        } else {
            //adapter为空的时候创建adapter
            if (tab == DynamicTab.ALL) {
                adapter = new MyDynamicListAdapter(tab);
                recyclerView.setAdapter(adapter);
                adapter.loadTimelines(refresh, dynamicBean);
                hasMore = adapter.isHasMore();
                DynamicTimelinesBean timelinesBean = dynamicBean.getTimelines();
                if (timelinesBean != null) {
                    this.breakpoint = timelinesBean.getBreakpoint();
                }
            }
        }
        // b is true only when an adapter exists with zero rows: the list is hidden and the empty
        // view keeps its current state. Otherwise the list shows and the empty view hides,
        // including when no adapter exists.
        boolean b = adapter != null && adapter.getItemCount() == 0;
        recyclerView.setVisibility(b ? GONE : VISIBLE);
        if (!b) {
            emptyView.setVisibility(GONE);
        }
        loading = false;
    }

    public void showTimelines(boolean refresh, DynamicTimelinesBean timelinesBean, UserBean userBean) {
        DynamicListBean dynamicBean = new DynamicListBean();
        dynamicBean.setOtherCount(timelinesBean.getCount());

        dynamicBean.setTimelines(timelinesBean);
        dynamicBean.setUser(userBean);

        this.breakpoint = timelinesBean.getBreakpoint();
        showDynamicList(refresh, dynamicBean);
    }

    public void showStatusAndReset(boolean resetBreakpoint, int status,
                                   String message) {
        loading = false;
        if (resetBreakpoint) {
            hasMore = true;
            breakpoint = null;
        }
        if (emptyView == null) return;
        if (TextUtils.isEmpty(message))
            message = getContext().getApplicationContext().getString(R.string.s_no_available_network);
        emptyView.setEmpty(message, R.drawable.empty_no_wifi);
        emptyView.setStatus(status);
        // Also hides the list so only the status view is visible; the next showDynamicList with
        // rows shows it again.
        recyclerView.setVisibility(GONE);
    }

    public void showStatus(int status, String message) {
        showStatusAndReset(false, status, message);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Removes the row with this id and syncs count; does nothing when the adapter has been
     * released.
     */
    public void removeItemById(long id) {
        if (adapter != null) {
            adapter.removeTimeline(id, true);
            this.count = adapter.getItemCount();
        }
    }

    /**
     * Null timelines are ignored; count is synced after the adapter grows.
     */
    public void addTimeline(TimelineBean timeline) {
        if (timeline == null) {
            return;
        }
        if (adapter != null) {
            adapter.addTimeline(timeline);
            this.count = adapter.getItemCount();
        }
    }

    /**
     * IMPRESS and RELATED return null; MUSIC, MOVIE and BOOK append count.
     */
    public String getTitle() {
        String title = null;
        if (tab == DynamicTab.ALL) {
            title = getResources().getString(R.string.dynamic_tab_list);
        } else if (tab == DynamicTab.MUSIC) {
            title = getResources().getString(R.string.dynamic_tab_music_list) + " " + count;
        } else if (tab == DynamicTab.MOVIE) {
            title = getResources().getString(R.string.dynamic_tab_movie_list) + " " + count;
        } else if (tab == DynamicTab.BOOK) {
            title = getResources().getString(R.string.dynamic_tab_book_list) + " " + count;
        }

        return title;
    }

    /**
     * Drops the adapter and its rows. The cursor goes back to "", and the next refresh or setTab
     * must rebuild the adapter.
     */
    public void releaseAdapter() {
        this.initialized = false;
        this.breakpoint = "";
        if (adapter != null) {
            adapter.clearTimelines();
            this.adapter = null;
        }
        recyclerView.setAdapter(null);
    }
}
