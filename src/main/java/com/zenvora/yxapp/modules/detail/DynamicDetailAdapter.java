/*
 * Lists a post's likes and comments in one RecyclerView: an optional first row shows liker avatars
 * in two flex rows, and each later row is one comment. The dialog feeds it through updateLikes,
 * which chooses whether the header row is inserted, changed or removed, and through
 * appendComments, which adds rows after the existing comments. Whenever hasLikes() is true,
 * comment positions shift by one, and getItemCount, getItemViewType and onBindViewHolder must all
 * apply that same offset.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CommentBean;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "点赞+评论"列表
 */
public class DynamicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view type. Comment rows get the default type from RecyclerView.Adapter, and
     * onCreateViewHolder treats any type other than this one as a comment.
     */
    private static final int TYPE_LIKE = 1;

    private List<LinkupBean> likes;
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * 点赞总数
     */
    private long likeCount;
    /**
     * Passed unchanged to DynamicLikeListActivity when the more tile is tapped.
     */
    private String breakpoint;
    private long timelineId;
    private int pageSize;

    private boolean hasLikes() {
        return likes != null && !likes.isEmpty();
    }

    /**
     * New comments go after the current ones. Example: with a header and 3 comments, start is 1 +
     * 3 = 4, and a page of 10 fills positions 4 to 13. Null or empty input notifies nothing.
     */
    public void appendComments(List<CommentBean> comments) {
        if (comments != null && !comments.isEmpty()) {
            int start = (hasLikes() ? 1 : 0) + this.comments.size();
            int count = comments.size();
            this.comments.addAll(comments);
            notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public int getItemCount() {
        return (comments != null ? comments.size() : 0) + (hasLikes() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while likes is non-empty.
        if (hasLikes() && position == 0) return TYPE_LIKE;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The comment index is the position minus the header offset. The second argument is true
        // only for the first comment row (position 1 with a header, 0 without), so only that row
        // shows ivHi.
        if (getItemViewType(position) == TYPE_LIKE) {
            ((LikeHolder) holder).bind(timelineId, likes, breakpoint, likeCount, pageSize);
        } else {
            ((CommentHolder) holder).bind(comments.get(position - (hasLikes() ? 1 : 0)), position == (hasLikes() ? 1 : 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LIKE ?
                new LikeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_like, parent, false)) :
                new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_comment, parent, false));
    }

    /**
     * Compares header presence before and after replacing the like data, because each notify call
     * has to match the real change in item count. Example: empty before and 5 likes now gives 0 <
     * 1 and notifyItemInserted(0), which shifts every comment down one. A header present both
     * times is only rebound, and empty both times notifies nothing.
     */
    public void updateLikes(List<LinkupBean> likes, long likeCount, String breakpoint,
                            long timelineId, int pageSize) {
        int count = hasLikes() ? 1 : 0;
        this.likes = likes;
        this.likeCount = likeCount;
        this.breakpoint = breakpoint;
        this.timelineId = timelineId;
        this.pageSize = pageSize;
        int countNow = hasLikes() ? 1 : 0;
        if (count < countNow) {
            notifyItemInserted(0);
        } else if (count == countNow && countNow > 0) {
            notifyItemChanged(0);
        } else if (count > countNow) {
            notifyItemRemoved(0);
        }
    }

    static class LikeHolder extends RecyclerView.ViewHolder {
        private static final int iconSize = DensityUtils.dpToPx(32.0F);

        FlexboxLayout flexLine1;
        FlexboxLayout flexLine2;

        public LikeHolder(View itemView) {
            super(itemView);
            // Any children from the layout are cleared, so the rows start from zero.
            ButterKnife.bind(this, itemView);
            flexLine1.removeAllViews();
            flexLine2.removeAllViews();
        }

        public void bind(long timelineId, List<LinkupBean> likes, String breakpoint, long likeCount, int pageSize) {
            // Icons are rebuilt on every bind of a holder, dropping the set from any earlier bind.
            flexLine1.removeAllViews();
            flexLine2.removeAllViews();
            final Context context = itemView.getContext();

            // Example with pageSize 8: total is 16 slots. With 20 likes loaded and likeCount 30,
            // likeCount exceeds 16, so displaySize is min(20, 15) = 15, keeping the last slot for
            // the more tile. With 5 likes and likeCount 5 it is 5, and only row one is made
            // visible.
            final int total = pageSize * 2;
            final int count = likes.size();
            final int displaySize = Math.min(count, likeCount > total ? Math.min(count, total - 1) : count);
            if (displaySize > 0) flexLine1.setVisibility(View.VISIBLE);
            if (displaySize > pageSize) flexLine2.setVisibility(View.VISIBLE);

            // Creates total image views, the first pageSize in row one and the rest in row two.
            // Slots at or past the number of loaded likes get no image, so the grid keeps its
            // shape.
            for (int i = 0; i < total; i++) {
                ImageView ivIcon = new ImageView(context);
                ivIcon.setLayoutParams(new FlexboxLayout.LayoutParams(iconSize, iconSize));
                ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (i < pageSize) flexLine1.addView(ivIcon);
                else flexLine2.addView(ivIcon);

                if (i < count) {
                    UserBean user = likes.get(i).getUser();
                    GlideUtils.loadAvatar(context, TextUtils.isEmpty(user.getThumbnail()) ? user.getAvatar() : user.getThumbnail(), ivIcon);
                    ivIcon.setOnClickListener(v -> {
                        // A negative uid ignores the tap; a uid of 0 still opens
                        // DynamicListActivity.
                        if (user.getUid() < 0L) return;
                        DynamicListActivity.start(context, user.getUid());
                    });
                }
            }

            // When likeCount is above the slot count, the last image view in row two is swapped
            // for a tile that opens DynamicLikeListActivity with the loaded likes, the timeline id
            // and the breakpoint.
            if (likeCount > total) {
                TextView tvMore = new TextView(context);
                tvMore.setLayoutParams(new FlexboxLayout.LayoutParams(iconSize, iconSize));
                tvMore.setText(R.string.dynamic_like_more);
                tvMore.setBackgroundResource(R.drawable.like_more_bg);
                tvMore.setTextColor(context.getApplicationContext().getResources().getColor(R.color.app_theme2));
                tvMore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMore.setTextSize(10F);
                tvMore.setGravity(Gravity.CENTER);
                tvMore.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        DynamicLikeListActivity.start(context, likes, timelineId, breakpoint);
                    }
                });

                // After the loop, row two holds total minus pageSize views, so removing its last
                // child frees the final slot for the tile.
                flexLine2.removeViewAt(flexLine2.getChildCount() - 1);
                flexLine2.addView(tvMore);
            }
        }
    }

    static class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivHi;
        ImageView ivAvatar;
        ResizeTextView tvName;
        TextView tvComment;
        TextView tvTime;

        private CommentBean comment;

        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(CommentBean comment, boolean isHi) {
            this.comment = comment;
            UserBean user = comment.getUser();
            GlideUtils.loadAvatar(itemView.getContext(),
                    TextUtils.isEmpty(user.getThumbnail()) ? user.getAvatar() : user.getThumbnail(), ivAvatar);
            tvName.setText(user.getDisplayName());
            tvComment.setText(comment.getContent());
            tvTime.setText(DateUtils.formatRelativeTime(comment.getCreatedTime()));

            // INVISIBLE rather than GONE keeps the icon's space in every comment row.
            ivHi.setVisibility(isHi ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only a positive uid opens DynamicListActivity. A holder not yet bound, a missing
            // user, or a uid of 0 or below does nothing.
            if (comment != null && comment.getUser() != null && comment.getUser().getUid() > 0L)
                DynamicListActivity.start(itemView.getContext(), comment.getUser().getUid());
        }
    }
}
