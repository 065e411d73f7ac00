/*
 * Wires each view field of a DynamicListAdapter.DynamicHolder to its child in the item layout, and
 * later releases those fields. The constructor looks up every id under the given root view, checks
 * its type and stores it in the holder. unbind() drops the holder reference first and then nulls
 * the same fields, so a second call fails. The holder's own constructor calls ButterKnife.bind, so
 * all fields are set before any bind runs.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;

public class DynamicListAdapter$DynamicHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. The constructor sets it and unbind() clears it, so null here
   * means the bindings were already released.
   */
  private DynamicListAdapter.DynamicHolder target;

  /**
   * source is the inflated item root. Every lookup below is relative to it, so the layout passed
   * in must contain all of these ids.
   */
  public DynamicListAdapter$DynamicHolder_ViewBinding(DynamicListAdapter.DynamicHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the requested class.
    // The quoted field name only appears in that error message.
    target.rlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'rlAvatar'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    // rlContent, llMusic and llPublish are looked up as plain ViewGroup, so the layout may use any
    // container class for them.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", ViewGroup.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.ivPic4 = Utils.findRequiredViewAsType(source, R.id.iv_pic_4, "field 'ivPic4'", ImageView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    // tvPic and tvLeaveComment must be ResizeTextView instances in the layout, or the lookup fails
    // when the holder is created.
    target.tvPic = Utils.findRequiredViewAsType(source, R.id.tv_pic, "field 'tvPic'", ResizeTextView.class);
    target.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivBookBg = Utils.findRequiredViewAsType(source, R.id.iv_book_bg, "field 'ivBookBg'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    target.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", ViewGroup.class);
    target.mMusicCoverIv = Utils.findRequiredViewAsType(source, R.id.music_cover_iv, "field 'mMusicCoverIv'", RoundedImageView.class);
    target.mMusicStatusIv = Utils.findRequiredViewAsType(source, R.id.music_status_iv, "field 'mMusicStatusIv'", ImageView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSingerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'mSingerNameTv'", TextView.class);
    target.flNotSupport = Utils.findRequiredViewAsType(source, R.id.fl_not_support, "field 'flNotSupport'", FrameLayout.class);
    target.mNotSupportIv = Utils.findRequiredViewAsType(source, R.id.not_support_iv, "field 'mNotSupportIv'", ImageView.class);
    target.layoutNewVideo = Utils.findRequiredViewAsType(source, R.id.layout_new_video, "field 'layoutNewVideo'", ConstraintLayout.class);
    target.cvNewVideo = Utils.findRequiredViewAsType(source, R.id.cv_new_video, "field 'cvNewVideo'", CardView.class);
    target.ivNewVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_new_video_cover, "field 'ivNewVideoCover'", ImageView.class);
    target.mPositionTv = Utils.findRequiredViewAsType(source, R.id.position_tv, "field 'mPositionTv'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", ViewGroup.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
    target.tvLeaveComment = Utils.findRequiredViewAsType(source, R.id.tv_leave_comment, "field 'tvLeaveComment'", ResizeTextView.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'llLike'", LinearLayout.class);
    // ivLike must be an SVGAImageView because the holder plays the like animation on it and
    // registers itself as its callback.
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", SVGAImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local so this.target can be cleared before the fields are
    // nulled through the copy.
    DynamicListAdapter.DynamicHolder target = this.target;
    // A second unbind() reaches this throw, because the first call already set the field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. This list must stay in step with the
    // constructor when fields are added or removed.
    target.rlAvatar = null;
    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvAge = null;
    target.rlContent = null;
    target.rlPic = null;
    target.ivPic4 = null;
    target.ivPic3 = null;
    target.ivPic2 = null;
    target.ivPic1 = null;
    target.tvPic = null;
    target.rlMovie = null;
    target.ivVideoCover = null;
    target.ivBookBg = null;
    target.cvCover = null;
    target.tvMovieName = null;
    target.tvMovieAuthor = null;
    target.tvMovieDirector = null;
    target.tvMovieCountry = null;
    target.tvMovieTime = null;
    target.llMusic = null;
    target.mMusicCoverIv = null;
    target.mMusicStatusIv = null;
    target.mMusicNameTv = null;
    target.mSingerNameTv = null;
    target.flNotSupport = null;
    target.mNotSupportIv = null;
    target.layoutNewVideo = null;
    target.cvNewVideo = null;
    target.ivNewVideoCover = null;
    target.mPositionTv = null;
    target.tvSignature = null;
    target.tvTag = null;
    target.llPublish = null;
    target.tvComment = null;
    target.rlComment = null;
    target.tvLeaveComment = null;
    target.llLike = null;
    target.ivLike = null;
    target.tvLike = null;
  }
}
