/*
 * Shows timeline entries as cards in a RecyclerView and lets a swipe remove a card. Entries arrive
 * through setMatches, which replaces the list, or addMatches, which appends to it. Both redraw the
 * whole list. Each holder fills in the avatar, a name line with gender icon and age, the topic
 * tag, up to four images and the text. Its click handler opens the entry's detail screen or starts
 * UploadActivity with the entry's topic. The matches list is shared by binding, counting and
 * swiping, and it stays null until the first set or add.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.d.a.e.k;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TopicBean;
import com.zenvora.yxapp.util.AppLogger;
import com.zenvora.yxapp.util.ItemTouchAdapter;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.detail.DetailHelper;
import com.zenvora.yxapp.modules.main.view.MainViewHelper;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as both the RecyclerView adapter and the ItemTouchAdapter, so swipe callbacks change the
 * same list that binding reads.
 */
public class MainContentChatAdapter extends RecyclerView.Adapter<MainContentChatAdapter.MainContentHolder> implements ItemTouchAdapter {

    /**
     * Starts null and is created on the first set or add as a synchronized list. The same list
     * object is reused after that.
     */
    private List<TimelineBean.DataBean> matches;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Obtained once from DetailHelper for this context and passed to openDetail on every detail
     * click.
     */
    private k detailNavigator;

