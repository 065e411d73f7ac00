/*
 * RecyclerView adapter that lists timeline posts for a profile, with an optional footer row that
 * explains the gap between myCount and otherCount. setData merges each fetched page into items,
 * trims it to the remaining quota and appends the shared footerItem once all allowed rows are
 * loaded. Footer rows go to FooterHolder and every other row to DynamicHolder. DynamicHolder
 * renders a post by its type (images, music, video, book or movie, or a placeholder), handles
 * like, comment and navigation clicks, and listens on the RxBus only while attached. Payload
 * rebinds refresh just the like icon or the comment line, without a full bind.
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

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.view.video.DynamicPlayerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.main.music.SoundEffectPlayer;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.AnalyticsUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Payload tokens passed through notifyItemRangeChanged. onBindViewHolder matches them with
     * equals to run a partial update instead of a full bind.
     */
    private static final String PAYLOAD_LIKE = "PAYLOAD_LIKE";
    private static final String PAYLOAD_COMMENT = "PAYLOAD_COMMENT";

    // 底部提示项的类型
    private static final int TYPE_FOOTER = -101;

    /**
     * A single static instance shared by every adapter and tagged with TYPE_FOOTER in the static
     * block. setData and hasMore locate it with contains and indexOf, so the same object must be
     * used whenever the footer is added or removed.
     */
    private static final TimelineBean footerItem = new TimelineBean();

    static {
        footerItem.setType(TYPE_FOOTER);
    }

    /**
     * When true, the loadable total becomes min(myCount, otherCount), and a footer row is appended
     * once all allowed rows are loaded. The setter does not re-run setData or notify.
     */
    private boolean footerEnabled = false;
    /**
     * Counts from the latest setData call. hasMore, setData's quota and bindFooter all read them.
     */
    private int myCount;
    private int otherCount;

    /**
     * Backing list of rows, which may end with footerItem. getItems returns it directly, so any
     * outside change needs a matching notify call.
     */
    protected final List<TimelineBean> items = new ArrayList<>();

    /**
     * Passed to every DynamicHolder.bind. The setter does not notify, so a change takes effect on
     * the next bind.
     */
    private boolean showUserInfo = false;

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Taken from the latest setData response and passed to each bind. Clicks attach a clone of it
     * to the timeline opened in the detail screen, and the footer's remind action sends its uid.
     */
    private UserBean user;

    public void setShowUserInfo(boolean showUserInfo) {
        this.showUserInfo = showUserInfo;
    }

    public List<TimelineBean> getItems() {
        return items;
    }

    /**
     * Uses the same total as setData and compares it with the rows loaded, not counting the
     * footer. Example: footer enabled, myCount 3 and otherCount 10 give a total of 3. With three
     * posts plus the footer, count is 3 and the result is false.
     */
    public boolean hasMore() {
        int total = footerEnabled ? Math.min(myCount, otherCount) : otherCount;

        int count = items.size();
        if (items.contains(footerItem)) {
            count -= 1;
        }

        return (total - count) > 0;
    }

    /**
     * Rebinds every row with PAYLOAD_LIKE. Post rows only redraw their heart icon from tvLike's
     * checked state, while a footer row falls through to a full bind.
     */
    public void notifyLikeChanged() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_LIKE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer sentinel gets its own view type. All other rows use the default type
        // from super, which onCreateViewHolder maps to DynamicHolder.
        TimelineBean item = items.get(position);
        if (item.getType() == TYPE_FOOTER) {
            return item.getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is inspected. An unknown payload, a footer holder or an empty
        // list falls through to super, which runs the full two-argument onBindViewHolder.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (PAYLOAD_COMMENT.equals(payload) && holder instanceof DynamicHolder) {
                ((DynamicHolder) holder).showHitComment();
                return;
            } else if (PAYLOAD_LIKE.equals(payload) && holder instanceof DynamicHolder) {
                ((DynamicHolder) holder).updateLikeIcon();
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than TYPE_FOOTER is inflated as a post row, matching the two types
        // getItemViewType can return.
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_dynamic_other_footer, parent, false));
        }
        return new DynamicHolder(inflater.inflate(R.layout.item_dynamic_other, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach and detach drive DynamicHolder's bus registration, so music play-state events
        // reach only holders whose views are on screen.
        if (holder instanceof DynamicHolder) {
            ((DynamicHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof DynamicHolder) {
            ((DynamicHolder) holder).onDetach();
        }
    }

    /**
     * Applies one page of data. With refresh=true the existing rows are dropped first. Rows are
     * added only up to the remaining quota, and the footer is appended once that quota or the
     * server's count is reached.
     */
    public void setData(boolean refresh, DynamicListBean data) {
        this.myCount = data.getMyCount();
        this.otherCount = data.getOtherCount();
        this.user = data.getUser();

        if (refresh) {
            // Clearing the old rows first makes count 0 below, so the whole quota is available
            // again for this page.
            int count = items.size();
            items.clear();
            notifyItemRangeRemoved(0, count);
        }

        // 没有数量时，使用动态列表里的总数
        if (!footerEnabled && (otherCount <= 0) && data.getTimelines() != null) {
            // Example: footer disabled, otherCount 0 and a timelines count of 12 make otherCount,
            // and so total, equal 12.
            this.otherCount = data.getTimelines().getCount();
        }

        int total;
        // Example: footer enabled with myCount 3 and otherCount 10 gives total 3; with the footer
        // disabled the total would be 10.
        if (footerEnabled) {
            total = Math.min(myCount, otherCount);
        } else {
            total = otherCount;
        }
        int size = items.size(); // 列表当前的条目数
        int count = size; // 已加载的数量
        if (items.contains(footerItem)) {
            count -= 1;
        }

        // Number of rows that may still be shown. Zero or less means the quota is already met, and
        // this page's items are ignored.
        int leftCount = total - count;

        // The footer is taken out before new posts are appended, so they land above it. size is
        // lowered so the insert notice below starts at the right position.
        if (leftCount > 0 && items.contains(footerItem)) {
            int index = items.indexOf(footerItem);
            items.remove(footerItem);
            notifyItemRemoved(index);

            size -= 1;
        }

        boolean allLoaded = leftCount <= 0;

        DynamicTimelinesBean timelines = data.getTimelines();
        if (!allLoaded && timelines != null) {

            int serverCount = timelines.getCount(); // 总数量
            List<TimelineBean> remoteItems = timelines.getItems();

            if (remoteItems != null) {
                // count grows by the full page size, not only the rows kept, so the serverCount
                // check below compares against everything the server has sent.
                count += remoteItems.size();

                // 不能大于剩余需要的数量
                int addSize = Math.min(leftCount, remoteItems.size());
                leftCount -= addSize;

                // Example: leftCount 3 and a page of 5 keep the first 3 items and leave leftCount
                // at 0.
                items.addAll(remoteItems.subList(0, addSize));
            }

            // Loading also counts as finished when the server has no more to send. For example,
            // serverCount 4 and count 4 end it even if the quota is not met.
            allLoaded = (leftCount <= 0) || (count >= serverCount);
        }

        // The contains guard keeps a single footer at the end, even when setData runs again after
        // everything is loaded.
        if (footerEnabled && allLoaded && !items.contains(footerItem)) {
            items.add(footerItem);
        }

        // A refresh sends a full change notice. Otherwise only the appended tail is announced,
        // starting at the old size with any removed footer already excluded. Example: size 3 and 6
        // rows afterwards insert 3 rows at position 3.
        if (refresh) {
            notifyDataSetChanged();
        } else {
            int addCount = items.size() - size;
            if (addCount > 0) {
                notifyItemRangeInserted(size, addCount);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        TimelineBean item = items.get(position);
        // Both casts rely on onCreateViewHolder creating a FooterHolder for TYPE_FOOTER and a
        // DynamicHolder for every other type.
        if (type == TYPE_FOOTER) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.bindFooter(myCount, otherCount, user);
        } else {
            DynamicHolder dynamicHolder = (DynamicHolder) holder;
            dynamicHolder.bind(item, user, showUserInfo);
        }
    }

    /**
     * Source value sent with wantMeet when a post is liked. Subclasses override it to report a
     * different source.
     */
    protected int getLikeSource() {
        return 2;
    }

    /**
     * Last row, shown when the footer is enabled and loading has finished. Its message and button
     * depend on myCount and otherCount.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tvLargeTip;
        LinearLayout llPublish;
        LinearLayout llNotify;

        public FooterHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Cases are tested in order: otherCount of 0 or less shows the remind button; myCount of 0
         * or less, or otherCount above myCount, shows the publish button; anything else hides the
         * row. Example: myCount 3 and otherCount 10 show the third message with "3" inserted.
         */
        public void bindFooter(int myCount, int otherCount, UserBean user) {
            Context context = itemView.getContext();
            if (otherCount <= 0) {
                itemView.setVisibility(View.VISIBLE);

                // 对方为0
                llPublish.setVisibility(View.GONE);
                llNotify.setVisibility(View.VISIBLE);

                SpannableBuilder builder = new SpannableBuilder();
                builder.appendText(context.getString(R.string.str_dynamic_footer_q1_tip0));

                tvLargeTip.setText(builder);
                ViewUtils.setupView(llNotify);
                // The listener is replaced on each bind, so it uses the latest user. It shows the
                // success toast and then sends the remind request for that user's uid.
                llNotify.setOnClickListener(view -> {
                    ToastUtils.show(R.string.str_dynamic_other_ring_success);
                    HttpManager.getInstance().remindTimeline(user.getUid(), null);
                });

            } else if (myCount <= 0) {
                itemView.setVisibility(View.VISIBLE);

                // 自己为0，对方有数据
                llPublish.setVisibility(View.VISIBLE);
                llNotify.setVisibility(View.GONE);

                SpannableBuilder builder = new SpannableBuilder();
                builder.appendText(context.getString(R.string.str_dynamic_footer_q2_tip0));
                builder.appendText("7");
                builder.appendText(context.getString(R.string.str_dynamic_footer_q2_tip1));

                tvLargeTip.setText(builder);
                ViewUtils.setupView(llPublish);
                // Opens the upload screen with no topic and source value 2. The same action is
                // wired in the next case.
                llPublish.setOnClickListener(view -> DynamicUploadActivity.startWithTopicFrom(context, null, 2));
            } else if (otherCount > myCount) {
                itemView.setVisibility(View.VISIBLE);

                llPublish.setVisibility(View.VISIBLE);
                llNotify.setVisibility(View.GONE);

                SpannableBuilder builder = new SpannableBuilder();
                builder.appendText(context.getString(R.string.str_dynamic_footer_q3_tip0));
                builder.appendText(String.valueOf(myCount));
                builder.appendText(context.getString(R.string.str_dynamic_footer_q3_tip1));

                tvLargeTip.setText(builder);
                ViewUtils.setupView(llPublish);
                llPublish.setOnClickListener(view -> DynamicUploadActivity.startWithTopicFrom(context, null, 2));
            } else {
                // Reached when the counts are equal or myCount exceeds otherCount. The footer
                // stays in the list but its view is hidden.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders one post and handles all of its clicks. It implements SVGACallback so onFinished can
     * replace the like animation with the static liked icon.
     */
    public class DynamicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SVGACallback {

        RelativeLayout rlAvatar;
        ImageView ivAvatar;
        ImageView ivGender;
        TextView tvNickname;
        TextView tvAge;
        ViewGroup rlContent;

        RelativeLayout rlPic;
        ImageView ivPic4;
        ImageView ivPic3;
        ImageView ivPic2;
        ImageView ivPic1;
        ResizeTextView tvPic;

        RelativeLayout rlMovie;
        ImageView ivVideoCover;
        ImageView ivBookBg;
        CardView cvCover;
        TextView tvMovieName;
        TextView tvMovieAuthor;
        TextView tvMovieDirector;
        TextView tvMovieCountry;
        TextView tvMovieTime;

        ViewGroup llMusic;
        RoundedImageView mMusicCoverIv;
        ImageView mMusicStatusIv;
        TextView mMusicNameTv;
        TextView mSingerNameTv;
        FrameLayout flNotSupport;

        ImageView mNotSupportIv;

        ConstraintLayout layoutNewVideo;

        CardView cvNewVideo;
        ImageView ivNewVideoCover;

        TextView mPositionTv;
        TextView tvSignature;
        TextView tvTag;
        ViewGroup llPublish;
        TextView tvComment;
        RelativeLayout rlComment;
        ResizeTextView tvLeaveComment; // 仅自己的动态发布，其他人可以发表评论
        LinearLayout llLike;
        SVGAImageView ivLike;
        CheckedTextView tvLike;

        /**
         * Filled asynchronously once the like asset is parsed, and null until then. doLike sets it
         * on ivLike before starting the animation.
         */
        private SVGADrawable likeDrawable;

        /**
         * Set by bind and read by the click and bus handlers, so they refer to the post most
         * recently bound to this recycled holder.
         */
        private TimelineBean timeline;
        private UserBean user;

        public DynamicHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            Context context = itemView.getContext();
            // 点击的 SVGA 播放
            new SVGAParser(context).decodeFromAssets("double_click_like.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    likeDrawable = new SVGADrawable(svgaVideoEntity);
                }

                @Override
                public void onError() {

                }
            });
        }

        /**
         * Optimistic like: the bean is marked liked and the UI switched when the request is sent,
         * without waiting for the response. llLike is made unclickable so this row cannot send a
         * second like. Event 103 with the moment id is logged afterwards.
         */
        private void doLike() {
            SoundEffectPlayer.play();

            // Updating the bean lets a later rebind show the post as liked through isHasLike,
            // without reloading data.
            timeline.setHasLike(true);
            HttpManager.getInstance().wantMeet(null, timeline.getUid(), timeline.getId(), getLikeSource(), 0L);
            ivLike.setImageDrawable(likeDrawable);
            // 播放点赞动画
            ivLike.startAnimation();

            // updateLikeIcon reads tvLike's checked state, so it must change together with the
            // bean.
            tvLike.setChecked(true);
            llLike.setClickable(false);

            HttpManager.getInstance().logBasicWithUid(103, new Object[]{"momentId", timeline.getId()});
        }

        /**
         * Shows the formatted hit-on comment, or hides the line when there is no timeline or the
         * text is empty. onClick later reads rlComment's visibility to decide whether a comment
         * was already left.
         */
        private void showHitComment() {
            String commentContent = timeline != null ? timeline.getHitOnContent() : null;
            if (TextUtils.isEmpty(commentContent)) {
                tvComment.setText(null);
                rlComment.setVisibility(View.GONE);
            } else {
                Context context = itemView.getContext();

                tvComment.setText(context.getString(R.string.activity_main_content_comment_mine, commentContent));
                rlComment.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The icon follows tvLike's checked state rather than the bean, so it matches whatever
         * bind or doLike last set.
         */
        private void updateLikeIcon() {
            if (tvLike.isChecked()) {
                ivLike.setImageResource(R.drawable.ic_like_white_mini_s);
            } else {
                ivLike.setImageResource(R.drawable.ic_like_white_mini_n);
            }
        }

        /**
         * Registration is paired with onDetach, so onMessageEvent runs only while the view is
         * attached.
         */
        public void onAttach() {
            updateLikeIcon();
            RxBusHelper.register2(this);
        }

        public void onDetach() {
            updateLikeIcon();
            RxBusHelper.unregister2(this);
        }

        @Override
        public void onClick(View v) {
            // Only six ids are matched here. The item view and layoutNewVideo share this listener
            // and fall to the default branch.
            switch (v.getId()) {
                case R.id.ll_like: // 点赞
                    if (timeline != null) {
                        doLike();
                    }
                    break;
                case R.id.ll_publish: // 按话题跳转
                    RelateDynamicListActivity.startByTopic(timeline);
                    break;

                case R.id.music_status_iv:
                    TimelineMusicBean timelineMusicBean = timeline.getTimelineMusic();
                    // For VIP music, the post opens in the detail screen instead of playing
                    // inline. It passes a clone of the timeline that carries a clone of the
                    // adapter's user when one is set.
                    if (timelineMusicBean != null && timelineMusicBean.isVip()) {

                        TimelineBean tb = timeline.clone();
                        if(user != null) {
                            tb.setUser(user.clone());
                        }
                        DynamicDetailActivity.start(itemView.getContext(), tb);
                    } else {
                        // A selected button means this track is playing, so a tap stops it.
                        // Otherwise playback starts keyed by the timeline id, and the selected
                        // state is read from MusicHelper.isPlaying() right after the call. The
                        // completion listener deselects the button when the track ends.
                        if (mMusicStatusIv.isSelected()) {
                            MusicHelper.stop();
                        } else {
                            if (timelineMusicBean != null) {
                                MusicHelper.play(String.valueOf(timeline.getId()), timelineMusicBean.getSource(), timelineMusicBean.getSongId(), timelineMusicBean.getImageUrl(), 2, timeline.getUid(), new MusicPlayerManager.OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        if (mMusicStatusIv != null) {
                                            mMusicStatusIv.setSelected(false);
                                        }
                                    }
                                });
                                mMusicStatusIv.setSelected(MusicHelper.isPlaying());
                            }
                        }
                    }

                    // 播放该音频
                    break;

                case R.id.position_tv:
                    RelateDynamicListActivity.startByLocation(timeline);
                    break;

                case R.id.rl_avatar: // 主页
                    DynamicListActivity.start(itemView.getContext(), timeline.getUid());
                    break;
                case R.id.tv_leave_comment: // 如果留言了，提示不能重复留言
                    // Relies on rlComment's visibility as left by showHitComment, or hidden by
                    // bind for own posts, to tell whether a comment already exists.
                    boolean hasComment = rlComment.getVisibility() == View.VISIBLE;
                    if (hasComment) {
                        ToastUtils.show(R.string.dynamic_comment_repeat);
                    } else {
                        // 留言
                        RxBusHelper.post2(new EventMessage(62, timeline));
                        AnalyticsUtils.logEvent("umevent_leave_message_input");
                    }
                    break;

                default:
                    //点击跳转
                    if (timeline.getType() == 1) {
                        // For image posts, event 61 carries ivPic1, the first image view. A post
                        // without images returns here and skips the click log below.
                        if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                            RxBusHelper.post2(new EventMessage(61, timeline, ivPic1));
                        } else {
                            return;
                        }
                    } else if (timeline.getType() == 8) {
                        // For video posts, a player is created from the video URL. Event 61
                        // carries it along with the shared player view, the cover image and the
                        // card.
                        TimelineVideoBean timelineVideo = timeline.getTimelineVideo();
                        if (timelineVideo != null) {
                            SimpleExoPlayer player = PlayerManager.getInstance().createPlayer(timelineVideo.getVideoUrl());
                            RxBusHelper.post2(new EventMessage(61, timeline, player,
                                    PlayerManager.getInstance().getPlayerView(), ivNewVideoCover, cvNewVideo));
                        }
                    } else if (DynamicDetailActivity.isSupportedType(timeline.getType())) {
                        // Other types that the detail screen supports open it with a clone of the
                        // timeline, carrying a clone of user when one is set.
                        TimelineBean tb = timeline.clone();
                        if(user != null) {
                            tb.setUser(user.clone());
                        }

                        DynamicDetailActivity.start(itemView.getContext(), tb);
                    } else {
                        // Remaining types post event 61 with the not-supported image view.
                        RxBusHelper.post2(new EventMessage(61, timeline, mNotSupportIv));
                    }

                    // 点击动态 埋点
                    HttpManager.getInstance()
                            .logBasicWithUid(102, new Object[]{
                                    "momentId", timeline.getId(),
                                    "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                                    "toGender", user != null ? user.getGender() : 1,
                                    "momentUid", timeline.getUid(),
                                    "momentType", timeline.getType(),
                                    "path", 2
                            });

                    // Every default-branch click reaches this point except an image post without
                    // images. Event 102 has been logged with the post details, and toGender falls
                    // back to 1 when user is null.
                    break;
            }
        }

        /**
         * Keeps the music button in step with playback. Event 106 selects it when MusicHelper's
         * current id matches this post; event 105 clears it when its String payload equals this
         * post's id. Events for other posts leave it unchanged.
         */
        @Subscribe
        public void onMessageEvent(EventMessage event) {
            if (timeline != null && mMusicStatusIv != null) {
                if (event.what == 106) { // 播放
                    if (String.valueOf(timeline.getId()).equals(MusicHelper.currentMusicId)) {
                        mMusicStatusIv.setSelected(true);
                    }
                } else if (event.what == 105) { //停止
                    if (event.payload instanceof String) {
                        String payload = (String) event.payload; // 对应音乐动态的 id
                        if (String.valueOf(timeline.getId()).equals(payload)) {
                            mMusicStatusIv.setSelected(false);
                        }
                    }
                }
            }
        }

        /**
         * Resets every view for the new post, because holders are recycled: listeners, panel
         * visibility, like state and comment state. Exactly one of rlPic, llMusic, layoutNewVideo,
         * rlMovie and flNotSupport ends up visible for each post type.
         */
        public void bind(TimelineBean timeline, UserBean user, boolean showUserInfo) {
            this.timeline = timeline;
            this.user = user;

            itemView.setOnClickListener(this);

            llLike.setOnClickListener(this);
            llPublish.setOnClickListener(this);
            ivLike.setCallback(this);
            layoutNewVideo.setOnClickListener(this);
            mPositionTv.setOnClickListener(this);

            Context context = itemView.getContext();

            // Suffix appended to every non-gif image URL. It stays empty when the timeline has
            // none, leaving URLs unchanged.
            String rs = "";
            if (!TextUtils.isEmpty(timeline.getPicSuffix())) {
                rs = timeline.getPicSuffix();
            }

            // The header row needs both the flag and a user on the timeline; otherwise it is
            // hidden and no avatar listener is set.
            if (showUserInfo && timeline.getUser() != null) {
                rlAvatar.setVisibility(View.VISIBLE);
                UserBean userTmp = timeline.getUser();

                GlideUtils.loadWithDefaultIcon(context, userTmp.getThumbnail(), ivAvatar, R.drawable.def_avatar);
                // Gender 2 selects the female badge; any other value gets the male one.
                ivGender.setImageResource(userTmp.getGender() == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);
                tvNickname.setText(userTmp.getDisplayName());
                // The description includes the constellation only when it is non-empty; otherwise
                // the age-only string is used.
                if (!TextUtils.isEmpty(userTmp.getConstellation())) {
                    tvAge.setText(context.getApplicationContext().getResources().getString(R.string.str_dynamic_header_desc, userTmp.getAge(), userTmp.getConstellation()));
                } else {
                    tvAge.setText(context.getApplicationContext().getResources().getString(R.string.str_dynamic_header_desc2, userTmp.getAge()));
                }

                rlAvatar.setOnClickListener(this);
            } else {
                rlAvatar.setVisibility(View.GONE);
            }

            //根据不同类型展示不同的样式
            if (timeline.getType() == 1) {
                if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                    // Example: two images show ivPic1 and ivPic2 and hide ivPic3 and ivPic4. Only
                    // the first four images appear, however many the post has.
                    ImageView[] ivs = {ivPic1, ivPic2, ivPic3, ivPic4};
                    int size = timeline.getTimelineImages().size();
                    for (int i = 0; i < ivs.length; i++) {
                        ImageView iv = ivs[i];
                        if (i < size) {
                            iv.setVisibility(View.VISIBLE);
                            String src = timeline.getTimelineImages().get(i);
                            // URLs ending in "gif" are loaded as they are; all others get the
                            // suffix rs appended.
                            if (!TextUtils.isEmpty(src) && src.endsWith("gif")) {
                                // 是 gif 不用处理
                            } else {
                                src += rs;
                            }
                            GlideUtils.loadRounded(context, src, iv, 8);
                        } else {
                            iv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A picture post with no images shows the not-supported placeholder in ivPic1.
                    GlideUtils.loadRounded(context, Integer.valueOf(R.drawable.icon_dynamic_not_support), ivPic1, 8);
                    ivPic1.setVisibility(View.VISIBLE);
                }

                rlPic.setVisibility(View.VISIBLE);
                rlMovie.setVisibility(View.GONE);
                llMusic.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                layoutNewVideo.setVisibility(View.GONE);
            } else if (timeline.getType() == 7) {
                rlPic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.GONE);
                llMusic.setVisibility(View.VISIBLE);
                flNotSupport.setVisibility(View.GONE);
                layoutNewVideo.setVisibility(View.GONE);

                TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
                if (timelineMusic != null) {
                    GlideUtils.loadWithPlaceholderId(context, timelineMusic.getImageUrl(), mMusicCoverIv, R.drawable.icon_default_music);
                    mMusicNameTv.setText(timelineMusic.getSongName());
                    mSingerNameTv.setText(timelineMusic.getSinger());
                    // VIP tracks hide the play button. For other tracks, the selected state shows
                    // whether this post is the one MusicHelper is currently playing.
                    if (timelineMusic.isVip()) { // vip 音乐
                        mMusicStatusIv.setVisibility(View.GONE);
                    } else {
                        mMusicStatusIv.setVisibility(View.VISIBLE);
                        // 是否正在播放？
                        if (String.valueOf(timeline.getId()).equals(MusicHelper.currentMusicId)) {
                            mMusicStatusIv.setSelected(true);
                        } else {
                            mMusicStatusIv.setSelected(false);
                        }
                    }
                    // The button's listener is attached only when the post has music data.
                    mMusicStatusIv.setOnClickListener(this);
                }
            } else if (timeline.getType() == 8) {
                rlPic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.GONE);
                llMusic.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                layoutNewVideo.setVisibility(View.VISIBLE);

                TimelineVideoBean timelineVideo = timeline.getTimelineVideo();
                if (timelineVideo != null) {
                    // Existing layout params are reused so the layout's other constraints stay in
                    // place; new ones are created only when none exist.
                    ConstraintLayout.LayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) cvNewVideo.getLayoutParams();
                    if (marginLayoutParams == null) {
                        marginLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                    }
                    // Width not smaller than height counts as landscape. The card is constrained
                    // to the parent's right edge (0 is the parent id), and its height is derived
                    // from 319:240. Portrait clears that constraint (-1 is unset) and uses
                    // DEFAULT_HEIGHT, with the width derived from 180:240. Example: 1920x1080 is
                    // landscape and 1080x1920 is portrait.
                    if (timelineVideo.getVideoWidth() >= timelineVideo.getVideoHeight()) {
                        marginLayoutParams.rightToRight = 0;
                        marginLayoutParams.height = 0;
                        marginLayoutParams.dimensionRatio = "319:240";
                    } else {
                        marginLayoutParams.rightToRight = -1;
                        marginLayoutParams.width = 0;
                        marginLayoutParams.height = DynamicPlayerView.DEFAULT_HEIGHT;
                        marginLayoutParams.dimensionRatio = "180:240";
                    }
                    cvNewVideo.setLayoutParams(marginLayoutParams);
                    GlideUtils.loadUrlRounded(context, timelineVideo.getCoverUrl(), R.drawable.icon_dynamic_not_support, ivNewVideoCover, 8);
                }
            } else if (timeline.getType() == 6
                    || timeline.getType() == 3
                    || timeline.getType() == 2
                    || timeline.getType() == 4
                    || timeline.getType() == 5) {
                // One builder serves every field. Each field is a bold label followed by the value
                // in normal style, both in the same colour. The movie branch clears the builder
                // before each field.
                SpannableBuilder builder = new SpannableBuilder();
                // Type 6 is shown as a book with cover, name, author and the book background.
                // Types 2 to 5 are shown as a movie with director, release date and country, each
                // hidden when empty.
                if (timeline.getType() == 6) {
                    //展示书籍
                    TimelineBookBean timelineBook = timeline.getTimelineBook();
                    if (timelineBook != null) {
                        GlideUtils.loadNoAnimate(context, timelineBook.getPic(), ivVideoCover);
                        tvMovieName.setText(timelineBook.getName());
                        if (TextUtils.isEmpty(timelineBook.getAuthor())) {
                            tvMovieAuthor.setVisibility(View.GONE);
                        } else {
                            builder.appendWithSpans(context.getString(R.string.activity_upload_movie_author),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.BOLD)
                            );

                            builder.appendWithSpans(timelineBook.getAuthor(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.NORMAL)
                            );

                            tvMovieAuthor.setText(builder);
                            tvMovieAuthor.setVisibility(View.VISIBLE);
                        }
                        tvMovieDirector.setVisibility(View.GONE);
                        tvMovieCountry.setVisibility(View.GONE);
                        tvMovieTime.setVisibility(View.GONE);
                        ivBookBg.setVisibility(View.VISIBLE);
                    }
                } else {
                    //展示电影
                    TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                    if (timelineMovie != null) {
                        GlideUtils.loadNoAnimate(context, timelineMovie.getPic(), ivVideoCover);
                        tvMovieName.setText(timelineMovie.getName());
                        if (TextUtils.isEmpty(timelineMovie.getDirector())) {
                            tvMovieDirector.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.appendWithSpans(context.getString(R.string.activity_upload_movie_director),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.BOLD)
                            );
                            builder.appendWithSpans(timelineMovie.getDirector(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieDirector.setText(builder);
                            tvMovieDirector.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(timelineMovie.getPubdates())) {
                            tvMovieTime.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.appendWithSpans(context.getString(R.string.activity_upload_movie_time),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.BOLD)
                            );
                            builder.appendWithSpans(timelineMovie.getPubdates(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieTime.setText(builder);
                            tvMovieTime.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(timelineMovie.getCountries())) {
                            tvMovieCountry.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.appendWithSpans(context.getString(R.string.activity_upload_movie_country),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.BOLD)
                            );
                            builder.appendWithSpans(timelineMovie.getCountries(),
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                    new StyleSpan(Typeface.NORMAL)
                            );
                            tvMovieCountry.setText(builder);
                            tvMovieCountry.setVisibility(View.VISIBLE);
                        }
                        tvMovieAuthor.setVisibility(View.GONE);
                        ivBookBg.setVisibility(View.GONE);
                    }
                }
                rlPic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.VISIBLE);
                llMusic.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                layoutNewVideo.setVisibility(View.GONE);
            } else {
                // Any other type shows the not-supported panel with its placeholder image, loaded
                // with a radius of 8.
                flNotSupport.setVisibility(View.VISIBLE);
                llMusic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.GONE);
                rlPic.setVisibility(View.GONE);
                layoutNewVideo.setVisibility(View.GONE);

                GlideUtils.loadTransformed(itemView.getContext(),
                        Integer.valueOf(R.drawable.icon_dynamic_not_support_detail), mNotSupportIv,
                        8
                );
            }
            tvTag.setText(timeline.getTopicContent());
            // The topic row is hidden when the topic text is empty. Its click opens the topic list
            // through the ll_publish case in onClick.
            if (TextUtils.isEmpty(timeline.getTopicContent())) {
                llPublish.setVisibility(View.GONE);
            } else {
                llPublish.setVisibility(View.VISIBLE);
            }
            tvSignature.setText(timeline.getContent());

            // tvPic shows the image count only when there is more than one. For example, 5 images
            // show "5" even though only four are displayed.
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

            // The location is hidden when it is empty or the literal text "null".
            if (TextUtils.isEmpty(timeline.getLocation()) || timeline.getLocation().equals("null")) {
                mPositionTv.setVisibility(View.GONE);
            } else {
                mPositionTv.setText(timeline.getLocation());
                mPositionTv.setVisibility(View.VISIBLE);
            }

            // Like state is taken from the bean on each bind, and a liked post's like row is not
            // clickable.
            if (timeline.isHasLike()) {
                tvLike.setChecked(true);
                ivLike.setImageResource(R.drawable.ic_like_white_mini_s);
                llLike.setClickable(false);
            } else {
                tvLike.setChecked(false);
                ivLike.setImageResource(R.drawable.ic_like_white_mini_n);
                llLike.setClickable(true);
            }

            tvLeaveComment.setOnClickListener(this);
            // Runs before the ownership check, so the own-post branch can hide rlComment
            // afterwards.
            showHitComment();

            UserBean curUser = timeline.getUser();
            // A post whose user uid equals the logged-in uid gets its avatar disabled and its
            // comment, like and leave-comment views hidden.
            long uid = PrefsManager.getInstance().getUid2();
            if (curUser != null && uid == curUser.getUid()) {
                rlAvatar.setEnabled(false);
                rlComment.setVisibility(View.GONE);

                llLike.setVisibility(View.GONE);
                tvLeaveComment.setVisibility(View.GONE);
            } else {
                rlAvatar.setEnabled(true);
                tvLeaveComment.setVisibility(View.VISIBLE);

                llLike.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called when the like animation ends. It replaces the animated drawable with the static
         * liked icon.
         */
        @Override
        public void onFinished() {
            ivLike.setImageResource(R.drawable.ic_like_white_mini_s);
        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {

        }
    }
}
