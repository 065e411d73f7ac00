/*
 * Shows a match chat as a list: a header row for the chat's user at position 0, followed by that
 * chat's timeline cards. setChat rebuilds the whole list and appendTimelines2 adds more cards.
 * Both give every item a clone of the chat's user. A sentinel item whose id is -100 marks the
 * header and also serves as its view type. A shared set of animators makes the header animations
 * start once per attachment, and detaching from the RecyclerView cancels them.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.util.AnalyticsUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.VideoCoverCardView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MicAdapter extends TimelineContentAdapter {

    /**
     * A single static instance is shared by every MicAdapter. setChat sets a user on it, so that
     * change is visible to all instances.
     */
    private static final TimelineBean headerItem = new TimelineBean();

    static {
        headerItem.setId(-100L);
    }

    /**
     * Non-empty means the header animations are already running. It is cleared on detach so the
     * next header bind starts them again.
     */
    private Set<ObjectAnimator> animators = new HashSet<>();

    /**
     * Read by the header bind and by appendTimelines2. It stays null until setChat receives a
     * non-null chat.
     */
    private MatchChatBean chatBean;

    public void setChat(MatchChatBean chatBean1) {
        // A null chat leaves the current rows and chat untouched.
        if (chatBean1 == null) return;
        this.chatBean = chatBean1;

        List<TimelineBean> items = new ArrayList<>();
        items.add(0, headerItem);
        if (this.chatBean.getList() != null) items.addAll(this.chatBean.getList());


        // The old rows are dropped before the new list goes to the base class's appendTimelines,
        // so setChat replaces the list instead of adding to it.
        timelines.clear();
        // getUser() is applied to every non-null item, the header included; a chat without a
        // user leaves each item with a null user.
        UserBean user = chatBean1.getUser();
        for (TimelineBean timeline : items) {
            if (timeline == null) continue;
            // Each item gets its own clone instead of one shared user object.
            timeline.setUser(user == null ? null : user.clone());
        }

        appendTimelines(items);
    }

    public void appendTimelines2(List<TimelineBean> timelines) {
        if (timelines == null || timelines.size() == 0) {
            return;
        }
        // Returns without adding anything until setChat has stored a chat, so the timelines passed
        // in are dropped.
        if (chatBean == null) return;
        UserBean user = chatBean.getUser();
        for (TimelineBean timeline : timelines) {
            if (timeline == null) continue;
            timeline.setUser(user == null ? null : user.clone());
        }
        int count = this.timelines.size();
        this.timelines.addAll(timelines);
        // Only the added range is announced. For example, with 5 rows already present, adding 3
        // inserts positions 5 to 7.
        notifyItemRangeInserted(count, timelines.size());
    }

    @Override
    public int getItemViewType(int position) {
        TimelineBean bean = timelines.get(position);
        // The sentinel id -100 becomes the view type itself, and every other item uses the base
        // class's type.
        if (bean.getId() == -100) {
            return (int) bean.getId();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MainHeadHolder) {
            ((MainHeadHolder) holder).bindHeader(chatBean, animators);
        } else {
            TimelineBean timeline = timelines.get(position);
            // Every view type other than -100 creates a MicContentHolder in onCreateViewHolder, so
            // this cast matches the holders this adapter builds.
            MicContentHolder viewHolder = (MicContentHolder) holder;
            viewHolder.bindTimeline(position, timeline);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == -100) {
            return new MainHeadHolder(inflater.inflate(R.layout.item_main_head, parent, false));
        }
        return new MicContentHolder(inflater.inflate(R.layout.item_main_content, parent, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the endless arrow animation, and the avatar one if it is still running. Clearing
        // the set lets a later bind start both again.
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    static class MainHeadHolder extends RecyclerView.ViewHolder {

        ImageView ivBg;

        RelativeLayout rlContent;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvGender;
        TextView tvTimes;
        ImageView ivIcon;
        ResizeTextView tvWantMeet;
        ResizeTextView tvDesc;
        RelativeLayout rlUserInfo;

        TextView viewMore;
        ImageView ivGender;
        ImageView ivArrow;

        public MainHeadHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the fields below through the matching binding class, so
            // rlContent is set before it is passed on the next line.
            ButterKnife.bind(this, itemView);
            ViewInsetHelper.applyTopMargin(rlContent);
        }

        public void bindHeader(MatchChatBean chatBean, Set<ObjectAnimator> animators) {
            if (chatBean == null) return;

            Context context = itemView.getContext();
            UserBean user = chatBean.getUser();
            // Without a user, the avatar, background, name, gender and age views keep what they
            // showed before.
            if (user != null) {
                GlideUtils.loadCircleBorder(context, user.getAvatar(), ivAvatar, DensityUtils.dp2px(4), context.getResources().getColor(R.color.color_user_avatar_ring));
                GlideUtils.loadBlurred(context, user.getAvatar(), ivBg);
                tvName.setText(user.getDisplayName());
                // Gender 1 and 2 each choose an icon; any other value leaves ivGender as it was.
                if (user.getGender() == 1) {
                    ivGender.setImageResource(R.drawable.ic_male_border);
                } else if (user.getGender() == 2) {
                    ivGender.setImageResource(R.drawable.ic_female_border);
                }
                int age = 0;
                // The age defaults to 0 when the user has no meta.
                if (user.getMeta() != null) age = user.getMeta().getAge();
                tvGender.setText(context.getString(R.string.regist_age_value, age));
            }

            // Voice-call chats show a fixed header string; other chats show the match count
            // formatted by DateUtils.formatCount.
            if (chatBean.isVoiceCall()) {
                tvTimes.setText(R.string.str_voice_call_mic_header);
            } else {
                tvTimes.setText(context.getString(R.string.activity_main_head_meet_times, DateUtils.formatCount(String.valueOf(chatBean.getMatchTimes()))));
            }

            if (chatBean.getIsWantMeet()) {
                tvWantMeet.setVisibility(View.VISIBLE);
            } else {
                tvWantMeet.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(chatBean.getCommon())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(chatBean.getCommon());
            }

            // Both animations start only on the first header bind after creation or detach.
            // Rebinding while they run adds no duplicates.
            if (animators.isEmpty()) {
                // The avatar shrinks from 3x to normal size while fading in, linearly over 300 ms.
                ObjectAnimator animatorAvatar = ObjectAnimator.ofPropertyValuesHolder(
                        ivAvatar,
                        PropertyValuesHolder.ofFloat("scaleX", 3.0f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 3.0f, 1.0f),
                        PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
                animatorAvatar.setInterpolator(new LinearInterpolator());
                animatorAvatar.setDuration(300);
                animatorAvatar.start();
                int offset = DensityUtils.dp2px(8f);
                // The arrow moves up by 8 dp over 1000 ms. A repeat count of -1 makes it repeat
                // until it is cancelled on detach.
                ObjectAnimator animatorArrow = ObjectAnimator.ofFloat(ivArrow,
                        "translationY",
                        0, -offset);
                animatorArrow.setRepeatCount(-1);
                animatorArrow.setDuration(1000);
                animatorArrow.start();
                animators.add(animatorAvatar);
                animators.add(animatorArrow);
            }
        }
    }

    static class MicContentHolder extends MainContentHolder {

        ImageView ivBg;
        View viewMask;

        VideoCoverCardView mViewCoverView;

        private Context context2;

        public MicContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setBackgroundColor(Color.WHITE);
            context2 = itemView.getContext();
        }

        /**
         * Binds the card through the base class with a null third argument, then restyles it as a
         * blurred-background tile. The comment row and the function row are hidden, the mask and
         * background are shown, and the cover image is chosen by timeline type.
         */
        public void bindTimeline(int position, TimelineBean timeline) {
            LogUtils.d("MicAdapter", "bindView timeline = " + timeline);
            super.bind(position, timeline, null);
            cvVideo.setVisibility(View.GONE);
            mViewCoverView.setOnClickListener(this);
            String cover = null;
            // When set, the suffix is appended to whichever cover URL is chosen below before it is
            // loaded.
            String picSuffix = "";
            if (!TextUtils.isEmpty(timeline.getPicSuffix())) {
                picSuffix = timeline.getPicSuffix();
            }

            rlComment.setVisibility(View.GONE);
            mainContentRlFunction.setVisibility(View.GONE);
            viewMask.setVisibility(View.VISIBLE);
            ivBg.setVisibility(View.VISIBLE);

            // The cover comes from a different source for each type. Types 1, 20 and 21 use the
            // first image; 7 uses the music bean; 6 uses the book bean; 2 to 5 use the movie bean;
            // 8 uses the video bean. Only type 8 shows the video cover card. Any other type gets
            // an empty cover.
            switch (timeline.getType()) {
                case 1: // 图片
                case 20:
                case 21:
                    if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                        cover = timeline.getTimelineImages().get(0);
                    }
                    mViewCoverView.setVisibility(View.GONE);
                    break;
                case 7: // 音乐
                    mViewCoverView.setVisibility(View.GONE);
                    TimelineMusicBean bean = timeline.getTimelineMusic();
                    if (bean != null) {
                        cover = bean.getImageUrl();
                    }
                    break;
                case 6:
                    TimelineBookBean bookBean = timeline.getTimelineBook();
                    if (bookBean != null) {
                        cover = bookBean.getPic();
                    }
                    mViewCoverView.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    mViewCoverView.setVisibility(View.GONE);
                    TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                    if (timelineMovie != null) {
                        cover = timelineMovie.getPic();
                    }
                    break;
                case 8:
                    mViewCoverView.setVisibility(View.VISIBLE);
                    TimelineVideoBean video = timeline.getTimelineVideo();
                    if (video != null) {
                        cover = video.getCoverUrl();
                        // The video card is bound only when video data exists; otherwise it is
                        // shown with whatever it held before.
                        mViewCoverView.bindVideo(video);
                    }
                    break;
                default:
                    mViewCoverView.setVisibility(View.GONE);
                    cover = "";
                    break;
            }

            if (!TextUtils.isEmpty(cover)) {
                GlideUtils.loadBlurred(itemView.getContext(), cover + picSuffix, ivBg);
            } else {
                // A supported timeline with no cover leaves ivBg as it was. Only unsupported
                // timelines get the blurred not-supported placeholder.
                if (!timeline.isSupport()) {
                    GlideUtils.loadBlurred(itemView.getContext(), R.drawable.icon_dynamic_not_support, ivBg);
                }
            }
        }

        @Override
        protected void openDetail(TimelineBean bean) {
            if (bean == null) return;
            int type = bean.getType();

            switch (type) {
                case 7:
                    DynamicDetailActivity.start(context2, bean);
                    break;
                case 8:
                    TimelineVideoBean bean2 = bean.getTimelineVideo();
                    if (bean2 != null) {
                        SimpleExoPlayer player = PlayerManager.getInstance().buildPlayer(bean2.getVideoUrl());
                        RxBusHelper.post2(new EventMessage(
                                48,
                                bean,
                                player,
                                PlayerManager.getInstance().getPlayerView(),
                                mViewCoverView.getCoverView(),
                                mViewCoverView
                        ));
                    }
                    break;
                case 21:
                case 20:
                case 1:
                    // An image timeline with no images returns here, so no event is posted and the
                    // analytics below are skipped too.
                    if (bean.getTimelineImages() == null || bean.getTimelineImages().size() == 0) {
                        return;
                    }
                    RxBusHelper.post2(new EventMessage(
                            48,
                            bean,
                            ivPic1
                    ));
                    break;
                case 6:
                case 2:
                case 3:
                case 4:
                case 5:
                    DynamicDetailActivity.start(context2, bean);
                    break;
                default:
                    RxBusHelper.post2(new EventMessage(45, bean, mNotSupportIv));
                    break;
            }

            // 记录
            if (type != 21 && type != 20) {
                AnalyticsUtils.onEvent("umevent_home_moment_detail", "momentId", String.valueOf(bean.getTopicId()));
                // Log 102 records the moment, the two genders, a path of 2, the type and the
                // author uid. toGender falls back to 0 when the timeline has no user.
                HttpManager.getInstance().logBasicWithUid(102, new Object[]{
                        "momentId", bean.getId(),
                        "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                        "toGender", bean.getUser() != null ? bean.getUser().getGender() : 0,
                        "path", 2,
                        "momentType", bean.getType(),
                        "momentUid", bean.getUid()
                });
            }
        }

        @Override
        protected boolean isVideoDisabled() {
            // Reports video as disabled for every card this holder binds.
            return true;
        }
    }
}
