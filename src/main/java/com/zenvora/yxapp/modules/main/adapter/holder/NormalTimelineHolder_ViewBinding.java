/*
 * Connects each view field of a NormalTimelineHolder to a view found by id under a root view, and
 * later clears those fields again. The constructor resolves every id through Butter Knife's Utils,
 * which fails with an exception naming the field when a view is missing or has the wrong type, so
 * the holder's layout must contain all of these ids. unbind is one-shot: it nulls the stored
 * holder first and then each field, and OriginTimelineHolder_ViewBinding extends this class and
 * calls unbind here after clearing its own fields.
 */
package com.zenvora.yxapp.modules.main.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.zenvora.yxapp.widget.RtlLinearLayout;

public class NormalTimelineHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; non-null from construction until unbind, and its null value is how a
   * repeated unbind is detected.
   */
  private NormalTimelineHolder holder;

  /**
   * Looks up views only inside source, so source must be the item's root view; the order of the
   * assignments has no effect because each lookup is independent.
   */
  public NormalTimelineHolder_ViewBinding(NormalTimelineHolder holder, View source) {
    this.holder = holder;

    // The quoted string only labels the field in the failure message; it has no effect on the
    // lookup itself.
    holder.mRootView = Utils.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'mRootView'", ConstraintLayout.class);
    holder.rlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'rlAvatar'", RelativeLayout.class);
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    holder.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    holder.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    // Typed only as ViewGroup, so any container class under rl_content passes the type check.
    holder.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", ViewGroup.class);
    holder.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    holder.ivPic4 = Utils.findRequiredViewAsType(source, R.id.iv_pic_4, "field 'ivPic4'", ImageView.class);
    holder.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    holder.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    holder.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    // ResizeTextView comes from an external widget library; the view under tv_pic must be that
    // class or a subclass, not a plain TextView.
    holder.tvPic = Utils.findRequiredViewAsType(source, R.id.tv_pic, "field 'tvPic'", ResizeTextView.class);
    holder.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    holder.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    holder.ivBookBg = Utils.findRequiredViewAsType(source, R.id.iv_book_bg, "field 'ivBookBg'", ImageView.class);
    holder.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    holder.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    holder.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    holder.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    holder.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    holder.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    // Like rlContent, ll_music is only required to be some ViewGroup.
    holder.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", ViewGroup.class);
    holder.mMusicCoverIv = Utils.findRequiredViewAsType(source, R.id.music_cover_iv, "field 'mMusicCoverIv'", RoundedImageView.class);
    holder.mMusicStatusIv = Utils.findRequiredViewAsType(source, R.id.music_status_iv, "field 'mMusicStatusIv'", ImageView.class);
    holder.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mMusicNameTv'", TextView.class);
    holder.mSingerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'mSingerNameTv'", TextView.class);
    holder.flNotSupport = Utils.findRequiredViewAsType(source, R.id.fl_not_support, "field 'flNotSupport'", FrameLayout.class);
    holder.mNotSupportIv = Utils.findRequiredViewAsType(source, R.id.not_support_iv, "field 'mNotSupportIv'", ImageView.class);
    holder.layoutNewVideo = Utils.findRequiredViewAsType(source, R.id.layout_new_video, "field 'layoutNewVideo'", ConstraintLayout.class);
    holder.cvNewVideo = Utils.findRequiredViewAsType(source, R.id.cv_new_video, "field 'cvNewVideo'", CardView.class);
    holder.ivNewVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_new_video_cover, "field 'ivNewVideoCover'", ImageView.class);
    holder.mPositionTv = Utils.findRequiredViewAsType(source, R.id.position_tv, "field 'mPositionTv'", TextView.class);
    holder.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    holder.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    holder.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", ViewGroup.class);
    // The view under tag_position_ll must be the app's own RtlLinearLayout, not a plain
    // LinearLayout.
    holder.tagAndPositionLl = Utils.findRequiredViewAsType(source, R.id.tag_position_ll, "field 'tagAndPositionLl'", RtlLinearLayout.class);
    holder.likeContainer = Utils.findRequiredViewAsType(source, R.id.like_container, "field 'likeContainer'", FrameLayout.class);
    // The view under like_svga must be an SVGAImageView so the holder can play SVGA animations in
    // it.
    holder.likeSvga = Utils.findRequiredViewAsType(source, R.id.like_svga, "field 'likeSvga'", SVGAImageView.class);
    holder.commentRl = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'commentRl'", RelativeLayout.class);
    holder.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    // Uses findRequiredView without a type, so no cast is checked and any View under view_line
    // satisfies it.
    holder.commentLine = Utils.findRequiredView(source, R.id.view_line, "field 'commentLine'");
  }

  @Override
  public void unbind() {
    // Copies the holder to a local before clearing the field, so the clearing below still has a
    // target after this.holder is nulled.
    NormalTimelineHolder holder = this.holder;
    if (holder == null) {
      // A second unbind, whether here or through the subclass, ends in this exception instead of
      // silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before the fields so that the guard above trips on any later call.
    this.holder = null;

    // Each field is set back to null, so the holder no longer references the view tree; code that
    // reads these fields after unbind gets null.
    holder.mRootView = null;
    holder.rlAvatar = null;
    holder.ivAvatar = null;
    holder.ivGender = null;
    holder.tvNickname = null;
    holder.tvAge = null;
    holder.rlContent = null;
    holder.rlPic = null;
    holder.ivPic4 = null;
    holder.ivPic3 = null;
    holder.ivPic2 = null;
    holder.ivPic1 = null;
    holder.tvPic = null;
    holder.rlMovie = null;
    holder.ivVideoCover = null;
    holder.ivBookBg = null;
    holder.cvCover = null;
    holder.tvMovieName = null;
    holder.tvMovieAuthor = null;
    holder.tvMovieDirector = null;
    holder.tvMovieCountry = null;
    holder.tvMovieTime = null;
    holder.llMusic = null;
    holder.mMusicCoverIv = null;
    holder.mMusicStatusIv = null;
    holder.mMusicNameTv = null;
    holder.mSingerNameTv = null;
    holder.flNotSupport = null;
    holder.mNotSupportIv = null;
    holder.layoutNewVideo = null;
    holder.cvNewVideo = null;
    holder.ivNewVideoCover = null;
    holder.mPositionTv = null;
    holder.tvSignature = null;
    holder.tvTag = null;
    holder.llPublish = null;
    holder.tagAndPositionLl = null;
    holder.likeContainer = null;
    holder.likeSvga = null;
    holder.commentRl = null;
    holder.commentTv = null;
    holder.commentLine = null;
  }
}
