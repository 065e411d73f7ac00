/*
 * Full-screen list of a post's likes. start() packs the likes already loaded, the timeline id and
 * a breakpoint into the intent. initData seeds DynamicLikeAdapter with them and hands the id and
 * breakpoint to LikeListLoader, which fetches further pages on scroll and reports through
 * onLikesLoaded. initData uses the adapter and loader created in initView, so initView has to run
 * first.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.loader.LikeListLoader;
import com.zenvora.yxapp.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class DynamicLikeListActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvRight;
    RelativeLayout rlTitle;
    RecyclerView rvLike;

    private DynamicLikeAdapter adapter;
    private LikeListLoader presenter;
    /**
     * Cleared once the adapter holds at least the like total reported by the loader.
     */
    private boolean hasMore = true;

    private long timelineId;

    private void loadMore() {
        if (presenter != null) presenter.loadMore();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) { finish(); return; }

        List<LinkupBean> likes = intent.getParcelableArrayListExtra("items");
        // A missing id yields -1.
        long timelineId = intent.getLongExtra("timelineId", -1L);
        String breakpoint = intent.getStringExtra("breakpoint");

        // appendLikes ignores a null list, so a missing extra leaves the list empty.
        adapter.appendLikes(likes);
        this.timelineId = timelineId;

        presenter.setParams(timelineId, breakpoint);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_dynamic_like_list);
        StatusBarUtils.makeStatusBarTransparent(this);
        ButterKnife.bind(this);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.activity_title_link_up_for_me));
        ivBack.setOnClickListener(v -> finish());

        presenter = new LikeListLoader();
        presenter.attach(this);

        adapter = new DynamicLikeAdapter();
        rvLike.setLayoutManager(new LinearLayoutManager(this));
        rvLike.setAdapter(adapter);
        rvLike.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    // Requests a page when scrolling stops within two rows of the end and more
                    // likes remain.
                    if (hasMore && lastVisibleItemPosition >= totalItemCount - 2)
                        loadMore();
                }
            }
        });
    }

    public static void start(Context context, List<LinkupBean> likes, long timelineId, String breakpoint) {
        Intent intent = new Intent(context, DynamicLikeListActivity.class);
        // Copies the likes into an ArrayList because the extra call takes that type, which also
        // requires LinkupBean to be Parcelable.
        intent.putParcelableArrayListExtra("items", new ArrayList<>(likes));
        intent.putExtra("timelineId", timelineId);
        intent.putExtra("breakpoint", breakpoint);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onFinishing() {

    }

    public void onLikesLoaded(List<LinkupBean> likes, long likeCount) {
        adapter.appendLikes(likes);

        // Example: 20 rows after this page against a likeCount of 20 gives false, so scrolling
        // stops asking for more.
        hasMore = adapter.getItemCount() < likeCount;
    }
}
