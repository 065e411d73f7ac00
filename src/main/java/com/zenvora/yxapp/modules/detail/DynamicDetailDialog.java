/*
 * Shows a post's likes and comments in a bottom sheet through DynamicDetailAdapter, with a
 * CommentListLoader that fetches pages and reports back through onLikesLoaded and
 * onCommentsLoaded. Callers must use newInstance, which sets the loader and the counts that
 * onCreate reads. onCreate binds the views, measures how many avatars fit per row after the first
 * layout, and then requests likes and the first comment page. While hasMore holds, scrolling near
 * the end requests more comments.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CommentBean;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.modules.detail.loader.CommentListLoader;
import com.zenvora.yxapp.util.DensityUtils;

import java.util.List;

/**
 * 动态详情弹框
 */
public class DynamicDetailDialog extends BottomSheetDialog {
    /**
     * Same 32dp edge as the adapter's avatars, used to work out how many fit across the list.
     */
    private static final int iconSize = DensityUtils.dpToPx(32.0F);
    private CommentListLoader presenter;

    RecyclerView rvComment;
    TextView tvEmpty;

    private DynamicDetailAdapter adapter;
    private long timelineId;
    private int likeCount, commentCount;
    /**
     * Set false once the adapter holds at least the total passed to onCommentsLoaded.
     */
    private boolean hasMore = true;
    /**
     * 每行可容纳的点赞头像个数
     */
    private int pageSize = 8;

    public DynamicDetailDialog(Context context) {
        super(context);
    }

    private void loadMore() {
        if (presenter != null) presenter.loadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_dynamic_detail);
        super.onCreate(savedInstanceState);
        presenter.attach(this);
        Window window = getWindow();
        // Clears the background of the Material bottom sheet container so only the dialog layout's
        // own background shows.
        if (window != null) window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        ButterKnife.bind(this);

        adapter = new DynamicDetailAdapter();
        rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        rvComment.setAdapter(adapter);
        rvComment.setItemAnimator(null);
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisible = lm.findLastVisibleItemPosition();
                    int totalItem = lm.getItemCount();
                    // Loads a page once scrolling stops with the last visible row within two of
                    // the end. Example: with 20 items, last visible position 18 gives 18 >= 18, so
                    // a page is requested.
                    if (hasMore && lastVisible >= totalItem - 2) loadMore();
                }
            }
        });

        // With both counts at zero, nothing is requested and only the empty text shows.
        if (likeCount <= 0 && commentCount <= 0) {
            rvComment.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rvComment.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);

            rvComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run once, on the first layout, where
                    // the list width is known.
                    rvComment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int totalWidth = rvComment.getWidth() - DensityUtils.dpToPx(32.0F);
                    // Example: with iconSize 96px and 700px left after the 32dp margin, 768 >=
                    // 700, so 700 / 96 floors to 7 per row; wider lists keep 8. The like request
                    // then asks for two rows' worth.
                    int size = iconSize * 8 >= totalWidth ? (int) ((1.0f * totalWidth) / iconSize) : 8;
                    pageSize = size;

                    presenter.loadLikes(size * 2);
                }
            });
            presenter.loadMore();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loader attachment made in onCreate.
        presenter.detach();
    }

    public static DynamicDetailDialog newInstance(Context context, long timelineId, int likeCount, int commentCount) {
        DynamicDetailDialog dialog = new DynamicDetailDialog(context);
        dialog.presenter = new CommentListLoader(timelineId);
        dialog.timelineId = timelineId;
        dialog.likeCount = likeCount;
        dialog.commentCount = commentCount;

        return dialog;
    }

    public void onLikesLoaded(List<LinkupBean> likes, long likeCount, String breakpoint) {
        if (adapter != null) {
            adapter.updateLikes(likes, likeCount, breakpoint, timelineId, pageSize);
            // Scrolls to the top so the header row, just inserted or changed, is in view.
            rvComment.scrollToPosition(0);
        }
    }

    public void onCommentsLoaded(List<CommentBean> comments, long count) {
        adapter.appendComments(comments);

        hasMore = adapter.getItemCount() < count;
    }
}
