/*
 * Binds one timeline entry to a RecyclerView row: an optional author header, then one content
 * panel picked by the entry's type (image grid, music, video card, book or movie card, or a
 * not-supported image), followed by text, topic tag, location, like and comment controls. The
 * constructor binds views, starts decoding the like animation and creates one click listener. That
 * listener serves the root, like, comment and music views and does nothing until bind has stored a
 * non-null timelineBean. Between registerEventBus and unregisterEventBus, onMessageEvent keeps the
 * music button's selected state matched to MusicHelper.currentMusicId. Subclasses can override
 * isLikeEnabled and isAvatarVisible to drop the like and comment controls or the header.
 */
package com.zenvora.yxapp.modules.main.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.view.video.DynamicPlayerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.TimelineWrapper;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.main.music.SoundEffectPlayer;
import com.zenvora.yxapp.util.AnalyticsUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.RtlLinearLayout;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

/**
 * 普通样式ViewHolder
 */
public class NormalTimelineHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_pic)
    ResizeTextView tvPic;
    @BindView(R.id.connect_line)
    View commentLine;
    @BindView(R.id.rl_avatar)
    RelativeLayout rlAvatar;

    @BindView(R.id.iv_pic1)
    ImageView ivPic1;
    @BindView(R.id.iv_pic2)
    ImageView ivPic2;
    @BindView(R.id.iv_pic3)
    ImageView ivPic3;
    @BindView(R.id.iv_pic4)
    ImageView ivPic4;
    @BindView(R.id.iv_not_support)
    ImageView mNotSupportIv;
    @BindView(R.id.rl_pic)
    RelativeLayout rlPic;

    @BindView(R.id.ll_music)
    ViewGroup llMusic;
    @BindView(R.id.iv_music_cover)
    RoundedImageView mMusicCoverIv;
    @BindView(R.id.music_status_iv)
    ImageView mMusicStatusIv;
    @BindView(R.id.music_name_tv)
    TextView mMusicNameTv;
    @BindView(R.id.singer_name_tv)
    TextView mSingerNameTv;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.like_container)
    FrameLayout likeContainer;
    @BindView(R.id.like_svga)
    SVGAImageView likeSvga;
    /**
     * Holds the decoded like animation. It is assigned only in the parse completion callback, so
     * it is null until decoding completes and stays null if onError fires.
     */
    private SVGADrawable svgaDrawable;
    @BindView(R.id.not_support_layout)
    FrameLayout flNotSupport;
    @BindView(R.id.dynamic_layout)
    ConstraintLayout mRootView;
    @BindView(R.id.ll_publish)
    ViewGroup llPublish;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_position)
    TextView mPositionTv;
    @BindView(R.id.tag_and_position_ll)
    RtlLinearLayout tagAndPositionLl;
    @BindView(R.id.dynamic_layout)
    ViewGroup rlContent;
    @BindView(R.id.comment_container)
    RelativeLayout commentRl;
    @BindView(R.id.comment_tv)
    TextView commentTv;

    @BindView(R.id.rl_movie)
    RelativeLayout rlMovie;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    @BindView(R.id.iv_book_bg)
    ImageView ivBookBg;
    @BindView(R.id.tv_video_name)
    TextView tvMovieName;
    @BindView(R.id.tv_video_author)
    TextView tvMovieAuthor;
    @BindView(R.id.tv_video_director)
    TextView tvMovieDirector;
    @BindView(R.id.tv_video_country)
    TextView tvMovieCountry;
    @BindView(R.id.tv_video_time)
    TextView tvMovieTime;
    @BindView(R.id.cv_cover)
    CardView cvCover;
    @BindView(R.id.layout_new_video)
    ConstraintLayout layoutNewVideo;
    @BindView(R.id.cv_new_video)
    CardView cvNewVideo;
    @BindView(R.id.iv_new_video_cover)
    ImageView ivNewVideoCover;

    /**
     * One shared instance attached to several views. It dispatches on the clicked view's id, so
     * every view it serves needs a distinct id handled in its switch.
     */
    private TimelineClickListener clickListener;
    /**
     * Set by bind and read later by click handling; its recommend id goes into the like request
     * and it is the payload of the comment event.
     */
    private TimelineWrapper timelineWrapper;
    /**
     * Null until the first bind with a non-null bean. onMessageEvent, updateCommentHint and the
     * click listener all check for null before using it.
     */
    protected TimelineBean timelineBean;
    protected Context context;

    public NormalTimelineHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        // Each holder creates its own parser and decodes the asset once, at construction, rather
        // than on every bind.
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("double_click_like.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaDrawable = new SVGADrawable(svgaVideoEntity);
            }

            @Override
            public void onError() {

            }
        });
        clickListener = new TimelineClickListener();
    }

    public void unregisterEventBus() {
        RxBusHelper.unregister2(this);
    }

    /**
     * Bus callback, delivered only while registered. Both guards matter: a message can arrive
     * before any bind, or while the view field is absent.
     */
    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {

        if (timelineBean != null && mMusicStatusIv != null) {
            if (eventMessage.what == 106) {
                // Entry ids are compared as strings. For example, id 42 becomes "42" and must
                // equal MusicHelper.currentMusicId exactly to light the button.
                if (String.valueOf(timelineBean.getId()).equals(MusicHelper.currentMusicId)) {
                    mMusicStatusIv.setSelected(true);
                }
            } else if (eventMessage.what == 105) {
                // Only a String payload is compared with this entry's id. Any other payload type
                // leaves the button unchanged.
                if (eventMessage.payload instanceof String) {
                    String key = (String) eventMessage.payload;
                    if (String.valueOf(timelineBean.getId()).equals(key)) {
                        mMusicStatusIv.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the like icon from the stored hasLike flag before subscribing. The flag is set
     * locally by likeTimeline, so this shows the current state when the row is shown again.
     */
    public void registerEventBus() {
        //若该时间轴没去点赞，退出了该页面，再次进入应显示未点赞
        if (timelineBean != null) {
            if (isLikeEnabled()) {
                likeSvga.setImageResource(timelineBean.isHasLike() ? R.drawable.icon_like_select : R.drawable.icon_like_unselect);
            }
        }
        RxBusHelper.register2(this);
    }

    /**
     * With a null wrapper or null bean it returns before touching any view, so the row keeps
     * whatever the previous bind displayed.
     */
    public void bind(TimelineWrapper w, int pos) {
        timelineWrapper = w;
        if (timelineWrapper == null) {
            return;
        }
        timelineBean = timelineWrapper.getTimelineBean();
        if (timelineBean == null) {
            return;
        }
        mRootView.setOnClickListener(clickListener);

        // An empty suffix makes the concatenation further down a no-op when the entry has none.
        String picSuffix;
        if (!TextUtils.isEmpty(timelineBean.getPicSuffix())) {
            picSuffix = timelineBean.getPicSuffix();
        } else {
            picSuffix = "";
        }
        if (isAvatarVisible() && timelineBean.getUser() != null) {
            rlAvatar.setVisibility(View.VISIBLE);
            UserBean userBean = timelineBean.getUser();
            GlideUtils.loadWithDefaultIcon(context, userBean.getThumbnail(), ivAvatar, R.drawable.def_avatar);
            // Gender code 2 selects the female border icon; every other value selects the male
            // one.
            ivGender.setImageResource(userBean.getGender() == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);
            tvNickname.setText(userBean.getDisplayName());
            // With a constellation present, a two-argument format string shows age and
            // constellation; otherwise a one-argument string shows age only.
            if (!TextUtils.isEmpty(userBean.getConstellation())) {
                tvAge.setText(context
                        .getApplicationContext()
                        .getResources()
                        .getString(R.string.str_dynamic_header_desc, userBean.getAge(), userBean.getConstellation()));
            } else {
                tvAge.setText(context.getApplicationContext().getResources().getString(R.string.str_dynamic_header_desc2, userBean.getAge()));
            }
        } else {
            rlAvatar.setVisibility(View.GONE);
        }
        if (timelineBean.getType() == 1) {
            if (timelineBean.getTimelineImages() != null && timelineBean.getTimelineImages().size() > 0) {
                // The grid has four slots. With 6 images, all four slots show and the count badge
                // below shows "6". With 2 images, slots 1 and 2 show and slots 3 and 4 are hidden.
                ImageView[] imageViews = {ivPic1, ivPic2, ivPic3, ivPic4};
                int picSize = timelineBean.getTimelineImages().size();
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView ivPic = imageViews[i];
                    if (i < picSize) {
                        ivPic.setVisibility(View.VISIBLE);
                        String picUrl = timelineBean.getTimelineImages().get(i);
                        // gif图片不拼接后缀
                        if (TextUtils.isEmpty(picUrl) || !picUrl.endsWith("gif")) {
                            picUrl = picUrl + picSuffix;
                        }
                        GlideUtils.loadRounded(context, picUrl, ivPic, 8);
                    } else {
                        ivPic.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no image list, or an empty one, the placeholder goes into the first slot
                // only.
                GlideUtils.loadRounded(context, R.drawable.icon_dynamic_not_support, ivPic1, 8);
                ivPic1.setVisibility(View.VISIBLE);
            }
            rlPic.setVisibility(View.VISIBLE);
            rlMovie.setVisibility(View.GONE);
            llMusic.setVisibility(View.GONE);
            flNotSupport.setVisibility(View.GONE);
            layoutNewVideo.setVisibility(View.GONE);
        } else if (timelineBean.getType() == 7) {
            rlPic.setVisibility(View.GONE);
            rlMovie.setVisibility(View.GONE);
            llMusic.setVisibility(View.VISIBLE);
            flNotSupport.setVisibility(View.GONE);
            layoutNewVideo.setVisibility(View.GONE);
            TimelineMusicBean timelineMusic = timelineBean.getTimelineMusic();
            if (timelineMusic != null) {
                GlideUtils.loadWithPlaceholderId(context, timelineMusic.getImageUrl(), mMusicCoverIv, R.drawable.icon_default_music);
                mMusicNameTv.setText(timelineMusic.getSongName());
                mSingerNameTv.setText(timelineMusic.getSinger());
                // A VIP track hides the play button. The click handler also returns early for VIP
                // tracks, so no playback starts.
                if (timelineMusic.isVip()) { //为vip时隐藏
                    mMusicStatusIv.setVisibility(View.GONE);

                } else {
                    mMusicStatusIv.setVisibility(View.VISIBLE);
                    // A recycled row may show a different entry, so the selected state is set
                    // explicitly in both branches instead of being left from the last bind.
                    if (String.valueOf(timelineBean.getId()).equals(MusicHelper.currentMusicId)) {
                        mMusicStatusIv.setSelected(true);
                    } else {
                        mMusicStatusIv.setSelected(false);
                    }
                }
                mMusicStatusIv.setOnClickListener(clickListener);
            }
        } else if (timelineBean.getType() == 8) {
            rlPic.setVisibility(View.GONE);
            rlMovie.setVisibility(View.GONE);
            llMusic.setVisibility(View.GONE);
            flNotSupport.setVisibility(View.GONE);
            layoutNewVideo.setVisibility(View.VISIBLE);
            TimelineVideoBean timelineVideo = timelineBean.getTimelineVideo();
            if (timelineVideo != null) {
                ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) cvNewVideo.getLayoutParams();
                // Creates params when the card has none, so the constraint fields below always
                // have an object to write to.
                if (clp == null) {
                    clp = new ConstraintLayout.LayoutParams(0, 0);
                }
                // 横向视频与竖向视频使用不同的尺寸比例
                if (timelineVideo.getVideoWidth() >= timelineVideo.getVideoHeight()) {
                    clp.rightToRight = 0;
                    clp.height = 0;
                    clp.dimensionRatio = "319:240";
                } else {
                    clp.rightToRight = -1;
                    clp.width = 0;
                    clp.height = DynamicPlayerView.DEFAULT_HEIGHT;
                    clp.dimensionRatio = "180:240";
                }
                cvNewVideo.setLayoutParams(clp);
                GlideUtils.loadUrlRounded(context, timelineVideo.getCoverUrl(), R.drawable.icon_dynamic_not_support, ivNewVideoCover, 8);
            }
        } else if (timelineBean.getType() == 6 || timelineBean.getType() == 3 || timelineBean.getType() == 2 || timelineBean.getType() == 4 || timelineBean.getType() == 5) {
            // One builder is reused for every labelled line. The movie branch clears it before
            // each field so text from the previous field does not carry over.
            SpannableBuilder spannableBuilder = new SpannableBuilder();
            if (timelineBean.getType() == 6) {
                TimelineBookBean timelineBook = timelineBean.getTimelineBook();
                if (timelineBook != null) {
                    GlideUtils.loadNoAnimate(context, timelineBook.getPic(), ivVideoCover);
                    tvMovieName.setText(timelineBook.getName());
                    // A book shows only the author line and the book background; director, country
                    // and time lines are hidden.
                    if (TextUtils.isEmpty(timelineBook.getAuthor())) {
                        tvMovieAuthor.setVisibility(View.GONE);
                    } else {
                        // The label is bold and the value normal weight, both in the same
                        // dark-text colour; the director, time and country lines below use the
                        // same pattern.
                        spannableBuilder.appendWithSpans(context.getString(R.string.activity_upload_movie_author),
                                new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.BOLD));
                        spannableBuilder.appendWithSpans(timelineBook.getAuthor(),
                                new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.NORMAL));
                        tvMovieAuthor.setText(spannableBuilder);
                        tvMovieAuthor.setVisibility(View.VISIBLE);
                    }
                    tvMovieDirector.setVisibility(View.GONE);
                    tvMovieCountry.setVisibility(View.GONE);
                    tvMovieTime.setVisibility(View.GONE);
                    ivBookBg.setVisibility(View.VISIBLE);
                }
            } else {
                // Each movie line is hidden when its value is empty. The author line and book
                // background are always hidden here, because a recycled row may have shown a book.
                TimelineMovieBean timelineMovie = timelineBean.getTimelineMovie();
                if (timelineMovie != null) {
                    GlideUtils.loadNoAnimate(context, timelineMovie.getPic(), ivVideoCover);
                    tvMovieName.setText(timelineMovie.getName());
                    if (TextUtils.isEmpty(timelineMovie.getDirector())) {
                        tvMovieDirector.setVisibility(View.GONE);
                    } else {
                        spannableBuilder.clear();
                        spannableBuilder.appendWithSpans(context.getString(R.string.activity_upload_movie_director),
                                new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.BOLD));
                        spannableBuilder.appendWithSpans(timelineMovie.getDirector(),
                                new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.NORMAL));
                        tvMovieDirector.setText(spannableBuilder);
                        tvMovieDirector.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(timelineMovie.getPubdates())) {
                        tvMovieTime.setVisibility(View.GONE);
                    } else {
                        spannableBuilder.clear();
                        spannableBuilder.appendWithSpans(context.getString(R.string.activity_upload_movie_time),
                                new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.BOLD));
                        spannableBuilder.appendWithSpans(timelineMovie.getPubdates(),
                                new ForegroundColorSpan(context
                                        .getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.NORMAL));
                        tvMovieTime.setText(spannableBuilder);
                        tvMovieTime.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(timelineMovie.getCountries())) {
                        tvMovieCountry.setVisibility(View.GONE);
                    } else {
                        spannableBuilder.clear();
                        spannableBuilder.appendWithSpans(context.getString(R.string.activity_upload_movie_country),
                                new ForegroundColorSpan(context
                                        .getResources().getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.BOLD));
                        spannableBuilder.appendWithSpans(timelineMovie.getCountries(),
                                new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.app_text_dark_75)),
                                new StyleSpan(Typeface.NORMAL));
                        tvMovieCountry.setText(spannableBuilder);
                        tvMovieCountry.setVisibility(View.VISIBLE);
                    }
                    tvMovieAuthor.setVisibility(View.GONE);
                    ivBookBg.setVisibility(View.GONE);
                }
            }
            // These visibility calls run even when the book or movie bean is null, so the card is
            // shown with whatever text it last held.
            rlPic.setVisibility(View.GONE);
            rlMovie.setVisibility(View.VISIBLE);
            llMusic.setVisibility(View.GONE);
            flNotSupport.setVisibility(View.GONE);
            layoutNewVideo.setVisibility(View.GONE);
        } else {
            // Every type code not handled above falls through to the not-supported image.
            flNotSupport.setVisibility(View.VISIBLE);
            llMusic.setVisibility(View.GONE);
            rlMovie.setVisibility(View.GONE);
            rlPic.setVisibility(View.GONE);
            layoutNewVideo.setVisibility(View.GONE);
            GlideUtils.loadTransformed(itemView.getContext(), R.drawable.icon_dynamic_not_support_detail, mNotSupportIv, 8);
        }

        // The count badge depends only on the image list, whatever the type. It appears only for
        // two or more images, e.g. 3 images show "3".
        if (timelineBean.getTimelineImages() != null) {
            if (timelineBean.getTimelineImages().size() > 1) {
                tvPic.setText(String.valueOf(timelineBean.getTimelineImages().size()));
                tvPic.setVisibility(View.VISIBLE);
            } else {
                tvPic.setVisibility(View.GONE);
            }
        } else {
            tvPic.setVisibility(View.GONE);
        }
        tvSignature.setText(timelineBean.getContent());
        // Lets a long text scroll inside the TextView instead of growing the row.
        tvSignature.setMovementMethod(ScrollingMovementMethod.getInstance());

        String tag = timelineBean.getTopicContent();
        if (TextUtils.isEmpty(tag)) {
            llPublish.setVisibility(View.GONE);
        } else {
            llPublish.setVisibility(View.VISIBLE);
            tvTag.setText(tag);
        }
        String location = timelineBean.getLocation();
        // The literal string "null" is treated the same as a missing location.
        if (TextUtils.isEmpty(location) || location.equals("null")) {
            mPositionTv.setVisibility(View.GONE);
        } else {
            mPositionTv.setText(timelineBean.getLocation());
            mPositionTv.setVisibility(View.VISIBLE);
        }
        // The shared tag/location row is hidden only when both the tag and the location are
        // absent.
        if (TextUtils.isEmpty(tag) && (TextUtils.isEmpty(location) || location.equals("null"))) {
            tagAndPositionLl.setVisibility(View.GONE);
        } else {
            tagAndPositionLl.setVisibility(View.VISIBLE);
        }
        likeContainer.setOnClickListener(clickListener);
        // A liked entry gets the filled icon and a non-clickable container, so the like request
        // cannot be sent again until a rebind finds hasLike false.
        if (timelineBean.isHasLike()) {
            likeSvga.setImageResource(R.drawable.ic_like_white_mini_s);
            likeContainer.setClickable(false);
        } else {
            likeSvga.setImageResource(R.drawable.ic_like_white_mini_n);
            likeContainer.setClickable(true);
        }
        commentRl.setOnClickListener(clickListener);
        // isLikeEnabled controls both the like and the comment containers together.
        likeContainer.setVisibility(this.isLikeEnabled() ? View.VISIBLE : View.GONE);
        commentRl.setVisibility(this.isLikeEnabled() ? View.VISIBLE : View.GONE);
        commentRl.setOnClickListener(clickListener);
        updateCommentHint();
    }

    /**
     * 是否允许赞
     */
    protected boolean isLikeEnabled() {
        // Default keeps the like and comment controls. Returning false hides both in bind and
        // makes updateCommentHint a no-op.
        return true;
    }

    /**
     * 是否显示头像信息
     */
    protected boolean isAvatarVisible() {
        // Returning false makes bind hide the header regardless of the user data.
        return true;
    }

    private void updateCommentHint() {
        // With likes disabled the comment views are hidden, so their text is not updated.
        if (!this.isLikeEnabled()) {
            return;
        }
        String hit = null;

        if (timelineBean != null) {
            hit = timelineBean.getHitOnContent();
        }
        // With no stored comment, shows the generic hint and the connecting line. Otherwise it
        // formats the comment into the "mine" string and hides the line.
        if (TextUtils.isEmpty(hit)) {
            commentTv.setText(context.getString(R.string.activity_main_content_comment_hint));
            commentLine.setVisibility(View.VISIBLE);
        } else {
            commentTv.setText(context.getString(R.string.activity_main_content_comment_mine, hit));
            commentLine.setVisibility(View.GONE);
        }
    }

    private void reportTimelineClick() {
        // Logs event 102 as alternating key/value pairs with path fixed at 3. It reads the
        // logged-in user from PrefsManager and the entry's user, so both must be non-null.
        HttpManager.getInstance().logBasicWithUid(102,
                new Object[]{
                        "momentId", timelineBean.getId(),
                        "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                        "toGender", timelineBean.getUser().getGender(),
                        "path", 3,
                        "momentType", timelineBean.getType(),
                        "momentUid", timelineBean.getUid()

                }
        );
    }

    /**
     * 点赞
     */
    private void likeTimeline() {
        // Marks the entry liked locally before the request, so registerEventBus and later binds
        // show it as liked whatever the network result.
        SoundEffectPlayer.play();
        timelineBean.setHasLike(true);
        // Sends the like request with the author uid, entry id, the fixed argument 4 and the
        // wrapper's recommend id; bind must have set timelineWrapper.
        HttpManager.getInstance().wantMeet(null, timelineBean.getUid(), timelineBean.getId(), 4, timelineWrapper.getRecommendId());
        // Swaps the static icon for the decoded animation and plays it, then disables the
        // container to block repeat likes.
        likeSvga.setImageDrawable(svgaDrawable);
        likeSvga.startAnimation();
        likeContainer.setClickable(false);
        // Logs event 103 with the entry id after the like request has been sent.
        HttpManager.getInstance().logBasicWithUid(103, new Object[]{
                "momentId", timelineBean.getId(),
        });
    }

    /**
     * Looks up the entry through the holder's current fields at click time, so a click always acts
     * on the most recent bind.
     */
    private class TimelineClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            if (timelineBean == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.comment_container:
                    // A comment click posts event 115 with the wrapper only when the entry has no
                    // comment yet. If a comment exists, the click does nothing.
                    if (TextUtils.isEmpty(timelineBean.getHitOnContent())) {
                        RxBusHelper.post2(new EventMessage(115, timelineWrapper));
                        AnalyticsUtils.onEvent("umevent_leave_message_input");
                    }
                    break;
                case R.id.like_container:
                    likeTimeline();
                    break;
                case R.id.dynamic_layout: {
                    // A row click opens media only for type 1 with at least one image, or for type
                    // 8. Both post event 116; other types ignore the click.
                    if (timelineBean.getType() == 1) {
                        if (timelineBean.getTimelineImages() != null && timelineBean.getTimelineImages().size() > 0) {
                            // Passes the first grid view with the bean, so the receiver has a view
                            // to work from.
                            RxBusHelper.post2(new EventMessage(116, timelineBean, ivPic1));
                            reportTimelineClick();
                        }
                    } else if (timelineBean.getType() == 8) {
                        TimelineVideoBean timelineVideo = timelineBean.getTimelineVideo();
                        if (timelineVideo != null) {
                            // Fetches a player for the video URL from PlayerManager and posts it
                            // with the shared player view, the cover image and the card.
                            SimpleExoPlayer exoPlayer = PlayerManager.getInstance().getPlayer(timelineVideo.getVideoUrl());
                            RxBusHelper.post2(new EventMessage(116, timelineBean, exoPlayer, PlayerManager.getInstance().getPlayerView(), ivNewVideoCover, cvNewVideo));
                        }
                        // For type 8 the click is logged even when the video bean is null and no
                        // event was posted.
                        reportTimelineClick();
                    }
                    break;
                }
                case R.id.music_status_iv: {
                    TimelineMusicBean timelineMusic = timelineBean.getTimelineMusic();
                    // VIP tracks return before any state change, matching the hidden button in
                    // bind.
                    if (timelineMusic != null && timelineMusic.isVip()) {
                        return;
                    }
                    // The button's selected state acts as the play/stop toggle: selected means
                    // stop, unselected means start this entry's track.
                    if (mMusicStatusIv.isSelected()) {
                        MusicHelper.stopMusic();
                    } else {
                        if (timelineMusic != null) {
                            // Starts playback keyed by this entry's id, which is the key
                            // onMessageEvent and bind compare against currentMusicId. The
                            // completion callback clears the selection when the track ends.
                            MusicHelper.playMusic(String.valueOf(timelineBean.getId()), timelineMusic.getSource(), timelineMusic.getSongId(), timelineMusic.getImageUrl(), 4, timelineBean.getUid(), new MusicPlayerManager.OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    if (mMusicStatusIv != null) {
                                        mMusicStatusIv.setSelected(false);
                                    }
                                }
                            });
                            // Sets the selection from MusicHelper.isPlaying right after the call
                            // instead of assuming playback started.
                            mMusicStatusIv.setSelected(MusicHelper.isPlaying());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Empty hook run when the row is recycled; subclasses can override it to release row state.
     */
    public void onRecycle() {
    }
}
