/*
 * Binds one timeline entry to a feed row and uses the entry's numeric type to pick which content
 * block to show. The blocks are pictures, a video, a book or movie card, a music player, a web or
 * topic action button, or a fallback not-supported panel. bind stores the position, entry and
 * listener in fields that onClick, the double-tap handler, the like touch handler and
 * onMessageEvent read later, so bind must run before any of these can react. Every click goes
 * through this holder as a single listener and is sorted by view id; most clicks open a detail
 * screen or post an event on the RxBus. onStart and onStop register and unregister the holder for
 * bus events that carry music play state.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.main.music.SoundEffectPlayer;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.AnalyticsUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.DoubleClickFrameLayout;
import com.zenvora.yxapp.widget.span.SpannableBuilder;
import com.zenvora.yxapp.widget.video.VideoContainerView;
import com.zenvora.yxapp.widget.video.VideoItemView;

import java.util.Random;

import common.app.debug.log.DebugLogger;

/**
 * Acts as the one View.OnClickListener for nearly all of its child views, so onClick can tell the
 * sources apart only by view id.
 */
public class MainContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    LinearLayout mLlInfo;
    ImageView mNotSupportIv;
    FrameLayout flNotSupport;
    public VideoContainerView cvVideo;
    ConstraintLayout layoutContent;
    TextView tvTag;
    TextView mPositionTv;
    TextView tvPic;
    TextView tvSignature;
    ImageView mainContentIvTravel;
    RelativeLayout mainContentRlFunction;
    RelativeLayout mainContentRlLike;
    LinearLayout mainContentRlInfo;
    RelativeLayout mainContentRlMeet;
    ImageView mainContentIvAvatar;
    TextView mainContentTvName;
    ImageView wantToMeet;
    TextView tvWantToMeet;
    CardView cvCover;
    TextView tvMovieName;
    TextView tvMovieDirector;
    TextView tvMovieTime;
    TextView tvMovieCountry;
    RelativeLayout rlMovie;
    TextView tvLocale;
    TextView tvMovieLocale;
    ImageView ivVideoCover;
    TextView tvMovieAuthor;
    ImageView ivBookBg;

    ImageView ivPic1;
    ImageView ivPic2;
    ImageView ivPic3;
    ImageView ivPic4;

    ImageView ivIcon;
    ImageView ivLike;
    RelativeLayout rlPic;
    LinearLayout llPublish;

    TextView tvComment;
    TextView tvLikeCount;

    RelativeLayout rlComment;
    /**
     * A ConstraintLayout Group, so one visibility call here shows or hides all the like views it
     * references together.
     */
    Group mLikeGroup;
    RelativeLayout rlContent;
    RelativeLayout rlMusic;
    View viewLine;

    /**
     * Its selected state marks this row's track as playing; bind, onClick, the completion listener
     * and onMessageEvent all read or set it.
     */
    ImageView mMusicPlayIv;
    SVGAImageView mLikeSvg;

    View mClickResponseView;
    /**
     * Button row for web and topic entries; bind shows it only in the type 20 and 21 branch and
     * hides it everywhere else.
     */
    View mLlAction;
    ImageView mIvAction;
    TextView mTvActinName;

    ImageView mOfficialLogoIv;


    /**
     * Root layout that reports double taps; the hearts for the double-tap like are added into it
     * as extra children.
     */
    DoubleClickFrameLayout mRootView;
    //音乐
    RoundedImageView mMusicCoverIv;
    TextView mMusicNameTv;
    TextView mSingerNameTv;
    FrameLayout mMusicPlayerContainer;
    //svga
    private SVGADrawable svgaDrawable;
    /**
     * Tilt choices in degrees for the double-tap heart: 345 equals -15, so a heart leans left,
     * stands upright or leans right.
     */
    private final float[] rotations = {345.0F, 0.0F, 15.0F};
    private final Random random = new Random();
    /**
     * Width and height of the double-tap heart in pixels, converted from 60 dp once when the
     * holder is created.
     */
    private final int likeIconSize = DensityUtils.dp2px(60F);
    /**
     * Receives the cover URL in bind and supplies the player view that openDetail sends with video
     * events.
     */
    public VideoItemView mVideoControlView;
    /**
     * Gets the entry when the comment area or the like row is tapped; it may be null, and each use
     * checks for that first.
     */
    protected TimelineListener listener;
    /**
     * Entry from the last bind; null before the first bind, which onStart, onStop, refreshVideo,
     * onMessageEvent and the double-tap handler all check.
     */
    protected TimelineBean timeline;
    private Context context;
    /**
     * Adapter position recorded by bind and left public for callers.
     */
    public int position;

    /**
     * setupDoubleClick uses mRootView and the inset call uses layoutContent, so both must run
     * after ButterKnife.bind has filled the view fields.
     */
    public MainContentHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        ViewInsetHelper.applyTopMargin(layoutContent);
        setupDoubleClick();
        // Tagging itemView with the holder lets code that has only the row view get back to this
        // holder.
        itemView.setTag(this);
    }


    // 按动态类型处理按钮点击：20 打开网页，21 进入话题发布
    private void handleActionClick(TimelineBean timeline) {
        // Only types 20 and 21 act here; each first logs the entry id under its own event code and
        // then navigates, and any other type does nothing.
        switch (timeline.getType()) {
            case 20://URL
                HttpManager.getInstance().logBasicWithUid(104, "id", timeline.getId());
                // The page address comes from the entry's meta, so meta must be non-null for type
                // 20; the second argument is passed as an empty string.
                H5Activity.start(itemView.getContext(), timeline.getMeta().getUrl(), "");

                break;
            case 21://活动
                HttpManager.getInstance().logBasicWithUid(105, "id", timeline.getId());
                openTopicUpload(timeline);
                break;

        }
    }


    /**
     * Copies the type, topic text, topic id and citation into a new topic object and opens the
     * upload screen set to that topic; a null entry does nothing.
     */
    private void openTopicUpload(TimelineBean bean) {
        if (bean == null) {
            return;
        }

        ChildTopicListBean topic = new ChildTopicListBean();
        topic.setType(bean.getType());
        topic.setContent(bean.getTopicContent());
        topic.setTopicId(bean.getTopicId());
        topic.setCitation(bean.getCitation());

        DynamicUploadActivity.startWithTopic(itemView.getContext(), topic);

    }

    /**
     * Installs the double-tap handler, which drops an animated heart at the tap point. The
     * animator's listener gets the holder, the heart view and the animator itself. Web and topic
     * entries and unbound rows ignore double taps.
     */
    private void setupDoubleClick() {
        mRootView.setOnDoubleClickListener(event -> {
            //活动和网页动态不响应双击点赞
            if (timeline == null || timeline.getType() == 20
                    || timeline.getType() == 21) {
                return;
            }
            //点击坐标
            float clickLeft = event.getX();
            float clickTop = event.getY();

            int iconSize = likeIconSize;
            Context context = mRootView.getContext();
            ImageView likeLogoImg = new ImageView(context);
            likeLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            likeLogoImg.setImageResource(R.drawable.icon_like_animate);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(likeIconSize,
                    likeIconSize);
            // The heart is centred horizontally on the tap and raised so its bottom sits half an
            // icon above it. For a 180 px icon and a tap at (500, 800), leftMargin is 500 - 90 =
            // 410 and topMargin is 800 - 270 = 530, so the bottom edge is at 710.
            params.leftMargin = (int) (clickLeft - iconSize * 0.5F);
            params.topMargin = (int) (clickTop - iconSize * 1.5F);
            // Gravity TOP keeps topMargin measured from the parent's top edge, and with no
            // horizontal gravity leftMargin counts from the start edge.
            params.gravity = Gravity.TOP;
            // nextInt(3) returns 0, 1 or 2, which is exactly one valid index into the three
            // rotations.
            int position = random.nextInt(3);
            likeLogoImg.setRotation(rotations[position]);

            // The heart is attached before its animator starts, so the animation runs on a view
            // that is already in the layout.
            mRootView.addView(likeLogoImg, params);
            // Each double tap inflates its own animator and heart, so quick repeated double taps
            // each get a separate heart.
            Animator likeLogoAnimator = AnimatorInflater.loadAnimator(context,
                    R.animator.double_click_like);
            likeLogoAnimator.setTarget(likeLogoImg);
            likeLogoAnimator.addListener(new LikeAnimatorListener(this, likeLogoImg, likeLogoAnimator));
            likeLogoAnimator.start();
        });
    }

    /**
     * Plays the decoded like animation on mLikeSvg and then disables the view. Android skips the
     * touch listener of a disabled view, so the like cannot be sent again. When the animation
     * finishes, the loadSvga callback swaps in the selected icon.
     */
    final void refreshLikeSvg() {
        mLikeSvg.setImageDrawable(svgaDrawable);
        mLikeSvg.startAnimation();
        mLikeSvg.setEnabled(false);
    }

    /**
     * Pairs with onStop; the holder gets onMessageEvent calls only between the two, so rows off
     * screen do not track play state.
     */
    public void onStart() {
        RxBusHelper.register2(this);
        if (timeline != null && timeline.getType() == 8) {
            isVideoDisabled();
        }
    }

    public void onStop() {
        RxBusHelper.unregister2(this);
        if (timeline != null && timeline.getType() == 8) {
            isVideoDisabled();
        }
    }

    /**
     * Acts only when the bound entry is a video of type 8; with no entry or any other type it does
     * nothing.
     */
    public void refreshVideo() {
        if (timeline != null && timeline.getType() == 8) {
            isVideoDisabled();
        }
    }

    /**
     * Returns false in this class, so bind always sets up the video cover and size, and the like
     * request sends 1 rather than 3. It is protected so a subclass can change both.
     */
    protected boolean isVideoDisabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Context context = itemView.getContext();
        switch (v.getId()) {
            // All of these views open the bound entry through openDetail, which chooses the
            // destination from the entry type.
            case R.id.rl_video_mic:
            case R.id.rl_video:
            case R.id.fl_not_support:
            case R.id.tv_signature:
            case R.id.rl_movie:
            case R.id.rl_pic:
            case R.id.click_response_v:
            case R.id.iv_icon:
                openDetail(timeline);
                break;
            // VIP tracks never play inline; tapping the player opens the detail screen with the
            // entry instead.
            case R.id.music_play_container:
                TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
                if (timelineMusic != null && timelineMusic.isVip()) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("data", timeline);
                    context.startActivity(intent);
                } else {
                    // The button's selected state stands for this row playing, so a tap on a
                    // selected button stops playback instead of starting it.
                    if (mMusicPlayIv.isSelected()) {
                        MusicHelper.stop();
                    } else {
                        if (timelineMusic != null) {
                            // The entry id doubles as the play id, which lets onMessageEvent and
                            // bind match later play state to this row. The completion listener
                            // clears the button when the track ends.
                            MusicHelper.play(String.valueOf(timeline.getId()), timelineMusic.getSource(), timelineMusic.getSongId(),
                                    timelineMusic.getImageUrl(), 0, timeline.getUid(), new MusicPlayerManager.OnCompleteListener() {
                                        @Override
                                        public void onComplete() {
                                            if (mMusicPlayIv != null) {
                                                mMusicPlayIv.setSelected(false);
                                            }
                                        }
                                    });
                            // Selection follows the player's state right after play is called, so
                            // a track that did not start leaves the button unselected.
                            boolean isPlaying = MusicHelper.isPlaying();
                            mMusicPlayIv.setSelected(isPlaying);
                        }
                    }
                }
                break;
            // Web and topic entries send their button tap to handleActionClick; a tap on an
            // unbound row returns without acting.
            case R.id.ll_action:
                if (timeline == null) {
                    return;
                }
                handleActionClick(timeline);
                break;
            case R.id.main_content_position_tv:
                if (timeline != null) {
                    RelateDynamicListActivity.startByLocation(timeline);
                }
                break;
            // The comment area hands the entry to the listener when one is set and always logs the
            // input event.
            case R.id.rl_comment:
                if (listener != null) {
                    listener.onBeanSelected(timeline);
                }
                AnalyticsUtils.onEvent("umevent_leave_message_input");
                break;
            case R.id.main_content_rl_info:
                DynamicListActivity.start(context, timeline.getUid());
                break;
            // A message already left on this entry (getHitOnContent non-empty) blocks a second
            // one: a toast is shown and the method returns before the listener or analytics run.
            case R.id.main_content_rl_like:
                if (!TextUtils.isEmpty(timeline.getHitOnContent())) {
                    ToastUtils.show(context.getString(R.string.activity_main_content_already_comment));
                    return;
                }
                if (listener != null) {
                    listener.onBeanSelected(timeline);
                }
                AnalyticsUtils.onEvent("umevent_leave_message_button");
                break;
            case R.id.rl_music:
                Intent intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("data", timeline);
                context.startActivity(intent);
                break;
            // The analytics event needs meta to be present, but the topic list opens either way.
            case R.id.ll_publish:
                if (timeline != null && timeline.getMeta() != null) {
                    AnalyticsUtils.onEvent("umevent_home_moment_publish_click", "momentId", String.valueOf(timeline.getTopicId()));
                }
                RelateDynamicListActivity.startByTopic(timeline);

                break;
            default:
                break;
        }
    }


    /**
     * Keeps the music button in step with playback started or stopped elsewhere. Event 105 with a
     * String payload equal to this entry's id unselects it. Event 106 selects it when
     * MusicHelper.currentId is this entry's id.
     */
    @Subscribe
    public void onMessageEvent(EventMessage event) {
        // Unbound rows, or rows without a play button view, ignore every event.
        if (timeline == null || mMusicPlayIv == null) {
            return;
        }

        switch (event.what) {
            case 105:
                if (event.payload instanceof String && String.valueOf(timeline.getId()).equals((String) event.payload)) {
                    mMusicPlayIv.setSelected(false);
                }
                break;
            case 106:
                if (String.valueOf(timeline.getId()).equals(MusicHelper.currentId)) {
                    mMusicPlayIv.setSelected(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts decoding the like animation asset through SVGAParser's asynchronous completion
     * callback. Success replaces svgaDrawable; an error only logs and keeps the previous drawable.
     */
    private void loadSvga(Context context) {
        //加载SVGA资源
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("double_click_like.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                DebugLogger.e("svga", "load svga error");
            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaDrawable = new SVGADrawable(videoItem);
            }
        });


        // When the animation ends, the selected heart icon replaces it so the liked state stays
        // visible.
        mLikeSvg.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                mLikeSvg.setImageResource(R.drawable.icon_like_select);
                DebugLogger.d("svga", "svga animation finish");
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * Fills the row from one entry. Recycled rows keep the last entry's state, so each type branch
     * sets the visibility of the blocks it touches on its own. The shared tail then sets text,
     * listeners, the name line, location, image count, like state and comment line. timeline must
     * be non-null.
     */
    public void bind(int position, TimelineBean timeline, TimelineListener listener) {
        this.position = position;
        Context context = itemView.getContext();
        //初始化svga
        loadSvga(context);
        this.listener = listener;
        this.timeline = timeline;
        // The suffix is added to image URLs below; when it is null or empty, the URLs are used
        // unchanged.
        String suffix = "";
        if (!TextUtils.isEmpty(timeline.getPicSuffix())) {
            suffix = timeline.getPicSuffix();
        }

        UserBean user = timeline.getUser();
        int type = timeline.getType();
        switch (type) {
            case 1://图片
                rlMovie.setVisibility(View.GONE);
                rlPic.setVisibility(View.VISIBLE);
                rlMusic.setVisibility(View.GONE);
                cvVideo.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlAction.setVisibility(View.GONE);
                mLikeGroup.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                llPublish.setVisibility(TextUtils.isEmpty(timeline.getTopicContent()) ? View.GONE : View.VISIBLE);
                GlideUtils.loadAvatar(context, user != null ? user.getThumbnail() : "", mainContentIvAvatar);
                // At most four slots are filled. With three images, slots 1 to 3 load and slot 4
                // is hidden. Images past the fourth are not shown here, although tvPic later shows
                // the full count.
                if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                    ImageView[] views = new ImageView[]{ivPic1, ivPic2, ivPic3, ivPic4};
                    int len = timeline.getTimelineImages().size();
                    for (int i = 0; i < views.length; i++) {
                        if (i < len) {
                            views[i].setVisibility(View.VISIBLE);
                            String picUrl = timeline.getTimelineImages().get(i);
                            // GIF URLs load as they are, without the suffix; every other URL gets
                            // the suffix appended.
                            if (!TextUtils.isEmpty(picUrl) && picUrl.endsWith("gif")) {
                                GlideUtils.loadRounded(context, picUrl, views[i], 12);
                            } else {
                                GlideUtils.loadRounded(context, picUrl + suffix, views[i], 12);
                            }
                        } else {
                            views[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no images, only the first slot shows a placeholder; slots 2 to 4 are
                    // hidden.
                    GlideUtils.loadRounded(context, R.drawable.icon_dynamic_not_support, ivPic1, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.GONE);
                    ivPic3.setVisibility(View.GONE);
                    ivPic4.setVisibility(View.GONE);
                }

                break;
            case 8://视频
                rlMovie.setVisibility(View.GONE);
                rlPic.setVisibility(View.GONE);
                cvVideo.setVisibility(View.VISIBLE);
                rlMusic.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlAction.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                mLikeGroup.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                llPublish.setVisibility(TextUtils.isEmpty(timeline.getTopicContent()) ? View.GONE : View.VISIBLE);
                if (user != null) {
                    GlideUtils.loadAvatar(context, user.getThumbnail(), mainContentIvAvatar);
                } else {
                    GlideUtils.loadAvatar(context, "", mainContentIvAvatar);
                }
                // Size and cover are set only while video is enabled, which with the base
                // isVideoDisabled is always the case.
                if (!isVideoDisabled()) {
                    final TimelineVideoBean timelineVideo = timeline.getTimelineVideo();
                    if (timelineVideo != null) {
                        // Width and height are passed to the container as a two-element array,
                        // width first.
                        int[] vv = new int[2];
                        vv[0] = timelineVideo.getVideoWidth();
                        vv[1] = timelineVideo.getVideoHeight();
                        cvVideo.setVideoSize(vv);
                        String coverUrl = timelineVideo.getCoverUrl();
                        if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(timeline.getPicSuffix())) {
                            // The suffix is appended only when both it and a cover URL are present.
                            coverUrl = coverUrl.concat(timeline.getPicSuffix());
                        }
                        mVideoControlView.setCover(coverUrl);

                    }
                    cvVideo.setOnClickListener(this);
                }

                break;
            // Book type 6 and types 2 to 5 share one card. Type 6 fills the author and the book
            // background; the others fill director, release date and country from the movie data.
            // Each optional line is hidden when its text is empty.
            case 6://书
            case 2:
            case 3:
            case 4:
            case 5:
                mLlInfo.setVisibility(View.VISIBLE);
                mLlAction.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                rlMusic.setVisibility(View.GONE);
                cvVideo.setVisibility(View.GONE);
                GlideUtils.loadAvatar(context, user != null ? user.getThumbnail() : "", mainContentIvAvatar);
                // One builder serves every spanned line: the movie lines clear it before each use,
                // and the book path appends to it only once.
                SpannableBuilder builder = new SpannableBuilder();
                if (timeline.getType() == 6) {
                    TimelineBookBean bookBean = timeline.getTimelineBook();
                    if (bookBean != null) {
                        GlideUtils.loadNoAnimate(context, bookBean.getPic() + suffix, ivVideoCover);
                        tvMovieName.setText(bookBean.getName());
                        if (TextUtils.isEmpty(bookBean.getAuthor())) {
                            tvMovieAuthor.setVisibility(View.GONE);
                        } else {
                            builder.append(context.getString(R.string.activity_upload_movie_author));
                            builder.appendWithSpans(bookBean.getAuthor(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                            tvMovieAuthor.setText(builder);
                            tvMovieAuthor.setVisibility(View.VISIBLE);
                        }
                        mLlAction.setVisibility(View.GONE);
                        tvMovieDirector.setVisibility(View.GONE);
                        tvMovieTime.setVisibility(View.GONE);
                        tvMovieCountry.setVisibility(View.GONE);
                        ivBookBg.setVisibility(View.VISIBLE);
                        mLikeGroup.setVisibility(View.VISIBLE);
                        rlComment.setVisibility(View.VISIBLE);
                        mLlInfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                    if (timelineMovie != null) {
                        GlideUtils.loadNoAnimate(context, timelineMovie.getPic() + suffix, ivVideoCover);
                        tvMovieName.setText(timelineMovie.getName());
                        if (TextUtils.isEmpty(timelineMovie.getDirector())) {
                            tvMovieDirector.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_director));
                            builder.appendWithSpans(timelineMovie.getDirector(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                            tvMovieDirector.setText(builder);
                            tvMovieDirector.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(timelineMovie.getPubdates())) {
                            tvMovieTime.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_time));
                            builder.appendWithSpans(timelineMovie.getPubdates(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                            tvMovieTime.setText(builder);
                            tvMovieTime.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(timelineMovie.getCountries())) {
                            tvMovieCountry.setVisibility(View.GONE);
                        } else {
                            builder.clear();
                            builder.append(context.getString(R.string.activity_upload_movie_country));
                            builder.appendWithSpans(timelineMovie.getCountries(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                            tvMovieCountry.setText(builder);
                            tvMovieCountry.setVisibility(View.VISIBLE);
                        }
                        tvMovieAuthor.setVisibility(View.GONE);
                        ivBookBg.setVisibility(View.GONE);
                        mLikeGroup.setVisibility(View.VISIBLE);
                        rlComment.setVisibility(View.VISIBLE);
                        mLlInfo.setVisibility(View.VISIBLE);
                    }
                }
                // These settings repeat after both branches, so the card, like and comment states
                // are set even when the book or movie data is null.
                mLlAction.setVisibility(View.GONE);
                rlPic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.VISIBLE);
                mLikeGroup.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                llPublish.setVisibility(TextUtils.isEmpty(timeline.getTopicContent()) ? View.GONE : View.VISIBLE);
                break;
            // Web and topic entries hide the author info, like and comment rows and show their
            // images together with an action button.
            case 21://话题
            case 20://URL
                tvLocale.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                flNotSupport.setVisibility(View.GONE);
                mLikeGroup.setVisibility(View.GONE);
                llPublish.setVisibility(View.GONE);
                rlComment.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.GONE);
                rlMovie.setVisibility(View.GONE);
                rlMusic.setVisibility(View.GONE);
                cvVideo.setVisibility(View.GONE);
                rlPic.setVisibility(View.VISIBLE);
                if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                    ImageView[] views = {ivPic1, ivPic2, ivPic3, ivPic4};
                    int len = timeline.getTimelineImages().size();
                    for (int i = 0; i < views.length; i++) {
                        if (i < len) {
                            views[i].setVisibility(View.VISIBLE);
                            // In this branch every image URL gets the suffix, GIFs included.
                            GlideUtils.loadRounded(context, timeline.getTimelineImages().get(i) + suffix, views[i], 12);
                        } else {
                            views[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    GlideUtils.loadRounded(context, R.drawable.icon_dynamic_not_support, ivPic1, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                }

                // The button label comes from meta, so meta must be non-null for types 20 and 21.
                mTvActinName.setText(timeline.getMeta().getBtnName());
                //网页动态与活动动态使用不同的按钮背景
                mIvAction.setImageResource(timeline.getType() == 20 ?
                        R.drawable.selector_view_bg : R.drawable.selector_iv_join_bg);

                tvLocale.setVisibility(View.GONE);
                tvMovieLocale.setVisibility(View.GONE);
                break;
            // The play button shows as selected when MusicHelper.currentId matches this entry's
            // id, so a recycled row that lands on the playing track shows it as playing.
            case 7://音乐
                rlMovie.setVisibility(View.GONE);
                rlPic.setVisibility(View.GONE);
                cvVideo.setVisibility(View.GONE);
                rlMusic.setVisibility(View.VISIBLE);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlAction.setVisibility(View.GONE);
                flNotSupport.setVisibility(View.GONE);
                mLikeGroup.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                if (user != null) {
                    GlideUtils.loadAvatar(context, user.getThumbnail(), mainContentIvAvatar);
                } else {
                    GlideUtils.loadAvatar(context, "", mainContentIvAvatar);
                }
                TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
                if (timelineMusic != null) {
                    mMusicNameTv.setText(timelineMusic.getSongName());
                    mSingerNameTv.setText(timelineMusic.getSinger());
                    GlideUtils.loadWithPlaceholderId(context, timelineMusic.getImageUrl(), mMusicCoverIv, R.drawable.icon_default_music);
                    // VIP tracks hide the inline player entirely, so tapping the row only opens
                    // the detail screen.
                    if (timelineMusic.isVip()) {
                        mMusicPlayerContainer.setVisibility(View.GONE);
                    } else {
                        mMusicPlayerContainer.setVisibility(View.VISIBLE);
                        if (String.valueOf(timeline.getId()).equals(MusicHelper.currentId)) {
                            mMusicPlayIv.setSelected(true);
                        } else {
                            mMusicPlayIv.setSelected(false);
                        }
                    }
                }
                llPublish.setVisibility(TextUtils.isEmpty(timeline.getTopicContent()) ? View.GONE : View.VISIBLE);
                rlMusic.setOnClickListener(this);
                break;
            // Any type not listed shows the not-supported panel, which opens the detail view
            // through openDetail when tapped.
            default://旧版
                flNotSupport.setVisibility(View.VISIBLE);
                rlMusic.setVisibility(View.GONE);
                rlPic.setVisibility(View.GONE);
                rlMovie.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlAction.setVisibility(View.GONE);
                mLikeGroup.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
                cvVideo.setVisibility(View.GONE);
                llPublish.setVisibility(TextUtils.isEmpty(timeline.getTopicContent()) ? View.GONE : View.VISIBLE);
                flNotSupport.setOnClickListener(this);
                if (user != null) {
                    GlideUtils.loadAvatar(context, user.getThumbnail(), mainContentIvAvatar);
                } else {
                    GlideUtils.loadAvatar(context, "", mainContentIvAvatar);
                }
                GlideUtils.loadTransformed(context, R.drawable.icon_dynamic_not_support_detail, mNotSupportIv, 12);
                break;
        }

        // The holder itself is the listener, so attaching it again on each bind just replaces it
        // with the same object.
        tvSignature.setText(timeline.getContent());
        tvSignature.setOnClickListener(this);

        mLlAction.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        llPublish.setOnClickListener(this);

        mainContentRlLike.setOnClickListener(this);
        rlPic.setOnClickListener(this);
        rlMovie.setOnClickListener(this);
        rlMusic.setOnClickListener(this);
        mPositionTv.setOnClickListener(this);
        mClickResponseView.setOnClickListener(this);
        mMusicPlayerContainer.setOnClickListener(this);

        mainContentRlInfo.setOnClickListener(this);

        // limitLines runs after the new text is set, so the line cap is measured against this
        // entry's text.
        limitLines(tvSignature);

        // Web and topic entries stop here because they have no name line, location, like or
        // comment row to fill.
        if (timeline.getType() == 20 || timeline.getType() == 21) {
            tvPic.setVisibility(View.GONE);
            return;
        }

        SpannableBuilder builder = new SpannableBuilder();
        builder.append(user != null ? user.getDisplayName() : "");
        // Authentication type 0 adds the gender icon and age after the name and hides the official
        // logo; type 1 shows the logo without an age.
        if (user != null && user.getAuthenticationType() == 0) {
            builder.append("   ");
            if (user.getGender() == 1) {
                builder.appendIcon(context, R.drawable.ic_male, 14, 14);
            } else if (user.getGender() == 2) {
                builder.appendIcon(context, R.drawable.ic_female, 14, 14);
            }
            int age = 0;
            if (user != null) {
                age = user.getAge();
            }
            builder.append(" / ");
            // The age is formatted through regist_age_value; for age 25 the line reads name, three
            // spaces, gender icon, " / ", then the formatted 25.
            builder.append(context.getApplicationContext().getString(R.string.regist_age_value, age));
            // 认证用户只显示认证文字，非认证用户才显示年龄
            mOfficialLogoIv.setVisibility(View.GONE);
        } else if (user != null && user.getAuthenticationType() == 1) {
            // 官方标识
            mOfficialLogoIv.setVisibility(View.VISIBLE);
        }
        mainContentTvName.setText(builder);

        // A location that is the literal text "null" counts as missing, the same as an empty one,
        // and hides the location view.
        if (TextUtils.isEmpty(timeline.getLocation()) || TextUtils.equals(timeline.getLocation(), "null")) {
            mPositionTv.setVisibility(View.GONE);
        } else {
            mPositionTv.setVisibility(View.VISIBLE);
            mPositionTv.setText(timeline.getLocation());
        }
        tvTag.setText(timeline.getTopicContent());
        // The count badge shows only for two or more images; one image or none hides it.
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
        // Liked entries show the selected icon and are disabled, so their touch listener never
        // fires again.
        if (timeline.isHasLike()) {
            mLikeSvg.setImageResource(R.drawable.icon_like_select);
            mLikeSvg.setEnabled(false);
        } else {
            mLikeSvg.setImageResource(R.drawable.icon_like_unselect);
            mLikeSvg.setEnabled(true);
            // Any touch event that reaches this listener counts as a like. It marks the entry
            // liked, plays the animation and disables the view, so later events in the same
            // gesture no longer reach it.
            mLikeSvg.setOnTouchListener((view, motionEvent) -> {
                boolean isTouchedEvent = mLikeSvg.onTouchEvent(motionEvent);
                timeline.setHasLike(true);
                refreshLikeSvg();
                // The like request sends 3 when video is disabled and 1 otherwise, together with
                // the entry's user and id.
                HttpManager.getInstance().wantMeet(null, timeline.getUid(), timeline.getId(),
                        isVideoDisabled() ? 3 : 1, 0L);
                SoundEffectPlayer.play();
                RxBusHelper.post2(new EventMessage(84, null));
                // Returning the view's own touch result keeps its normal press and click handling.
                return isTouchedEvent;
            });

        }
        rlComment.setOnClickListener(this);
        // Without the user's own message, the comment row stays tappable and keeps its divider.
        // With one, the row shows the message, stops taking clicks and hides the divider.
        if (TextUtils.isEmpty(timeline.getHitOnContent())) {
            tvComment.setText("");
            rlComment.setClickable(true);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            tvComment.setText(context.getString(R.string.activity_main_content_comment_mine, timeline.getHitOnContent()));
            rlComment.setClickable(false);
            viewLine.setVisibility(View.GONE);
        }

    }

    /**
     * Routes by type. Picture, web and topic entries post a bus event with ivPic1; they return
     * early when they have no images, which also skips logging. Videos post an event with the
     * player view. Music opens the detail screen. Types 6 and 3, plus 2, 4 and 5 read from the
     * bound entry, open the detail screen; any other type posts an event with the not-supported
     * image.
     */
    protected void openDetail(TimelineBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent;
        switch (bean.getType()) {

            case 1://图片
            case 20:
            case 21:
                if (bean.getTimelineImages() == null || bean.getTimelineImages().size() == 0) {
                    return;
                }
                RxBusHelper.post2(new EventMessage(45, bean, ivPic1));
                break;

            case 8:
                RxBusHelper.post2(new EventMessage(115, bean, mVideoControlView.getPlayerView()));
                break;

            case 7://音乐
                intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("data", bean);
                context.startActivity(intent);
                break;
            default:
                if (bean.getType() == 6 || bean.getType() == 3
                        || timeline.getType() == 2 || timeline.getType() == 4
                        || timeline.getType() == 5) {
                    intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                } else {
                    RxBusHelper.post2(new EventMessage(45, bean, mNotSupportIv));
                }
                break;


        }


        // Web and topic entries are not logged as detail views. All others send analytics and a
        // log with both users' genders, which requires the signed-in user and the entry's user to
        // be non-null.
        if (bean.getType() != 21 && bean.getType() != 20) {
            AnalyticsUtils.onEvent("umevent_home_moment_detail", "momentId", String.valueOf(bean.getTopicId()));
            HttpManager.getInstance().logBasicWithUid(102,
                    "momentId", bean.getId(),
                    "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                    "toGender", bean.getUser().getGender(),
                    "path", 1,
                    "momentType", bean.getType(), "momentUid", bean.getUid());
        }
    }

    /**
     * Caps the text view to the lines that fit its laid-out height. maxLines is first lifted so
     * the layout holds every line. On the next pre-draw the cap is computed once and the listener
     * removes itself.
     */
    private void limitLines(final TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setMaxLines(Integer.MAX_VALUE);
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                float lineHeight = textView.getLineHeight();
                lineHeight *= textView.getLineSpacingMultiplier(); // 计算行高
                int dimension = textView.getHeight();
                Layout textViewLayout = textView.getLayout();
                if (textViewLayout != null) {
                    int lineCount = textViewLayout.getLineCount();
                    // If the last line's bottom overflows the view, the cap is the height over the
                    // line height. For example, line height 40 times multiplier 1.2 gives 48, and
                    // a 200 px view gives 4 lines. Otherwise all lines stay.
                    int lines = textViewLayout.getLineBottom(lineCount - 1) > dimension ? (int) (dimension / lineHeight) : lineCount;
                    textView.setMaxLines(lines);
                }
                // Returning true lets the current draw go ahead with the new cap.
                return true;
            }
        });
    }
}
