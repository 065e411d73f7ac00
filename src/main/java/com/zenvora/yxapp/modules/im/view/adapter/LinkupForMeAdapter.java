/*
 * Feeds a RecyclerView with LinkupBean entries, one row each, showing the poster's avatar, name,
 * gender badge, a time label and a rounded thumbnail of the related timeline post. updateItems
 * either appends a page or replaces every row when isFresh is set, and onBindViewHolder hands each
 * entry to WantMeetViewHolder.bind. A tap on the thumbnail either fetches the post's details
 * through HttpManager and acts on the result, or posts an RxBus event directly, and then sends a
 * log record. A tap anywhere else on the row opens the author's DynamicListActivity.
 */
package com.zenvora.yxapp.modules.im.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseRecyclerAdapter;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 想见我adapter
 */
public class LinkupForMeAdapter extends BaseRecyclerAdapter<LinkupForMeAdapter.WantMeetViewHolder> {

    /**
     * Backing list owned by the adapter; updateItems copies the caller's entries into it with
     * addAll instead of keeping the caller's list.
     */
    private List<LinkupBean> items = new ArrayList<>();

    public LinkupForMeAdapter(Context context) {
        super(context);
    }

    /**
     * 添加数据
     *
     * @param list
     * @param isFresh
     */
    public void updateItems(List<LinkupBean> list, boolean isFresh) {
        // A null or empty page changes nothing, so even a fresh load with no results leaves the
        // old rows on screen.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (isFresh) {
            // The count is taken before clear so the removal notice covers exactly the old rows,
            // e.g. 10 old rows gives notifyItemRangeRemoved(0, 10).
            int count = items.size();
            items.clear();
            notifyItemRangeRemoved(0, count);
        }
        // start is the first new position: 0 after a refresh, otherwise the old size. The second
        // argument to notifyItemRangeInserted is the page size, e.g. 20 rows plus a page of 10
        // inserts positions 20 to 29.
        final int start = items.size();
        final int end = list.size();
        items.addAll(list);
        notifyItemRangeInserted(start, end);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WantMeetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the inflated row
        // still gets the parent's layout params.
        return new WantMeetViewHolder(getInflater().inflate(R.layout.item_link_up_for_me, parent, false));
    }

    @Override
    public void onBindViewHolder(WantMeetViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class WantMeetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivAvatar;
        ImageView ivGender;
        ImageView ivDynamic;
        ResizeTextView tvName;
        TextView tvTime;
        ImageView mDynamicTypeIv;
        FrameLayout mVideoCoverContainer;
        /**
         * The entry this row currently shows, replaced on every bind so onClick acts on whatever
         * the row holds at tap time.
         */
        LinkupBean bean;

        public WantMeetViewHolder(View view) {
            super(view);
            // Fills the view fields through the matching _ViewBinding class. The whole row shares
            // this holder as its click listener, and bind adds the same listener to ivDynamic, so
            // onClick tells the two apart by the view it receives.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bind(LinkupBean bean) {
            this.bean = bean;
            final Context context = itemView.getContext();
            // Timeline type 7 shows the music badge over a default-music placeholder, and type 8
            // shows the video badge over the dynamic-not-support placeholder. Any other type hides
            // the badge and loads the thumbnail with no placeholder.
            if (bean.getTimelineType() == 7) {
                GlideUtils.loadUrlRounded(context, bean.getDisplayUrl(), R.drawable.icon_default_music, ivDynamic, 4);
                mDynamicTypeIv.setVisibility(View.VISIBLE);
                mDynamicTypeIv.setImageResource(R.drawable.icon_type_music);
            } else if (bean.getTimelineType() == 8) {
                mDynamicTypeIv.setVisibility(View.VISIBLE);
                mDynamicTypeIv.setImageResource(R.drawable.icon_type_video);
                GlideUtils.loadUrlRounded(context, bean.getDisplayUrl(), R.drawable.icon_dynamic_not_support, ivDynamic, 4);
            } else {
                GlideUtils.loadRounded(context, bean.getDisplayUrl(), ivDynamic, 4);
                mDynamicTypeIv.setVisibility(View.GONE);
            }
            GlideUtils.loadRounded(context, bean.getDisplayUrl(), ivDynamic, 4);
            final UserBean userBean = bean.getUser();
            // The avatar uses the thumbnail URL when it is set, and falls back to the full avatar
            // URL when it is null or empty.
            GlideUtils.loadAvatar(context, TextUtils.isEmpty(userBean.getThumbnail()) ? userBean.getAvatar() : userBean.getThumbnail(), ivAvatar);
            tvName.setText(userBean.getDisplayName());
            // A gender value of 2 gets the female badge; any other value gets the male one.
            ivGender.setImageResource(userBean.getGender() == 2
                    ? R.drawable.ic_female_border : R.drawable.ic_male_border);
            tvTime.setText(DateUtils.formatTime(bean.getCreatedTime()));
            ivDynamic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == ivDynamic) {
                // Types 7 and 8 fetch the post by timeline id before acting. Other types post
                // EventMessage code 63 with the entry and the thumbnail view straight away.
                if (bean != null && bean.getTimelineType() == 7 || bean.getTimelineType() == 8) {
                    HttpCallback httpCallback = new HttpCallback() {
                        @Override
                        public void onSuccess(String message, JSONObject jsonObject) {
                            // Only a reply whose code field is 0 is used; a missing code reads as
                            // -1 and, like any other nonzero code, is dropped.
                            final int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                TimelineBean timeLineBean = JsonUtils.fromJson(data.toString(), TimelineBean.class);
                                if (timeLineBean != null) {
                                    // Branches on the type in the fetched data, not in the list
                                    // entry. Type 7 opens DynamicDetailActivity with the bean in
                                    // the "data" extra. Type 8 with video info gets a player for
                                    // the video URL from PlayerManager and posts event code 61
                                    // carrying the bean, that player, the shared player view, the
                                    // thumbnail and its container to whoever subscribes.
                                    if (timeLineBean.getType() == 7) {
                                        Intent intent = new Intent(itemView.getContext(), DynamicDetailActivity.class);
                                        intent.putExtra("data", timeLineBean);
                                        itemView.getContext().startActivity(intent);
                                    } else if (timeLineBean.getType() == 8) {
                                        TimelineVideoBean videoBean = timeLineBean.getTimelineVideo();
                                        if (videoBean != null) {
                                            SimpleExoPlayer player = PlayerManager.getInstance().getPlayer(videoBean.getVideoUrl());
                                            RxBusHelper.post2(new EventMessage(61, timeLineBean,
                                                    player, PlayerManager.getInstance().getPlayerView(), ivDynamic, mVideoCoverContainer));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {

                        }

                        @Override
                        public void onStart() {

                        }
                    };
                    HttpManager.getInstance().getTimelineInfo(httpCallback, bean.getTimelineId());
                } else {
                    RxBusHelper.post2(new EventMessage(63, bean, ivDynamic));
                }
                // 打点上传
                HttpManager.getInstance().logBasicWithUid(102,
                        "momentId",
                        bean.getTimelineId(),//动态ID
                        "fromGender",
                        PrefsManager.getInstance().getUserInfo().getUser().getGender(),//当前用户性别
                        "toGender",
                        bean.getUser().getGender(),//动态作者性别
                        "path",
                        3,
                        "momentType",
                        bean.getTimelineType(),
                        "momentUid",
                        bean.getUser().getUid()
                );
            } else {
                // Any view other than the thumbnail, that is the row itself, opens the author's
                // timeline list by uid.
                DynamicListActivity.start(itemView.getContext(), bean.getUser().getUid());
            }
        }
    }


}
