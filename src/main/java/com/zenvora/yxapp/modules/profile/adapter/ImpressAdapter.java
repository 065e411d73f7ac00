/*
 * Shows the likes and comments on a user's moments in a RecyclerView, with a shared marker item
 * for the empty state. setData clears, appends pages and adds or drops the marker, then reports
 * the exact ranges that changed. Each item's type picks its row: 2 is a comment row, 1 is a like
 * row, and anything else, including the marker's -1, is the empty footer. Tapping a like or
 * comment row fetches details for music and video moments, posts an event for the other types, and
 * always logs the tap.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户相关的动态(点赞和评论)
 */
public class ImpressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds at most one emptyItem, because it is added only after a contains check.
     */
    private List<LinkupBean> items = new ArrayList<>();
    /**
     * One static marker is shared by every adapter instance; its type of -1 routes it to the empty
     * footer in onCreateViewHolder.
     */
    private static final LinkupBean emptyItem = new LinkupBean();

    static {
        emptyItem.setType(-1);
    }

    /**
     * With refresh set, existing items are cleared first. A positive timelineId removes any marker
     * and never adds one, while a zero or negative timelineId adds the marker when results are
     * null or empty. For example, a refresh with no results and timelineId 0 clears the list and
     * then inserts only the marker at 0; a page of 5 results with timelineId 42 drops the marker
     * and inserts the 5 results where it was.
     */
    public void setData(boolean refresh, List<LinkupBean> results, long timelineId) {
        int oldCount = 0;
        int newCount = 0;
        if (refresh) {
            oldCount = items.size();
            items.clear();
            // The removal is reported before anything is added, so each notification matches the
            // list at that step.
            notifyItemRangeRemoved(0, oldCount);
        }
        if (timelineId > 0 && items.contains(emptyItem)) {
            int index = items.indexOf(emptyItem);
            items.remove(emptyItem);
            notifyItemRemoved(index);
        }
        // The insert range starts at the size left after the clear and the marker removal.
        oldCount = items.size();
        if (results != null && results.size() > 0) {
            newCount = results.size();
        }
        if (results != null) {
            items.addAll(results);
        }
        if ((results == null || results.isEmpty()) && timelineId <= 0) {
            // The contains check keeps a second marker out when an empty load repeats without a
            // refresh.
            if (!items.contains(emptyItem)) {
                items.add(emptyItem);
                ++newCount;
            }
        }
        // newCount is the number of results plus one if the marker was added; with neither, an
        // empty range is reported.
        notifyItemRangeInserted(oldCount, newCount);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type decides which holder onCreateViewHolder builds for this position.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LinkupBean bean = items.get(position);
        // CommentHolder extends LikeHolder, so this branch binds both row kinds, and the empty
        // footer needs no data.
        if (holder instanceof LikeHolder) {
            ((LikeHolder) holder).bindItem(bean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            holder = new CommentHolder(mInflater.inflate(R.layout.item_dynamic_comment, parent, false));
            // Only tappable rows get press feedback; the footer does not.
            ViewUtils.attachPressFeedback(holder.itemView);
        } else if (viewType == 1) {
            holder = new LikeHolder(mInflater.inflate(R.layout.item_dynamic_like, parent, false));
            ViewUtils.attachPressFeedback(holder.itemView);
        } else {
            // Empty
            holder = new EmptyHolder(mInflater.inflate(R.layout.item_dynamic_other_footer, parent, false));
        }
        return holder;
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tvLargeTip;

        public EmptyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The footer's text is set once here, because onBindViewHolder never binds it.
            tvLargeTip.setText(R.string.dynamic_empty_impress);
        }
    }

    static class CommentHolder extends LikeHolder {
        TextView tvComment;

        public CommentHolder(View itemView) {
            super(itemView);
            // This bind fills tvComment, which bindItem below needs after the like fields are set.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindItem(LinkupBean item) {
            super.bindItem(item);
            tvComment.setText(item.getContent());
        }
    }

    static class LikeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivAvatar;

        ImageView ivGender;

        ImageView ivDynamic;

        ResizeTextView tvName;

        TextView tvTime;

        /**
         * The item last bound, read by onClick; it is set in bindItem.
         */
        LinkupBean bean;
        ImageView mDynamicTypeIv;
        FrameLayout mDynamicTypeContainer;

        /**
         * The item view's context, used to start the detail screen from the callback.
         */
        private Context context;

        public LikeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            context = itemView.getContext();
        }

        @Override
        public void onClick(View v) {
            // 音乐(7)或视频(8)动态先拉取详情
            if (bean.getTimelineType() == 7 || bean.getTimelineType() == 8) {
                // For music or video moments, the full moment is fetched by timeline id first; a
                // response code of 0 and a parsable data object are required before anything
                // opens.
                HttpManager.getInstance().getTimelineInfo(new ApiCallback() {
                    @Override
                    public void onSuccess(String response, JSONObject result) {
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            TimelineBean data = JsonUtils.fromJson(result.optJSONObject("data").toString(), TimelineBean.class);
                            if (data != null) {
                                // Music opens the detail screen with the fetched moment. Video
                                // builds a player for its URL and posts event 61 carrying the
                                // player, its data source factory, the preview image and the type
                                // container.
                                if (data.getType() == 7) {
                                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                                    intent.putExtra("data", data);
                                    LikeHolder.this.context.startActivity(intent);
                                } else if (data.getType() == 8) {
                                    TimelineVideoBean video = data.getTimelineVideo();
                                    if (video != null) {
                                        SimpleExoPlayer player = PlayerManager.getInstance().createPlayer(video.getVideoUrl());
                                        EventMessage msg = new EventMessage(61, data, player, PlayerManager.getInstance().getDataSourceFactory(), LikeHolder.this.ivDynamic, mDynamicTypeContainer);
                                        RxBusHelper.post2(msg);
                                    }
                                }
                            }
                        }
                    }

                    // A failed request leaves the screen unchanged; the log call below has already
                    // run, since it is outside the callback.
                    @Override
                    public void onFailure(int status, String error) {

                    }
                }, bean.getTimelineId());
            } else {
                UserBean userBean = bean.getUser();
                // isSelf is true when the moment has no user, or when its uid equals the stored
                // uid2.
                boolean isSelf = userBean == null || userBean.getUid() == PrefsManager.getInstance().getUid2();
                // Other moment types post event 63 with the bean, the preview image and that flag.
                EventMessage eventMessage = new EventMessage(63, bean, this.ivDynamic, isSelf);
                RxBusHelper.post2(eventMessage);
            }
            // Sent on every tap without waiting for any fetch, with the viewer's gender, the
            // moment owner's gender and uid, and the moment id and type.
            HttpManager.getInstance().logBasicWithUid(102,
                    "momentId", bean.getTimelineId(),
                    "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                    "toGender", bean.getUser().getGender(),
                    "path", 3, // 路径：个人主页-印象
                    "momentType", bean.getTimelineType(),
                    "momentUid", bean.getUser().getUid()
            );
        }

        public void bindItem(LinkupBean item) {
            // Stored so onClick acts on the item currently shown in this holder.
            bean = item;
            Context context = itemView.getContext();
            if (item.getTimelineType() == 7) {
                // Music moments get a music placeholder, and both branches round the corners with
                // radius 4.
                GlideUtils.loadUrlRounded(context, item.getDisplayUrl(), R.drawable.icon_default_music, this.ivDynamic, 4);
            } else {
                GlideUtils.loadRounded(context, item.getDisplayUrl(), this.ivDynamic, 4);
            }

            UserBean user = item.getUser();
            // The thumbnail is preferred, and the full avatar is used only when the thumbnail is
            // null or empty.
            GlideUtils.loadAvatar(context, TextUtils.isEmpty(user.getThumbnail()) ? user.getAvatar() : user.getThumbnail(), ivAvatar);

            tvName.setText(user.getDisplayName());
            // Gender 2 shows the female icon, and any other value shows the male one.
            ivGender.setImageResource(user.getGender() == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);

            tvTime.setText(DateUtils.formatRelativeTime(item.getCreatedTime()));

            // Only types 7 and 8 show a type badge; setting GONE for the rest also hides a badge
            // left on a recycled holder.
            if (item.getTimelineType() == 7) {
                mDynamicTypeIv.setVisibility(View.VISIBLE);
                mDynamicTypeIv.setImageResource(R.drawable.icon_type_music);
            } else if (item.getTimelineType() == 8) {
                mDynamicTypeIv.setVisibility(View.VISIBLE);
                mDynamicTypeIv.setImageResource(R.drawable.icon_type_video);
            } else {
                // 其他类型不显示类型图标
                mDynamicTypeIv.setVisibility(View.GONE);
            }
        }
    }
}
