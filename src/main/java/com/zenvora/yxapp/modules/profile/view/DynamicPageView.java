/*
 * A FrameLayout that shows one tab of a paged feed in a RecyclerView, with an EmptyLoadingView
 * over it for loading and error states. setTab picks the adapter and divider spacing for the tab.
 * Requests go to a DynamicLoadListener with the current tab and breakpoint, from three places:
 * loadMore once, a scroll that stops near the end, or a retry tap. The show methods put the result
 * into the adapter, store the next breakpoint and update hasMore. The loading flag blocks
 * overlapping requests, so the host must end each request with showDynamicList, showTimelines, a
 * status method or setLoading(false).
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
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.MetaBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.modules.profile.adapter.DynamicListAdapter;
import com.zenvora.yxapp.modules.profile.adapter.ImpressAdapter;
import com.zenvora.yxapp.modules.profile.adapter.RelateListAdapter;
import com.zenvora.yxapp.widget.EmptyLoadingView;
import com.zenvora.yxapp.widget.recycleview.decoration.DividerDecoration;

import java.util.List;

public class DynamicPageView extends FrameLayout {

    protected RecyclerView recyclerView;
    protected EmptyLoadingView emptyView;

    /**
     * Replaced on every setTab. Its concrete type (ImpressAdapter, RelateListAdapter or
     * DynamicListAdapter) decides which show method actually stores data.
     */
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

    protected DynamicTab tab = DynamicTab.ALL;
    /**
     * Stays -1 until setPageIndex is called; nothing in this class reads it.
     */
    protected int pageIndex = -1;
    /**
     * Gates loads started by scrolling. The show methods update it, and showStatusAndReset(true,
     * ...) sets it back to true.
     */
    protected boolean hasMore = true;
    /**
     * Set before every listener.load call, so scroll, retry and loadMore cannot fire a second
     * request while one is pending.
     */
    protected boolean loading = false;
    /**
     * Makes loadMore a one-shot first load.
     */
    protected boolean started = false;
    /**
     * Cursor passed to the listener; null asks for the first page.
     */
    protected String breakpoint = null;
    /**
     * Used only in the MUSIC, MOVIE and BOOK titles.
     */
    protected int count = 0;
    protected DynamicLoadListener listener;
    /**
     * Tells onAttachedToWindow whether this is a re-attach rather than the first attach.
     */
    private boolean wasDetached = false;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public DynamicTab getTab() {
        return tab;
    }

    public DynamicPageView(Context context) {
        this(context, null);
    }

    public DynamicPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * One instance shared across setTab calls. setTab resets and reconfigures it, and
     * showDynamicList toggles its footer.
     */
    DividerDecoration decoration = new DividerDecoration();

    public DynamicPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_page_dynamic, this, true);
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

                        // The next page is requested once the list comes to rest with one of its
                        // last two rows visible. Example: with 20 items, resting with position 18
                        // or 19 as the last visible row triggers a load.
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        int total = layoutManager.getItemCount();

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
        // Retry repeats the last request with the same breakpoint, so a failed page is fetched
        // again instead of restarting from the first page.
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


        // Starts in status 1 with the loading text until data or another status is shown.
        showStatus(1, getResources().getString(R.string.loading));
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reconfigures the view for a tab and always builds a fresh adapter, so any rows from the
     * previous tab are dropped.
     */
    public void setTab(DynamicTab tab) {
        this.tab = tab;

        //如果之前有分割线。先删除
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            // Scanning from the last index down keeps the remaining indexes valid after each
            // removal. Every DividerDecoration goes, including the shared one added by an earlier
            // setTab, so it is never added twice.
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            if (decoration instanceof DividerDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }

        // Clears the previous tab's spacing; ALL sets no footer space after this, so it keeps
        // whatever reset leaves.
        decoration.reset();

        //根据Tab生成对应的分割线规则
        if (tab == DynamicTab.IMPRESS) {
            //印象
            adapter = new ImpressAdapter();
            // IMPRESS uses no header gap and 8dp between items and after the last one.
            int dynamicSpace = DensityUtils.dp2px(8.0F);
            decoration.setHeaderSpace(0);
            decoration.setItemSpace(dynamicSpace);
            decoration.setFooterSpace(dynamicSpace);
        } else {
            if (tab == DynamicTab.RELATED) {
                adapter = new RelateListAdapter();//已关联数据
            } else {
                adapter = new DynamicListAdapter();
            }
            int dynamicHeaderSpace = DensityUtils.dp2px(12.0F);
            // RELATED uses 24dp between items and a 60dp footer. MUSIC, MOVIE and BOOK use 8dp
            // between items and a 12dp footer, equal to the header.
            int dynamicSpace = DensityUtils.dp2px(tab == DynamicTab.RELATED ? 24.0F : 8.0F);//已关联页的动态列表偏大
            decoration.setHeaderSpace(dynamicHeaderSpace);
            decoration.setItemSpace(dynamicSpace);
            if (tab == DynamicTab.RELATED) {
                int dynamicFooterSpace = DensityUtils.dp2px(60.0F);//已关联页的底部留大
                decoration.setFooterSpace(dynamicFooterSpace);
            } else if (tab == DynamicTab.ALL) {
                //全部不用设置这些
            } else {
                decoration.setFooterSpace(dynamicHeaderSpace);
            }
        }

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // Enables the footer for ALL. For RELATED, user info is shown only when its adapter is a
        // DynamicListAdapter.
        if (tab == DynamicTab.ALL && adapter instanceof DynamicListAdapter) {
            DynamicListAdapter listAdapter = (DynamicListAdapter) adapter;
            listAdapter.setFooterEnabled(true);
        } else if (tab == DynamicTab.RELATED && adapter instanceof DynamicListAdapter) {
            DynamicListAdapter listAdapter = (DynamicListAdapter) adapter;
            listAdapter.setShowUserInfo(true);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On a re-attach only, not the first attach, the list adapter is asked to refresh its like
        // state through notifyLikeChanged.
        if (wasDetached && adapter instanceof DynamicListAdapter) {
            DynamicListAdapter listAdapter = (DynamicListAdapter) adapter;
            listAdapter.notifyLikeChanged();
        }
        wasDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wasDetached = true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Issues the first request at most once. started is set even when no listener is present or a
     * load is in flight, so a later call does nothing.
     */
    public void loadMore() {
        if (!started) {
            started = true;
            if (listener != null && !loading) {
                loading = true;
                listener.load(tab, breakpoint);
            }
        }
    }

    public void setListener(DynamicLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host clear the in-flight flag, for example after showImpressList, which leaves it
     * unchanged.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    /**
     * Only a DynamicListAdapter receives the data and updates hasMore; with other adapters hasMore
     * keeps its previous value. In every case it hides the empty view and clears loading.
     */
    public void showDynamicList(boolean refresh, DynamicListBean dynamicBean) {
        if (adapter instanceof DynamicListAdapter) {
            DynamicListAdapter listAdapter = (DynamicListAdapter) adapter;

            listAdapter.setData(refresh, dynamicBean);

            hasMore = listAdapter.hasMore();

            recyclerView.getItemDecorationAt(0);
        }

        emptyView.setVisibility(GONE);
        // Footer space appears only when no further page exists.
        decoration.setShowFooter(!hasMore);//是否底部留位置

        // A bean without a timelines object keeps the previous breakpoint.
        if (dynamicBean != null && dynamicBean.getTimelines() != null) {
            breakpoint = dynamicBean.getTimelines().getBreakpoint();
        }
        loading = false;
    }


    /**
     * A null page clears the impress adapter with a count of 0 and returns early. In that case
     * breakpoint, hasMore, loading and the empty view are all left as they were.
     */
    public void showImpressList(boolean refresh, ServerPageBean<LinkupBean> pageBean) {
        if (pageBean == null) {
            if (adapter instanceof ImpressAdapter) {
                ((ImpressAdapter) adapter).setData(refresh, null, 0L);
            }
            return;
        }
        List<LinkupBean> linkups = pageBean.getItems();
        long count = pageBean.getCount();
        breakpoint = pageBean.getBreakpoint();

        emptyView.setVisibility(GONE);

        if (adapter instanceof ImpressAdapter) {
            ((ImpressAdapter) adapter).setData(refresh, linkups, count);
        }

        // Compares rows shown with the server total. Example: 20 rows of 45 gives hasMore true; 45
        // of 45 gives false.
        hasMore = adapter.getItemCount() < count;
    }

    /**
     * timelinesBean must be non-null. It is wrapped with the user and its count so it can go
     * through showDynamicList, which sets the breakpoint again from the same bean.
     */
    public void showTimelines(boolean refresh, DynamicTimelinesBean timelinesBean, UserBean userBean) {
        DynamicListBean dynamicBean = new DynamicListBean();
        dynamicBean.setOtherCount(timelinesBean.getCount());

        dynamicBean.setTimelines(timelinesBean);
        dynamicBean.setUser(userBean);

        breakpoint = timelinesBean.getBreakpoint();
        showDynamicList(refresh, dynamicBean);
    }

    /**
     * Patches the comment text of a loaded item without reloading; does nothing unless the adapter
     * is a DynamicListAdapter.
     */
    public void updateComment(TimelineBean timelineBean, String comment) {
        if (!(adapter instanceof DynamicListAdapter)) {
            return;
        }
        DynamicListAdapter adapter = (DynamicListAdapter) this.adapter;
        List<TimelineBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            TimelineBean item = items.get(i);
            // Matches by id and does not stop at the first match, so every row with that id is
            // updated.
            if (item.getId() == timelineBean.getId()) {
                if (item.getMeta() == null) {
                    // Items without meta get a new MetaBean so the comment can be stored.
                    item.setMeta(new MetaBean());
                }
                item.getMeta().setHitOnContent(comment);
                // The payload lets the adapter rebind only the comment part of the row.
                adapter.notifyItemChanged(i, "PAYLOAD_COMMENT");
            }

        }
    }


    /**
     * Always clears loading. When resetBreakpoint is true, paging also restarts, so the next
     * request asks for the first page.
     */
    public void showStatusAndReset(boolean resetBreakpoint, int status,
                                   String message) {
        loading = false;
        if (resetBreakpoint) {
            hasMore = true;
            breakpoint = null;
        }
        // The paging state above is already updated even when there is no empty view.
        if (emptyView == null) return;
        // An empty or null message falls back to the no-network text; the icon is always the
        // no-wifi drawable.
        if (TextUtils.isEmpty(message))
            message = getContext().getApplicationContext().getString(R.string.s_no_available_network);
        emptyView.setEmpty(message, R.drawable.empty_no_wifi);
        emptyView.setStatus(status);
    }

    public void showStatus(int status, String message) {
        showStatusAndReset(false, status, message);
    }

    /**
     * MUSIC, MOVIE and BOOK append count, for example "<label> 12". RELATED returns null.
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
        } else if (tab == DynamicTab.IMPRESS) {
            title = getResources().getString(R.string.dynamic_tab_impress);
        }

        return title;
    }
}