    public MainContentChatAdapter(Context context) {
        this.context = context;
        this.detailNavigator = DetailHelper.getNavigator(context);
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Appends entries after the existing ones. The list must not be null, because its size is
     * logged first. Every row is redrawn, not just the new range.
     */
    public void addMatches(List<TimelineBean.DataBean> list) {
        AppLogger.log("MainContentChatAdapter", "addMatchList mList = " + list.size());
        if (matches == null) {
            matches = Collections.synchronizedList(new ArrayList<>());
        }
        matches.addAll(list);
        AppLogger.log("MainContentChatAdapter", "addMatchList mMatchList = " + matches.size());
        notifyDataSetChanged();
    }

    /**
     * Replaces all entries but keeps the same list object. Clearing and refilling happen inside
     * this one call before the refresh. The argument must not be null.
     */
    public void setMatches(List<TimelineBean.DataBean> list) {
        AppLogger.log("MainContentChatAdapter", "setMatchList mList = " + list.size());
        if (matches == null) {
            matches = Collections.synchronizedList(new ArrayList<>());
        } else {
            matches.clear();
        }
        matches.addAll(list);
        AppLogger.log("MainContentChatAdapter", "mMatchList = " + matches.size());
        notifyDataSetChanged();
    }

    @Override
    public MainContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new MainContentHolder(inflater.inflate(R.layout.item_main_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainContentHolder holder, int position) {
        // This is only reached when getItemCount() is above zero, so matches is non-null here.
        holder.bindView(position, matches.get(position));
    }

    @Override
    public int getItemCount() {
        // Before the first set or add this returns 0, so no row is bound.
        return matches == null ? 0 : matches.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder fromPosition, RecyclerView.ViewHolder toPosition) {

    }

    /**
     * Removes the swiped entry from the data and tells RecyclerView, which animates the removal
     * and shifts later rows up by one.
     */
    @Override
    public void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction) {
        AppLogger.log("MainContentChatAdapter", "onItemSwipe");
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder no longer maps to an entry, for example while a data change
        // is pending. Nothing is removed in that case.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        matches.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelectChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        AppLogger.log("MainContentChatAdapter", "onItemSelectChanged");
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        AppLogger.log("MainContentChatAdapter", "onItemClear");
    }

    /**
     * Declared as an inner class so it can use the adapter's context and detailNavigator. It is
     * its own click listener.
     */
    public class MainContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_pic_4)
        ImageView ivPic4;
        @BindView(R.id.iv_pic_3)
        ImageView ivPic3;
        @BindView(R.id.iv_pic_2)
        ImageView ivPic2;
        @BindView(R.id.iv_pic_1)
        ImageView ivPic1;
        @BindView(R.id.tv_locale)
        TextView tvLocale;
        @BindView(R.id.tv_pic)
        TextView tvPic;
        @BindView(R.id.rl_pic)
        RelativeLayout rlPic;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_signature)
        TextView tvSignature;
        @BindView(R.id.main_content_iv_avatar)
        ImageView mainContentIvAvatar;
        @BindView(R.id.main_content_tv_name)
        TextView mainContentTvName;
        @BindView(R.id.main_content_rl_info)
        RelativeLayout mainContentRlInfo;
        @BindView(R.id.main_content_iv_travel)
        ImageView mainContentIvTravel;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.ll_publish)
        LinearLayout llPublish;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.main_content_rl_like)
        RelativeLayout mainContentRlLike;
        @BindView(R.id.want_to_meet)
        ImageView wantToMeet;
        @BindView(R.id.tv_want_to_meet)
        TextView tvWantToMeet;
        @BindView(R.id.main_content_rl_meet)
        RelativeLayout mainContentRlMeet;
        @BindView(R.id.main_content_rl_function)
        RelativeLayout mainContentRlFunction;

        /**
         * The entry last bound to this holder. onClick reads it, so clicks always act on the entry
         * currently shown.
         */
        TimelineBean.DataBean timeline;

        public MainContentHolder(@NonNull View itemView) {
            super(itemView);
            // Fields are bound before MainViewHelper.attach runs on the same item view.
            ButterKnife.bind(this, itemView);

            MainViewHelper.attach(itemView);

        }

        /**
         * Recycled holders keep the visibility and text from their previous entry, so each branch
         * below sets every picture view explicitly.
         */
        public void bindView(int index, TimelineBean.DataBean timeline) {
            AppLogger.log("MainContentChatAdapter", "bindView timeline = " + timeline);
            this.timeline = timeline;
            // 头像
            GlideUtils.load(context, timeline.getUser().getAvatar(), mainContentIvAvatar);
            // Builds "nickname, three spaces, gender icon, ' / ', age". For a nickname "Ann",
            // gender 2 and age 25 this gives "Ann   " plus the 14×14 female icon plus " / 25".
            // Gender values other than 1 or 2 add no icon.
            SpannableBuilder builder = new SpannableBuilder();
            builder.append(timeline.getUser().getNickname());
            builder.append("   ");
            if (timeline.getUser().getGender() == 1) {
                builder.appendIcon(context, R.drawable.ic_male, 14, 14);
            } else if (timeline.getUser().getGender() == 2) {
                builder.appendIcon(context, R.drawable.ic_female, 14, 14);
            }
            builder.append(" / ");
            builder.append(String.valueOf(timeline.getUser().getMeta().getAge()));
            mainContentTvName.setText(builder);
            // Tag
            tvTag.setText(timeline.getMeta().getTopicContent());
            // One to four images fill that many slots from ivPic1 onward with corner radius 12.
            // Five or more show only the first four. A null or empty list hides all four slots.
            if (null != timeline.getTimelineImages() && timeline.getTimelineImages().size() > 0) {
                if (timeline.getTimelineImages().size() == 1) {
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(0), ivPic1, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.GONE);
                    ivPic3.setVisibility(View.GONE);
                    ivPic4.setVisibility(View.GONE);
                } else if (timeline.getTimelineImages().size() == 2) {
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(1), ivPic2, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.GONE);
                    ivPic4.setVisibility(View.GONE);
                } else if (timeline.getTimelineImages().size() == 3) {
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(1), ivPic2, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(2), ivPic3, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.VISIBLE);
                    ivPic4.setVisibility(View.GONE);
                } else if (timeline.getTimelineImages().size() > 3) {
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(1), ivPic2, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(2), ivPic3, 12);
                    GlideUtils.loadWithRadius(context, timeline.getTimelineImages().get(3), ivPic4, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.VISIBLE);
                    ivPic4.setVisibility(View.VISIBLE);
                }
            } else {
                ivPic1.setVisibility(View.GONE);
                ivPic2.setVisibility(View.GONE);
                ivPic3.setVisibility(View.GONE);
                ivPic4.setVisibility(View.GONE);
            }
            // The count badge text is set here whenever an image list exists, including a list of
            // 0 or 1.
            tvSignature.setText(timeline.getContent());
            if (null != timeline.getTimelineImages()) {
                tvPic.setText(String.valueOf(timeline.getTimelineImages().size()));
            }
            // The meet section is hidden for every entry.
            mainContentRlMeet.setVisibility(View.GONE);

            // The badge is visible only for more than one image. Three images show "3", and one
            // image hides it.
            if (null != timeline.getTimelineImages()) {
                if (timeline.getTimelineImages().size() > 1) {
                    tvPic.setText(String.valueOf(timeline.getTimelineImages().size()));
                    tvPic.setVisibility(View.VISIBLE);
                } else {
                    tvPic.setVisibility(View.GONE);
                }
            }


            // Listeners are set again on every bind. They all point at this holder, which reads
            // the current timeline when clicked.
            ivIcon.setOnClickListener(this);
            tvSignature.setOnClickListener(this);
            llPublish.setOnClickListener(this);
            mainContentRlLike.setOnClickListener(this);
            rlPic.setOnClickListener(this);
        }

        /**
         * The icon, text and picture area open the detail screen with ivPic1 as the view argument.
         * The publish and like areas start UploadActivity with a new topic built from this entry's
         * topic content and topic id.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_icon:
                case R.id.tv_signature:
                case R.id.rl_pic:
                    DetailHelper.openDetail(detailNavigator, timeline, ivPic1, true);
                    break;

                case R.id.ll_publish:
                case R.id.main_content_rl_like:
                    TopicBean.DataBean.ChildTopicListBean topic = new TopicBean.DataBean.ChildTopicListBean();
                    topic.setContent(timeline.getMeta().getTopicContent());
                    topic.setTopicId(timeline.getTopicId());
                    UploadActivity.start(context, topic);
                    break;
            }

        }
    }

}
