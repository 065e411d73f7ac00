/*
 * Serves a RecyclerView with a user's posts, grouped by day under sticky date headers. Callers
 * fill the shared timelines list through loadTimelines, addTimeline and removeTimeline; each
 * change calls rebuildDateLabels, which marks the first post of each day in dateLabels, and then
 * sends a RecyclerView change notice. hasHeader and the row binder both read dateLabels, so the
 * sticky header and the in-row date stay in step. In the ALL tab, position 0 holds a shared
 * placeholder that shows a publish button instead of a post. On-screen rows listen on the event
 * bus to keep their music play icon current, and row clicks open detail screens, dialogs or the
 * music player.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.calneren.widget.recycler.sticky.StickyHeaderAdapter;
import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.view.video.DynamicPlayerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.detail.DynamicDetailDialog;
import com.zenvora.yxapp.modules.mine.view.dialog.TimelineDeleteDlg;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.modules.profile.view.StickyHeaderDecoration;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager.OnCompleteListener;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    /**
     * Shared by every adapter instance; its id, -102, is the same value used as the publish view
     * type, and its creation time is set once when the class loads.
     */
    private final static TimelineBean addTimelineItem = new TimelineBean();

    static {
        // 插入一个"发布新动态"的占位
        addTimelineItem.setId(-102l);
        // The placeholder takes part in date labelling like any post, so it needs a real
        // timestamp.
        addTimelineItem.setCreatedTime(System.currentTimeMillis());
    }

    /**
     * Single source of rows for item count, binding, headers and date labels; every change to it
     * must be followed by rebuildDateLabels and a change notice, or headers will show stale dates.
     */
    private final List<TimelineBean> timelines = new ArrayList<>();
    /**
     * Set from the last loaded page: true when that page had at least one item, false when it was
     * empty.
     */
    private boolean hasMore = false;
    /**
     * Only working state for rebuildDateLabels: the label of the last post examined, reset at the
     * start of each rebuild.
     */
    private String lastDateLabel = "";

    /**
     * 当前页面显示的时间轴日期列表
     * if (dateLabels.containsKey(timeline.getId())) 显示日期
     */
    private Map<Long, String> dateLabels = new HashMap<>();
    /**
     * Draws the sticky date header; it is attached and detached together with the adapter.
     */
    StickyHeaderDecoration listHelper = new StickyHeaderDecoration();
    /**
     * Fixed at construction; only DynamicTab.ALL reserves position 0 for the publish placeholder.
     */
    private DynamicTab listType;

    /**
     * Walks the list in order and gives a label only to a post whose day differs from the post
     * before it, so each run of same-day posts gets one header. Example: posts from today, today,
     * then an earlier day yield two entries, "今" for the first and the formatted date for the
     * third. A day that appears again after a different day starts a new run and gets a second
     * label.
     */
    private void rebuildDateLabels() {
        dateLabels.clear();
        lastDateLabel = "";
        // Recomputed on each rebuild, so "今" follows the device clock when the rebuild runs.
        String nowDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM月-dd");
        for (int i = 0; i < timelines.size(); i++) {
            TimelineBean t = timelines.get(i);
            String date = DateUtils.formatDate(t.getCreatedTime(), "yyyy-MM月-dd");
            if (nowDate.equals(date)) {
                date = "今";
            }
            if (!lastDateLabel.equals(date)) {
                lastDateLabel = date;
                // Keyed by post id, so two posts with the same id would share one label.
                dateLabels.put(t.getId(), lastDateLabel);
            }
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public MyDynamicListAdapter(DynamicTab tab) {
        listType = tab;
    }

    @Override
    public int getItemCount() {
        return timelines.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position in the ALL tab is the placeholder; every other row uses the
        // default type 0.
        if (listType == DynamicTab.ALL && position == 0) {
            return -102;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Lets the sticky header decoration read hasHeader and getHeaderViewHolder from this
        // adapter.
        listHelper.attach(recyclerView, this);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        // The placeholder row has nothing to bind; its click handler is set once in its
        // constructor.
        if (holder instanceof DynamicHolder) {
            TimelineBean timeline = timelines.get(position);
            ((DynamicHolder) holder).bindData(timeline, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        RecyclerView.ViewHolder holder;
        // Must match the value returned by getItemViewType for the placeholder; any other type
        // gets a post row.
        if (viewType == -102) {
            holder = new PublishViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_add_timeline, parent, false));
        } else {
            holder = new DynamicHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_dynamic_list, parent, false));
        }
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listHelper.detach(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(
            @NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof DynamicHolder) {
            DynamicHolder dynamicHolder = (DynamicHolder) holder;
            // Bus listening follows window attachment, so only rows on screen react to music
            // events.
            dynamicHolder.registerEvents();
        }
    }

    @Override
    public void onViewDetachedFromWindow(
            @NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof DynamicHolder) {
            DynamicHolder dynamicHolder = (DynamicHolder) holder;
            // Detaching stops bus delivery to rows that have scrolled away and may be rebound to
            // other posts.
            dynamicHolder.unregisterEvents();
        }
    }

    /**
     * Ignores a post whose id is already present. In the ALL tab the new post goes to index 1,
     * just below the placeholder; otherwise it goes to the top. A full refresh is sent because
     * inserting at the top can move date labels on later rows.
     */
    public void addTimeline(TimelineBean bean) {
        // check dup
        for (TimelineBean t : timelines) {
            if (t.getId() == bean.getId()) {
                return;
            }
        }
        if (listType == DynamicTab.ALL) {
            timelines.add(1, bean);
        } else {
            timelines.add(0, bean);
        }
        rebuildDateLabels();
        notifyDataSetChanged();
    }

    public void clearTimelines() {
        timelines.clear();
        dateLabels.clear();
        notifyDataSetChanged();
    }

    /**
     * With refresh, clears all rows first and, in the ALL tab, puts the placeholder back at
     * position 0. The page's items are then appended after the current rows. Appending never
     * changes the labels of rows already shown, because each label depends only on the rows before
     * it, so a non-refresh load notifies just the new range.
     */
    public void loadTimelines(
            boolean refresh,
            DynamicListBean dynamicListBean) {
        // Read here but not used later in this method.
        UserBean user = dynamicListBean.getUser();
        if (refresh) {
            int oldItemCount = this.timelines.size();
            this.timelines.clear();
            // Removal is reported before the list is rebuilt so the view sees the old and new
            // counts in step.
            notifyItemRangeRemoved(0, oldItemCount);

            if (listType == DynamicTab.ALL) {
                this.timelines.add(addTimelineItem);
                notifyItemInserted(0);
            }
        }
        DynamicTimelinesBean timelines = dynamicListBean.getTimelines();
        // A missing timelines object or item list ends the call early; on refresh the list is
        // already cleared and, in the ALL tab, the placeholder is back, while hasMore keeps its
        // old value.
        if (timelines == null) return;
        List<TimelineBean> items = timelines.getItems();
        if (items == null) return;
        // An empty page means no more data, so hasMore becomes false.
        this.hasMore = !items.isEmpty();
        int oldItemCount = this.timelines.size();
        this.timelines.addAll(items);
        rebuildDateLabels();
        if (refresh) {
            if (listType == DynamicTab.ALL && !this.timelines.contains(addTimelineItem)) {
                this.timelines.add(addTimelineItem);
            }
            notifyDataSetChanged();
        } else {
            // Example: 10 rows shown and a page of 5 arrives, so rows 10 to 14 are reported as
            // inserted.
            notifyItemRangeInserted(oldItemCount, items.size());
        }
    }

    /**
     * Finds the first row with the given id; if none matches, returns false and nothing changes.
     * With local false it also posts message 110 carrying the removed post and this tab.
     */
    public boolean removeTimeline(long id, boolean local) {
        int delPos = -1;
        for (int i = 0; i < timelines.size(); i++) {
            if (id == this.timelines.get(i).getId()) {
                delPos = i;
                break;
            }
        }
        if (delPos >= 0) {
            TimelineBean t = timelines.remove(delPos);
            rebuildDateLabels();
            notifyItemRemoved(delPos);
            // Later rows also get a change notice because their position-based state, the last-row
            // divider and possibly a date label, can change. Example: removing index 2 from 5 rows
            // marks rows 2 and 3 of the 4 that remain.
            notifyItemRangeChanged(delPos, timelines.size() - delPos);
            if (!local) {
                RxBusHelper.post2(
                        new EventMessage(
                                110,
                                t,
                                listType
                        )
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Called with a null holder to create one, inflating the header layout, or with an existing
     * holder to rebind it; either way it shows the date of the post at the given position.
     */
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(
            RecyclerView.ViewHolder holder,
            LayoutInflater layoutInflater,
            RecyclerView recyclerView,
            int position) {
        if (holder != null) {
            if (holder instanceof TimeHeaderHolder) {
                ((TimeHeaderHolder) holder).bindTime(timelines.get(position));
            }
        } else {
            View headView = layoutInflater.inflate(R.layout.item_mine_stick_header, recyclerView, false);
            holder = new TimeHeaderHolder(headView);
            ((TimeHeaderHolder) holder).bindTime(timelines.get(position));
        }
        return holder;
    }

    @Override
    public boolean hasHeader(int itemPosition) {
        // Out-of-range positions and null posts have no header; otherwise a header exists only
        // where dateLabels marks the first post of a day.
        if (itemPosition >= 0 && itemPosition < timelines.size()) {
            TimelineBean timeline = timelines.get(itemPosition);
            if (timeline == null) {
                return false;
            }
            return dateLabels.containsKey(timeline.getId());
        }
        return false;
    }

    /**
     * Header view for the sticky decoration: month and day text views filled from a post's
     * creation time.
     */
    private class TimeHeaderHolder extends RecyclerView.ViewHolder {
        TextView monthTv, dayTv;

        public TimeHeaderHolder(View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.time_month_tv);
            dayTv = itemView.findViewById(R.id.time_day_tv);
        }

        /**
         * Formats the creation time with the same pattern as rebuildDateLabels. A post from today
         * shows "今" and the month is hidden. Any other day is split on '-' into year, month and
         * day; the month part keeps its "月" suffix, and a leading zero is dropped, so "03月" shows
         * as "3月". A null post leaves the views as they were.
         */
        public void bindTime(TimelineBean timeline) {
            if (timeline != null) {
                String nowDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM月-dd");
                String createdTime = DateUtils.formatDate(timeline.getCreatedTime(), "yyyy-MM月-dd");
                if (createdTime.equals(nowDate)) {
                    createdTime = "今";
                }
                if (createdTime.equals("今")) {
                    monthTv.setVisibility(View.GONE);
                    dayTv.setText(createdTime);
                } else {
                    String[] splits = createdTime.split("-");
                    monthTv.setVisibility(View.VISIBLE);
                    String month = splits[1];
                    if (month.startsWith("0")) {
                        month = month.substring(1);
                    }
                    monthTv.setText(month);
                    dayTv.setText(splits[2]);
                }
            }
        }
    }

    /**
     * Holds the footer's tip text and two containers, filled by its view binding.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_large_tip)
        TextView tvLargeTip;
        @BindView(R.id.ll_publish)
        LinearLayout llPublish;
        @BindView(R.id.ll_notify)
        LinearLayout llNotify;

        protected FooterHolder() {
            super(null);
        }
    }

    /**
     * Row for the publish placeholder: tapping its background opens the upload screen with no
     * topic.
     */
    static class PublishViewHolder extends RecyclerView.ViewHolder {

        ImageView publishBg;

        public PublishViewHolder(View itemView) {
            super(itemView);
            publishBg = itemView.findViewById(R.id.publish_bg_iv);
            publishBg.setOnClickListener(
                    new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            DynamicUploadActivity.startWithTopic(itemView.getContext(), (ChildTopicListBean) null);
                        }
                    });
        }
    }

    /**
     * Row for one post. bindData shows one content block, chosen by post type, plus the shared
     * text, counts and date label. onClick routes each tapped area, and onMessageEvent keeps the
     * music play icon in step with bus events while the row is attached.
     */
    class DynamicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_pic_4)
        ImageView ivPic4;
        @BindView(R.id.iv_pic_3)
        ImageView ivPic3;
        @BindView(R.id.iv_pic_2)
        ImageView ivPic2;
        @BindView(R.id.iv_pic_1)
        ImageView ivPic1;
        @BindView(R.id.tv_pic)
        ResizeTextView tvPic;
        @BindView(R.id.rl_pic)
        RelativeLayout rlPic;
        @BindView(R.id.iv_video_cover)
        ImageView ivVideoCover;
        @BindView(R.id.iv_book_bg)
        ImageView ivBookBg;
        @BindView(R.id.cv_cover)
        CardView cvCover;
        @BindView(R.id.tv_movie_name)
        TextView tvMovieName;
        @BindView(R.id.tv_movie_author)
        TextView tvMovieAuthor;
        @BindView(R.id.tv_movie_director)
        TextView tvMovieDirector;
        @BindView(R.id.tv_movie_country)
        TextView tvMovieCountry;
        @BindView(R.id.tv_movie_time)
        TextView tvMovieTime;
        @BindView(R.id.rl_movie)
        RelativeLayout rlMovie;
        @BindView(R.id.tv_signature)
        TextView tvSignature;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.ll_publish)
        ViewGroup llPublish;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.rl_comment)
        RelativeLayout rlComment;
        @BindView(R.id.tv_leave_comment)
        ResizeTextView tvLeaveComment;
        @BindView(R.id.tv_like)
        CheckedTextView tvLike;
        @BindView(R.id.rl_music)
        RelativeLayout rlMusic;
        @BindView(R.id.music_cover_container)
        FrameLayout mMusicCoverContainer;
        @BindView(R.id.music_cover_iv)
        RoundedImageView mMusicCoverIv;
        @BindView(R.id.music_status_iv)
        ImageView mMusicStatusIv;
        @BindView(R.id.music_name_tv)
        TextView mMusicNameTv;
        @BindView(R.id.singer_name_tv)
        TextView mSingerNameTv;
        @BindView(R.id.position_tv)
        TextView mPositionTv;
        @BindView(R.id.fl_not_support)
        FrameLayout flNotSupport;
        @BindView(R.id.not_support_iv)
        ImageView mNotSupportIv;
        @BindView(R.id.layout_new_video)
        ConstraintLayout layoutNewVideo;
        @BindView(R.id.iv_new_video_cover)
        ImageView ivNewVideoCover;
        @BindView(R.id.delete_dynamic_iv)
        ImageView mDeleteIv;
        @BindView(R.id.publish_time_container)
        LinearLayout mPublishTimeContainer;
        @BindView(R.id.time_day_tv)
        TextView mDayTv;
        @BindView(R.id.time_month_tv)
        TextView mMonthTv;
        @BindView(R.id.dynamic_root_view)
        ConstraintLayout mDynamicRootView;
        @BindView(R.id.cv_new_video)
        CardView cvNewVideo;
        @BindView(R.id.dynamic_divider)
        View mDividerView;
        /**
         * Post bound most recently by bindData; click handling reads it, so it must be set before
         * any click can arrive.
         */
        private TimelineBean timeline;
        private Context context;
        private UserBean currentUser;

        public DynamicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = itemView.getContext();
            // Taken once when the row is created; a later change of the logged-in user is not seen
            // by this row.
            this.currentUser = PrefsManager.getInstance().userInfo().getUser();
        }

        /**
         * Sets all click listeners again on each bind, then makes exactly one content block
         * visible: images for type 1, music for 7, video for 8, book or movie for 2 to 6, and the
         * unsupported placeholder for any other type. Each branch sets the visibility of every
         * block, which hides leftovers from the post this recycled row showed before.
         */
        public void bindData(final TimelineBean timeline, int position) {
            // Only the last row hides its divider; removeTimeline re-notifies later rows so this
            // is recomputed when the last row changes.
            mDividerView.setVisibility(position == (timelines.size() - 1) ? View.INVISIBLE : View.VISIBLE);
            this.timeline = timeline;
            this.tvLike.setOnClickListener(this);
            this.tvSignature.setOnClickListener(this);
            this.llPublish.setOnClickListener(this);
            this.flNotSupport.setOnClickListener(this);
            this.rlPic.setOnClickListener(this);
            this.rlMovie.setOnClickListener(this);
            this.mDeleteIv.setOnClickListener(this);
            this.mPositionTv.setOnClickListener(this);
            this.mMusicCoverContainer.setOnClickListener(this);
            this.rlMusic.setOnClickListener(this);
            this.layoutNewVideo.setOnClickListener(this);

            Context context = itemView.getContext();
            String suffix = "";
            // The suffix from the post is appended to image addresses below; with none it is empty
            // and the addresses are unchanged.
            if (!TextUtils.isEmpty(timeline.getPicSuffix())) {
                suffix = timeline.getPicSuffix();
            }
            if (timeline.getType() == 1) { // 图片
                if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                    ImageView[] images = {
                            ivPic1,
                            ivPic2,
                            ivPic3,
                            ivPic4
                    };
                    // Shows up to four images: the first n slots get images and the rest are
                    // hidden. Example: with 2 images, slots 1 and 2 load and slots 3 and 4 are
                    // hidden; with 6 images, only the first 4 are shown.
                    int n = timeline.getTimelineImages().size();
                    for (int i = 0; i < images.length; i++) {
                        ImageView imageView = images[i];
                        if (i < n) {
                            imageView.setVisibility(View.VISIBLE);
                            String imageUrl = timeline.getTimelineImages().get(i);
                            // gif 图片不追加后缀
                            if (TextUtils.isEmpty(imageUrl) || !imageUrl.endsWith("gif")) {
                                imageUrl = imageUrl + suffix;
                            }
                            GlideUtils.loadRounded(context, imageUrl, imageView, 8);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A type 1 post without images shows the unsupported icon in the first slot.
                    GlideUtils.loadRounded(context, R.drawable.icon_dynamic_not_support, ivPic1, 8);
                    ivPic1.setVisibility(View.VISIBLE);
                }
                this.rlPic.setVisibility(View.VISIBLE);
                this.rlMovie.setVisibility(View.GONE);
                this.rlMusic.setVisibility(View.GONE);
                this.flNotSupport.setVisibility(View.GONE);
                this.layoutNewVideo.setVisibility(View.GONE);
            } else if (timeline.getType() == 7) { // 歌曲
                this.rlPic.setVisibility(View.GONE);
                this.rlMovie.setVisibility(View.GONE);
                this.rlMusic.setVisibility(View.VISIBLE);
                this.flNotSupport.setVisibility(View.GONE);
                this.layoutNewVideo.setVisibility(View.GONE);
                TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
                if (timelineMusic != null) {
                    GlideUtils.loadWithPlaceholderId(context, timelineMusic.getImageUrl(), mMusicCoverIv, R.drawable.icon_default_music);
                    mMusicNameTv.setText(timelineMusic.getSongName());
                    mSingerNameTv.setText(timelineMusic.getSinger());
                    // VIP songs hide the play icon; for others the icon is selected when this
                    // post's id, as a string, is the id MusicHelper reports as current.
                    if (timelineMusic.isVip()) {
                        mMusicStatusIv.setVisibility(View.GONE);
                    } else {
                        mMusicStatusIv.setVisibility(View.VISIBLE);
                        // 检查歌曲是否正在播放
                        if (String.valueOf(timeline.getId()).equals(MusicHelper.currentMusicId)) {
                            mMusicStatusIv.setSelected(true);
                        } else {
                            mMusicStatusIv.setSelected(false);
                        }
                    }
                    rlMusic.setOnClickListener(this);
                }
            } else if (timeline.getType() == 8) {
                this.rlPic.setVisibility(View.GONE);
                this.rlMovie.setVisibility(View.GONE);
                this.rlMusic.setVisibility(View.GONE);
                this.flNotSupport.setVisibility(View.GONE);
                this.layoutNewVideo.setVisibility(View.VISIBLE);
                final TimelineVideoBean timelineVideo = timeline.getTimelineVideo();
                if (timelineVideo != null) {
                    // The view's existing params are changed in place, since a recycled row may
                    // have used the other orientation before; fresh params are made only if none
                    // are set.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvNewVideo.getLayoutParams();
                    if (params == null) {
                        params = new ConstraintLayout.LayoutParams(0, 0);
                    }
                    // Landscape or square videos use a 319:240 ratio. Portrait videos use a fixed
                    // height from DynamicPlayerView.DEFAULT_HEIGHT with a 180:240 ratio.
                    if (timelineVideo.getVideoWidth() >= timelineVideo.getVideoHeight()) {
                        // In ConstraintLayout, 0 as a constraint target is the parent and -1 means
                        // unset; a size of 0 lets the dimension ratio decide that side. So the
                        // landscape branch stretches to the parent's right edge and takes its
                        // height from the width, while the portrait branch fixes the height and
                        // takes the width from it.
                        params.rightToRight = 0;
                        params.height = 0;
                        params.dimensionRatio = "319:240";
                    } else {
                        params.rightToRight = -1;
                        params.width = 0;
                        params.height = DynamicPlayerView.DEFAULT_HEIGHT;
                        params.dimensionRatio = "180:240";
                    }
                    cvNewVideo.setLayoutParams(params);
                    GlideUtils.loadUrlRounded(context, timelineVideo.getCoverUrl(), R.drawable.icon_dynamic_not_support, ivNewVideoCover, 8);
                }
            } else if (timeline.getType() == 6 ||
                    timeline.getType() == 3 ||
                    timeline.getType() == 2 ||
                    timeline.getType() == 4 ||
                    timeline.getType() == 5) {
                // One builder is shared by the labelled fields below; the movie branch clears it
                // before each field so the texts do not run together.
                SpannableBuilder builder = new SpannableBuilder();
                // 图书
                if (timeline.getType() == 6) {
                    TimelineBookBean timelineBook = timeline.getTimelineBook();
                    if (timelineBook != null) {
                        GlideUtils.loadNoAnimate(context, timelineBook.getPic(), ivVideoCover);
                        tvMovieName.setText(timelineBook.getName());
                        if (TextUtils.isEmpty(timelineBook.getAuthor())) {
                            this.tvMovieAuthor.setVisibility(View.GONE);
                        } else {
                            builder.append(context.getString(R.string.activity_upload_movie_author));
                            builder.appendStyled(
                                    timelineBook.getAuthor(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieAuthor.setText(builder);
                            tvMovieAuthor.setVisibility(View.VISIBLE);
                        }
                        // Books show only the author line, so the movie-only lines are hidden and
                        // the book background is shown.
                        this.tvMovieDirector.setVisibility(View.GONE);
                        this.tvMovieCountry.setVisibility(View.GONE);
                        this.tvMovieTime.setVisibility(View.GONE);
                        this.ivBookBg.setVisibility(View.VISIBLE);
                    }
                } else {
                    TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                    if (timelineMovie != null) {
                        GlideUtils.loadNoAnimate(context, timelineMovie.getPic(), ivVideoCover);
                        tvMovieName.setText(timelineMovie.getName());
                        if (TextUtils.isEmpty(timelineMovie.getDirector())) {
                            this.tvMovieDirector.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_director));
                            builder.appendStyled(
                                    timelineMovie.getDirector(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieDirector.setText(builder);
                            tvMovieDirector.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(timelineMovie.getPubdates())) {
                            this.tvMovieTime.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_time));
                            builder.appendStyled(
                                    timelineMovie.getPubdates(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieTime.setText(builder);
                            tvMovieTime.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(timelineMovie.getCountries())) {
                            this.tvMovieCountry.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_country));
                            builder.appendStyled(
                                    timelineMovie.getCountries(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieCountry.setText(builder);
                            tvMovieCountry.setVisibility(View.VISIBLE);
                        }
                        // Movies never show the author line, and the book background is hidden.
                        this.tvMovieAuthor.setVisibility(View.GONE);
                        this.ivBookBg.setVisibility(View.GONE);
                    }
                }
                this.rlPic.setVisibility(View.GONE);
                this.rlMovie.setVisibility(View.VISIBLE);
                this.rlMusic.setVisibility(View.GONE);
                this.flNotSupport.setVisibility(View.GONE);
                this.layoutNewVideo.setVisibility(View.GONE);
            } else {
                this.flNotSupport.setVisibility(View.VISIBLE);
                this.rlMusic.setVisibility(View.GONE);
                this.rlMovie.setVisibility(View.GONE);
                this.rlPic.setVisibility(View.GONE);
                this.layoutNewVideo.setVisibility(View.GONE);
                GlideUtils.loadTransformed(
                        itemView.getContext(),
                        R.drawable.icon_dynamic_not_support_detail,
                        mNotSupportIv,
                        8
                );
            }

            // The topic container is hidden when the post has no topic text, which also removes
            // its click target.
            this.tvTag.setText(timeline.getTopicContent());
            if (TextUtils.isEmpty(timeline.getTopicContent())) {
                this.llPublish.setVisibility(View.GONE);
            } else {
                this.llPublish.setVisibility(View.VISIBLE);
            }
            this.tvSignature.setText(timeline.getContent());
            // The count badge shows only for more than one image, for any post type; for 3 images
            // it shows "3".
            if (timeline.getTimelineImages() != null) {
                if (timeline.getTimelineImages().size() > 1) {
                    tvPic.setText(String.valueOf(timeline.getTimelineImages().size()));
                    tvPic.setVisibility(View.VISIBLE);
                } else {
                    tvPic.setVisibility(View.GONE);
                }
            } else {
                tvPic.setVisibility(View.GONE);
            }
            // An empty location or the literal text "null" counts as no location.
            if (TextUtils.isEmpty(timeline.getLocation()) || timeline.getLocation().equals("null")) {
                this.mPositionTv.setVisibility(View.GONE);
            } else {
                this.mPositionTv.setText(timeline.getLocation());
                this.mPositionTv.setVisibility(View.VISIBLE);
            }
            this.tvLike.setText(DateUtils.formatCount(String.valueOf(timeline.getLikeCount())));
            this.tvLeaveComment.setText(DateUtils.formatCount(String.valueOf(timeline.getCommentCount())));
            this.tvLeaveComment.setOnClickListener(this);

            // The in-row date uses the same label as the sticky header and the same month format,
            // so the two stay in step; only rows that begin a day show it.
            if (dateLabels.containsKey(timeline.getId())) {
                mPublishTimeContainer.setVisibility(View.VISIBLE);
                String label = dateLabels.get(timeline.getId());
                if (!TextUtils.isEmpty(label)) {
                    if (label.equals("今")) {
                        mMonthTv.setVisibility(View.GONE);
                        mDayTv.setText(label);
                    } else {
                        String[] splits = label.split("-");
                        mMonthTv.setVisibility(View.VISIBLE);
                        String month = splits[1];
                        if (month.startsWith("0")) {
                            month = month.substring(1);
                        }
                        mMonthTv.setText(month);
                        mDayTv.setText(splits[2]);
                    }
                }
            } else {
                mPublishTimeContainer.setVisibility(View.GONE);
            }
        }

        public void registerEvents() {
            // Subscribes this holder's @Subscribe methods to the bus; it must be matched by
            // unregisterEvents, which the adapter does on detach.
            RxBusHelper.register2(this);
        }

        public void unregisterEvents() {
            RxBusHelper.unregister2(this);
        }

        @Override
        public void onClick(View v) {
            // Content areas share one case that opens the post by type: images and the unsupported
            // placeholder post message 45 with a view, video posts message 45 with a player, and
            // music, book and movie posts open the detail screen. Every path that goes past the
            // image check then logs event 102 with the post's id, owner and type.
            switch (v.getId()) {
                case R.id.rl_pic:
                case R.id.tv_signature:
                case R.id.iv_icon:
                case R.id.rl_video:
                case R.id.fl_not_support:
                case R.id.layout_new_video:
                case R.id.rl_movie:
                    if (this.timeline.getType() == 1) {
                        // A type 1 post without images returns here, so no event is posted and no
                        // click is logged.
                        if (this.timeline.getTimelineImages() == null || this.timeline.getTimelineImages().size() <= 0) {
                            return;
                        }
                        RxBusHelper.post2(new EventMessage(
                                45,
                                this.timeline,
                                ivPic1,
                                false
                        ));
                    } else if (this.timeline.getType() == 7) {
                        DynamicDetailActivity.start(context, this.timeline);
                    } else if (this.timeline.getType() == 8) {
                        TimelineVideoBean timelineVideo = this.timeline.getTimelineVideo();
                        if (timelineVideo != null) {
                            // The player is taken for this video's address and passed on with the
                            // player key and the cover and card views.
                            SimpleExoPlayer exoPlayer = PlayerManager.getInstance().getPlayer(timelineVideo.getVideoUrl());
                            RxBusHelper.post2(new EventMessage(
                                    45,
                                    this.timeline,
                                    exoPlayer,
                                    PlayerManager.getInstance().getPlayerKey(),
                                    ivNewVideoCover,
                                    cvNewVideo
                            ));
                        }
                    } else if (this.timeline.getType() == 6 ||
                            this.timeline.getType() == 3 ||
                            this.timeline.getType() == 2 ||
                            this.timeline.getType() == 4 ||
                            this.timeline.getType() == 5) {
                        DynamicDetailActivity.start(context, this.timeline);
                    } else {
                        RxBusHelper.post2(new EventMessage(
                                45,
                                this.timeline,
                                mNotSupportIv,
                                false
                        ));
                    }
                    // 上报动态点击
                    int fromGender = PrefsManager.getInstance().userInfo().getUser().getGender();
                    HttpManager.getInstance().logBasicWithUid(
                            102,
                            "momentId", timeline.getId(),
                            "fromGender", fromGender,
                            "toGender", currentUser != null ? currentUser.getGender() : 1,
                            "momentUid", timeline.getUid(),
                            "momentType", timeline.getType(),
                            "path", 2
                    );
                    break;
                case R.id.ll_publish:
                    RelateDynamicListActivity.startByTopic(this.timeline);
                    break;
                // The dialog holds the id, not the row, so the delete still removes the right post
                // if this row has since been rebound. Removing with local false also posts the
                // removal on the bus.
                case R.id.delete_dynamic_iv:
                    if (this.timeline != null) {
                        final long timelineId = timeline.getId();
                        final TimelineDeleteDlg deleteDlg = new TimelineDeleteDlg(
                                context,
                                timelineId
                        );
                        deleteDlg.setDeleteListener(
                                new TimelineDeleteDlg.OnDeleteListener() {
                                    @Override
                                    public void onDelete() {
                                        removeTimeline(timelineId, false);
                                    }
                                }
                        );
                        deleteDlg.show();
                    }
                    break;
                // Both the comment count and the like count open the same dialog, which receives
                // the post's id and its current counts.
                case R.id.tv_leave_comment:
                case R.id.tv_like:
                    if (timeline != null) {
                        DynamicDetailDialog.newInstance(
                                context,
                                timeline.getId(),
                                timeline.getLikeCount(),
                                timeline.getCommentCount()
                        ).show();
                    }
                    break;
                case R.id.rl_music:
                    DynamicDetailActivity.start(context, this.timeline);
                    break;
                // For VIP songs a tap on the cover opens the detail screen. Otherwise the tap
                // toggles play: a selected icon stops the music, and an unselected one starts this
                // post's song. The icon then shows whatever MusicHelper reports as playing, and
                // the completion callback clears it when the song ends.
                case R.id.music_cover_container:
                    TimelineMusicBean timelineMusic = this.timeline.getTimelineMusic();
                    if (timelineMusic != null && timelineMusic.isVip()) {
                        DynamicDetailActivity.start(context, this.timeline);
                    } else {
                        if (mMusicStatusIv.isSelected()) {
                            MusicHelper.stopMusic();
                        } else {
                            if (timelineMusic != null) {
                                MusicHelper.play(
                                        String.valueOf(this.timeline.getId()),
                                        timelineMusic.getSource(),
                                        timelineMusic.getSongId(),
                                        timelineMusic.getImageUrl(),
                                        2,
                                        this.timeline.getUid(),
                                        new OnCompleteListener() {
                                            @Override
                                            public void onComplete() {
                                                if (mMusicStatusIv != null) {
                                                    mMusicStatusIv.setSelected(false);
                                                }
                                            }
                                        }
                                );
                                mMusicStatusIv.setSelected(MusicHelper.isPlaying());
                            }
                        }
                    }
                    break;
                case R.id.position_tv:
                    RelateDynamicListActivity.startByLocation(this.timeline);
                    break;
            }
        }

        /**
         * Handles two message codes: 106 selects the icon when MusicHelper's current music id is
         * this post's id, and 105 clears it when the message's String payload equals this post's
         * id. Other codes, and rows with no post yet, are ignored.
         */
        @Subscribe
        public void onMessageEvent(EventMessage msg) {
            if (this.timeline != null && mMusicStatusIv != null) {
                if (msg.what == 106) {
                    if (String.valueOf(this.timeline.getId()).equals(MusicHelper.currentMusicId)) {
                        mMusicStatusIv.setSelected(true);
                    }
                } else if (msg.what == 105) {
                    if (msg.payload instanceof String) {
                        String currentMusicId = (String) msg.payload;
                        if (String.valueOf(this.timeline.getId()).equals(currentMusicId)) {
                            mMusicStatusIv.setSelected(false);
                        }
                    }

                }
            }
        }
    }
}
