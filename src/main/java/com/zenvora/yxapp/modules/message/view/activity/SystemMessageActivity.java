/*
 * Shows system messages in a RecyclerView. The first page is loaded in initData. onScrolled asks
 * for the next page when the last row becomes visible, provided no request is pending and the last
 * page said more exist. The presenter answers through onDataLoaded, which adds the page, resets
 * the paging flags and switches between the list and the empty view. Rows with empty content use
 * the picture layout, and the others use the activity layout.
 */
package com.zenvora.yxapp.modules.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.SystemMessageBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.message.adapter.MessageActivityHolder;
import com.zenvora.yxapp.modules.message.adapter.MessagePicHolder;
import com.zenvora.yxapp.presenter.message.SystemMessagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages: one page from SystemMessagePresenter at a time, the next page when the list is
 * scrolled to its end. A message with text is shown by MessageActivityHolder (a tap opens its
 * url), a picture-only message by MessagePicHolder.
 */
public class SystemMessageActivity extends BaseActivity {

    private static final int TYPE_ACTIVITY = 0;
    private static final int TYPE_PIC = 1;

    private RecyclerView recyclerView;
    private View emptyView;
    private SystemMessagePresenter presenter;
    private final List<SystemMessageBean.DataBean.ItemsBean> items = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /** True while a page is asked for, or once the server said there is no further page. */
    private boolean loading;
    /**
     * Set from the last page's breakpoint: an empty or missing breakpoint, or a null page, stops
     * further loading.
     */
    private boolean hasMore = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_system_message);
        TextView title = findViewById(R.id.white_tv_title);
        title.setText(R.string.mine_system_message_title);
        findViewById(R.id.white_iv_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.ll_empty_view);
        recyclerView = findViewById(R.id.sys_message_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Runs on every scroll step. The two flags stop duplicate requests while one is
                // pending and any request once the list is complete.
                if (!loading && hasMore
                        && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadMessages(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new SystemMessagePresenter();
        presenter.attachView(this);
        loadMessages(true);
    }

    private void loadMessages(boolean isRefresh) {
        // Set before the request so that scroll events arriving before the reply do not ask again.
        // Only onDataLoaded clears it.
        loading = true;
        presenter.loadMessages(isRefresh);
    }

    /**
     * Called by the presenter with one page; a refresh replaces the list, a further page is
     * appended.
     */
    public void onDataLoaded(boolean isRefresh, SystemMessageBean.DataBean data) {
        loading = false;
        if (isRefresh) {
            // A refresh empties the list first, so the page replaces rather than adds to earlier
            // rows.
            items.clear();
        }
        if (data != null && data.getItems() != null) {
            items.addAll(data.getItems());
        }
        hasMore = data != null && !TextUtils.isEmpty(data.getBreakpoint());
        adapter.notifyDataSetChanged();
        // The empty view and the list are exclusive: exactly one is visible.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The row type depends only on whether content is empty. onBindViewHolder relies on
            // this to cast the holder.
            return TextUtils.isEmpty(items.get(position).getContent()) ? TYPE_PIC : TYPE_ACTIVITY;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_PIC) {
                MessagePicHolder holder = new MessagePicHolder(
                        inflater.inflate(R.layout.item_sys_message_pic, parent, false), SystemMessageActivity.this);
                holder.setClickListener((view, position) -> {
                    // The position is bounds-checked because the list can change between binding
                    // and the tap. Rows without a url do not react.
                    if (position >= 0 && position < items.size()
                            && !TextUtils.isEmpty(items.get(position).getUrl())) {
                        H5Activity.start(SystemMessageActivity.this, items.get(position).getUrl(), "");
                    }
                });
                return holder;
            }
            return new MessageActivityHolder(
                    inflater.inflate(R.layout.item_sys_message_activity, parent, false), SystemMessageActivity.this);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessagePicHolder) {
                ((MessagePicHolder) holder).bind(items.get(position));
            } else {
                ((MessageActivityHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
