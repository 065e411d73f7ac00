/*
 * Connects a MainContentHolder to the views of its item layout and later detaches them. The
 * constructor finds each id under source and assigns it to the matching holder field, checking the
 * view's class where one is given. Any missing id or mismatched class throws at once, so the
 * layout must contain every listed view. unbind nulls the same fields and drops the link to the
 * holder, and a second call throws.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.DoubleClickFrameLayout;
import com.zenvora.yxapp.widget.video.VideoContainerView;
import com.zenvora.yxapp.widget.video.VideoItemView;

/**
 * Holds the binding for one holder. Create one per holder and call unbind at most once.
 */
public class MainContentHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Once it is null, the binding counts as used up.
   */
  private MainContentHolder target;

  /**
   * source is the root searched for every id. The lookups are independent, so their order only
   * changes which missing view is reported first.
   */
  public MainContentHolder_ViewBinding(MainContentHolder target, View source) {
    this.target = target;

    // In each call, the quoted string names the field in the error message when the lookup fails.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", ConstraintLayout.class);
    // The four picture views are bound from iv_pic_4 down to iv_pic_1, and each goes to the field
    // with the same number.
    target.ivPic4 = Utils.findRequiredViewAsType(source, R.id.iv_pic_4, "field 'ivPic4'", ImageView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    target.tvLocale = Utils.findRequiredViewAsType(source, R.id.tv_locale, "field 'tvLocale'", TextView.class);
    target.tvMovieLocale = Utils.findRequiredViewAsType(source, R.id.tv_movie_locale, "field 'tvMovieLocale'", TextView.class);
    target.tvPic = Utils.findRequiredViewAsType(source, R.id.tv_pic, "field 'tvPic'", TextView.class);
    // rlPic is checked as a RelativeLayout, so if rl_pic becomes another layout class in the XML,
    // this lookup throws.
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivBookBg = Utils.findRequiredViewAsType(source, R.id.iv_book_bg, "field 'ivBookBg'", ImageView.class);
    // cv_cover must be an androidx.cardview CardView for the class check to pass.
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    target.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    target.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.mainContentIvAvatar = Utils.findRequiredViewAsType(source, R.id.main_content_iv_avatar, "field 'mainContentIvAvatar'", ImageView.class);
    target.mainContentTvName = Utils.findRequiredViewAsType(source, R.id.main_content_tv_name, "field 'mainContentTvName'", TextView.class);
    // main_content_rl_info is checked as a LinearLayout although its id starts with rl, so the XML
    // must use a LinearLayout there.
    target.mainContentRlInfo = Utils.findRequiredViewAsType(source, R.id.main_content_rl_info, "field 'mainContentRlInfo'", LinearLayout.class);
    target.mainContentIvTravel = Utils.findRequiredViewAsType(source, R.id.main_content_iv_travel, "field 'mainContentIvTravel'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", LinearLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    // The like, meet and function containers are each checked as a RelativeLayout. Their icon and
    // text views are bound just before them.
    target.mainContentRlLike = Utils.findRequiredViewAsType(source, R.id.main_content_rl_like, "field 'mainContentRlLike'", RelativeLayout.class);
    target.wantToMeet = Utils.findRequiredViewAsType(source, R.id.want_to_meet, "field 'wantToMeet'", ImageView.class);
    target.tvWantToMeet = Utils.findRequiredViewAsType(source, R.id.tv_want_to_meet, "field 'tvWantToMeet'", TextView.class);
    target.mainContentRlMeet = Utils.findRequiredViewAsType(source, R.id.main_content_rl_meet, "field 'mainContentRlMeet'", RelativeLayout.class);
    target.mainContentRlFunction = Utils.findRequiredViewAsType(source, R.id.main_content_rl_function, "field 'mainContentRlFunction'", RelativeLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
    // viewLine, mLlAction and mClickResponseView use findRequiredView with no class, so they stay
    // typed as plain View and accept any view class in the XML.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.mLlAction = Utils.findRequiredView(source, R.id.ll_action, "field 'mLlAction'");
    // mTvActinName binds the id tv_action_name. Renaming the field means changing it here, in
    // unbind and in the holder.
    target.mTvActinName = Utils.findRequiredViewAsType(source, R.id.tv_action_name, "field 'mTvActinName'", TextView.class);
    target.mIvAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'mIvAction'", ImageView.class);
    target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    // mLikeSvg must be an SVGAImageView. mLikeGroup must be a ConstraintLayout Group, which draws
    // nothing itself but sets the visibility of the views it references.
    target.mLikeSvg = Utils.findRequiredViewAsType(source, R.id.like_svg, "field 'mLikeSvg'", SVGAImageView.class);
    target.mLikeGroup = Utils.findRequiredViewAsType(source, R.id.like_group, "field 'mLikeGroup'", Group.class);
    target.mOfficialLogoIv = Utils.findRequiredViewAsType(source, R.id.main_content_official_iv, "field 'mOfficialLogoIv'", ImageView.class);
    // The root is checked as DoubleClickFrameLayout, so a plain FrameLayout at main_content_root
    // fails the lookup.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.main_content_root, "field 'mRootView'", DoubleClickFrameLayout.class);
    target.mPositionTv = Utils.findRequiredViewAsType(source, R.id.main_content_position_tv, "field 'mPositionTv'", TextView.class);
    // In the music views, music_status_iv goes to mMusicPlayIv, and music_cover_iv must be a
    // RoundedImageView.
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rlMusic'", RelativeLayout.class);
    target.mMusicPlayerContainer = Utils.findRequiredViewAsType(source, R.id.music_play_container, "field 'mMusicPlayerContainer'", FrameLayout.class);
    target.mMusicCoverIv = Utils.findRequiredViewAsType(source, R.id.music_cover_iv, "field 'mMusicCoverIv'", RoundedImageView.class);
    target.mMusicPlayIv = Utils.findRequiredViewAsType(source, R.id.music_status_iv, "field 'mMusicPlayIv'", ImageView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSingerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'mSingerNameTv'", TextView.class);
    // The id rl_video binds to cvVideo and must be a VideoContainerView. video_control_view must
    // be a VideoItemView.
    target.cvVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'cvVideo'", VideoContainerView.class);
    target.mVideoControlView = Utils.findRequiredViewAsType(source, R.id.video_control_view, "field 'mVideoControlView'", VideoItemView.class);
    target.flNotSupport = Utils.findRequiredViewAsType(source, R.id.fl_not_support, "field 'flNotSupport'", FrameLayout.class);
    target.mNotSupportIv = Utils.findRequiredViewAsType(source, R.id.not_support_iv, "field 'mNotSupportIv'", ImageView.class);
    target.mClickResponseView = Utils.findRequiredView(source, R.id.click_response_v, "field 'mClickResponseView'");
  }

  /**
   * Clears every field the constructor set, so the holder no longer refers to the views.
   */
  @Override
  public void unbind() {
    MainContentHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the holder at hand for the resets below after the binding has let go of
    // it.
    this.target = null;

    // Each reset mirrors one assignment in the constructor. A view added there must also be nulled
    // here, or the holder keeps it after unbind.
    target.layoutContent = null;
    target.ivPic4 = null;
    target.ivPic3 = null;
    target.ivPic2 = null;
    target.ivPic1 = null;
    target.tvLocale = null;
    target.tvMovieLocale = null;
    target.tvPic = null;
    target.rlPic = null;
    target.ivVideoCover = null;
    target.ivBookBg = null;
    target.cvCover = null;
    target.tvMovieName = null;
    target.tvMovieAuthor = null;
    target.tvMovieDirector = null;
    target.tvMovieCountry = null;
    target.tvMovieTime = null;
    target.rlMovie = null;
    target.rlContent = null;
    target.ivIcon = null;
    target.tvSignature = null;
    target.mainContentIvAvatar = null;
    target.mainContentTvName = null;
    target.mainContentRlInfo = null;
    target.mainContentIvTravel = null;
    target.tvTag = null;
    target.llPublish = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.mainContentRlLike = null;
    target.wantToMeet = null;
    target.tvWantToMeet = null;
    target.mainContentRlMeet = null;
    target.mainContentRlFunction = null;
    target.tvComment = null;
    target.rlComment = null;
    target.viewLine = null;
    target.mLlAction = null;
    target.mTvActinName = null;
    target.mIvAction = null;
    target.mLlInfo = null;
    target.mLikeSvg = null;
    target.mLikeGroup = null;
    target.mOfficialLogoIv = null;
    target.mRootView = null;
    target.mPositionTv = null;
    target.rlMusic = null;
    target.mMusicPlayerContainer = null;
    target.mMusicCoverIv = null;
    target.mMusicPlayIv = null;
    target.mMusicNameTv = null;
    target.mSingerNameTv = null;
    target.cvVideo = null;
    target.mVideoControlView = null;
    target.flNotSupport = null;
    target.mNotSupportIv = null;
    target.mClickResponseView = null;
  }
}
