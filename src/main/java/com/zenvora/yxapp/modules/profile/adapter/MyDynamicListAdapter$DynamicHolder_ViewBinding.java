/*
 * Binds the views of a post row to the fields of a MyDynamicListAdapter.DynamicHolder, and later
 * clears them. The constructor looks up every view by resource id in the given source view, checks
 * its type, and stores it in the matching holder field. unbind releases the same fields and the
 * holder reference, so the holder no longer keeps the row's views alive. The two methods must run
 * in that order, and unbind may run only once per binding object.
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

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvora.yxapp.R;

/**
 * Keeps the holder it filled, so that unbind can reach the same fields later; each instance serves
 * exactly one holder.
 */
public class MyDynamicListAdapter$DynamicHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind sets it to null and uses that null to
   * detect a second call.
   */
  private MyDynamicListAdapter.DynamicHolder target;

  /**
   * Every lookup is required: if the source view has no view with that id, or it has the wrong
   * class, the lookup fails with an exception whose message includes the quoted field description.
   * The holder's fields must therefore exist in the row layout before the holder reads them.
   */
  public MyDynamicListAdapter$DynamicHolder_ViewBinding(MyDynamicListAdapter.DynamicHolder target,
      View source) {
    this.target = target;

    target.ivPic4 = Utils.findRequiredViewAsType(source, R.id.iv_pic_4, "field 'ivPic4'", ImageView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    target.tvPic = Utils.findRequiredViewAsType(source, R.id.tv_pic, "field 'tvPic'", ResizeTextView.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivBookBg = Utils.findRequiredViewAsType(source, R.id.iv_book_bg, "field 'ivBookBg'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    target.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    target.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    // Typed as the general ViewGroup class, so whatever container the layout uses for this id will
    // pass the type check.
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", ViewGroup.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
    target.tvLeaveComment = Utils.findRequiredViewAsType(source, R.id.tv_leave_comment, "field 'tvLeaveComment'", ResizeTextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", CheckedTextView.class);
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rlMusic'", RelativeLayout.class);
    target.mMusicCoverContainer = Utils.findRequiredViewAsType(source, R.id.music_cover_container, "field 'mMusicCoverContainer'", FrameLayout.class);
    target.mMusicCoverIv = Utils.findRequiredViewAsType(source, R.id.music_cover_iv, "field 'mMusicCoverIv'", RoundedImageView.class);
    target.mMusicStatusIv = Utils.findRequiredViewAsType(source, R.id.music_status_iv, "field 'mMusicStatusIv'", ImageView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSingerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'mSingerNameTv'", TextView.class);
    target.mPositionTv = Utils.findRequiredViewAsType(source, R.id.position_tv, "field 'mPositionTv'", TextView.class);
    target.flNotSupport = Utils.findRequiredViewAsType(source, R.id.fl_not_support, "field 'flNotSupport'", FrameLayout.class);
    target.mNotSupportIv = Utils.findRequiredViewAsType(source, R.id.not_support_iv, "field 'mNotSupportIv'", ImageView.class);
    target.layoutNewVideo = Utils.findRequiredViewAsType(source, R.id.layout_new_video, "field 'layoutNewVideo'", ConstraintLayout.class);
    target.ivNewVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_new_video_cover, "field 'ivNewVideoCover'", ImageView.class);
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.delete_dynamic_iv, "field 'mDeleteIv'", ImageView.class);
    target.mPublishTimeContainer = Utils.findRequiredViewAsType(source, R.id.publish_time_container, "field 'mPublishTimeContainer'", LinearLayout.class);
    target.mDayTv = Utils.findRequiredViewAsType(source, R.id.time_day_tv, "field 'mDayTv'", TextView.class);
    target.mMonthTv = Utils.findRequiredViewAsType(source, R.id.time_month_tv, "field 'mMonthTv'", TextView.class);
    target.mDynamicRootView = Utils.findRequiredViewAsType(source, R.id.dynamic_root_view, "field 'mDynamicRootView'", ConstraintLayout.class);
    target.cvNewVideo = Utils.findRequiredViewAsType(source, R.id.cv_new_video, "field 'cvNewVideo'", CardView.class);
    // Looked up without a type check because the field's declared type is plain View.
    target.mDividerView = Utils.findRequiredView(source, R.id.dynamic_divider, "field 'mDividerView'");
  }

  /**
   * Subclasses that override this must call through to it, as the annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDynamicListAdapter.DynamicHolder target = this.target;
    // Fails fast on a second call rather than silently nulling fields of a holder that may be
    // rebound by now.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a later call hits the check above.
    this.target = null;

    // Each field set in the constructor is cleared here, one for one; a field added there needs a
    // matching line here.
    target.ivPic4 = null;
    target.ivPic3 = null;
    target.ivPic2 = null;
    target.ivPic1 = null;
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
    target.tvSignature = null;
    target.tvTag = null;
    target.llPublish = null;
    target.tvComment = null;
    target.rlComment = null;
    target.tvLeaveComment = null;
    target.tvLike = null;
    target.rlMusic = null;
    target.mMusicCoverContainer = null;
    target.mMusicCoverIv = null;
    target.mMusicStatusIv = null;
    target.mMusicNameTv = null;
    target.mSingerNameTv = null;
    target.mPositionTv = null;
    target.flNotSupport = null;
    target.mNotSupportIv = null;
    target.layoutNewVideo = null;
    target.ivNewVideoCover = null;
    target.mDeleteIv = null;
    target.mPublishTimeContainer = null;
    target.mDayTv = null;
    target.mMonthTv = null;
    target.mDynamicRootView = null;
    target.cvNewVideo = null;
    target.mDividerView = null;
  }
}
