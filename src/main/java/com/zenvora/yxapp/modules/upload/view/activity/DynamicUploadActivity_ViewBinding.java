/*
 * Fills DynamicUploadActivity's view fields from a source view by id and empties them again on
 * unbind. The constructor looks up each view once, checks its type, and keeps the activity as
 * target. unbind uses that target once and then drops it, so a binder serves one bind and one
 * unbind. A view added to the activity needs a matching lookup in the constructor and a matching
 * null in unbind.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class DynamicUploadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binder as spent.
   */
  private DynamicUploadActivity target;

  /**
   * source is the view the ids are searched under. Each required lookup throws when its id is not
   * found, or when the view found cannot be cast to the field's type, so a layout that lacks any
   * of these ids fails here rather than at first use. If one lookup throws, the fields assigned
   * before it keep their views.
   */
  public DynamicUploadActivity_ViewBinding(DynamicUploadActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    // etContent is bound as an EditText, so a layout that declares et_content as a plain TextView
    // fails the type check.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // tvAddTag and tvSelectTag are typed as ResizeTextView from cn.com.calneren.widget.text. The
    // field type in the activity must match the class passed here.
    target.tvAddTag = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tvAddTag'", ResizeTextView.class);
    target.tvSelectTag = Utils.findRequiredViewAsType(source, R.id.tv_select_tag, "field 'tvSelectTag'", ResizeTextView.class);
    target.ivDelDynamic = Utils.findRequiredViewAsType(source, R.id.iv_del_dynamic, "field 'ivDelDynamic'", ImageView.class);
    target.rlCurrentTag = Utils.findRequiredViewAsType(source, R.id.rl_current_tag, "field 'rlCurrentTag'", RelativeLayout.class);
    target.rlSelectTag = Utils.findRequiredViewAsType(source, R.id.rl_select_tag, "field 'rlSelectTag'", RelativeLayout.class);
    target.rvRecommendDynamic = Utils.findRequiredViewAsType(source, R.id.rv_recommend_dynamic, "field 'rvRecommendDynamic'", RecyclerView.class);
    target.llDynamicTag = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_tag, "field 'llDynamicTag'", LinearLayout.class);
    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'rvPic'", RecyclerView.class);
    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    // view_line is fetched with findRequiredView and no cast, so viewLine is only known to be a
    // View and may be any widget in the layout.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.llRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'llRecommend'", LinearLayout.class);
    target.tvVideoTag = Utils.findRequiredViewAsType(source, R.id.tv_video_tag, "field 'tvVideoTag'", TextView.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    // The tv_movie_* text views and iv_movie_del are bound here, with rl_movie as their container
    // bound last.
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    target.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    target.ivMovieDel = Utils.findRequiredViewAsType(source, R.id.iv_movie_del, "field 'ivMovieDel'", ImageView.class);
    target.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    // The five dynamic-upload entries, pic, video, movie, book and music, are all bound as
    // ResizeTextView.
    target.tvDynamicUploadPic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_upload_pic, "field 'tvDynamicUploadPic'", ResizeTextView.class);
    target.tvDynamicUploadVideo = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_upload_video, "field 'tvDynamicUploadVideo'", ResizeTextView.class);
    target.tvDynamicUploadMovie = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_upload_movie, "field 'tvDynamicUploadMovie'", ResizeTextView.class);
    target.tvDynamicUploadBook = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_upload_book, "field 'tvDynamicUploadBook'", ResizeTextView.class);
    target.tvDynamicUploadMusic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_upload_music, "field 'tvDynamicUploadMusic'", ResizeTextView.class);
    target.rlDynamicMain = Utils.findRequiredViewAsType(source, R.id.rl_dynamic_main, "field 'rlDynamicMain'", RelativeLayout.class);
    // UploadActivity_ViewBinding binds the same fl_content and rl_root ids with the same
    // FrameLayout and RelativeLayout types.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // spaceLocation is an android.widget.Space, a view that only takes up room in the layout.
    target.spaceLocation = Utils.findRequiredViewAsType(source, R.id.space_location, "field 'spaceLocation'", Space.class);
    target.ivDelLocation = Utils.findRequiredViewAsType(source, R.id.iv_del_location, "field 'ivDelLocation'", ImageView.class);
    // Field names need not follow their ids: mRecommendTopicTv comes from recommend_topic_tv and
    // mCommonUseTopicRv from rv_common_use_topic. Only the R.id argument decides which view is
    // found.
    target.mRecommendTopicTv = Utils.findRequiredViewAsType(source, R.id.recommend_topic_tv, "field 'mRecommendTopicTv'", TextView.class);
    target.mCommonUseTopicTv = Utils.findRequiredViewAsType(source, R.id.common_use_topic_tv, "field 'mCommonUseTopicTv'", TextView.class);
    target.mCommonUseTopicRv = Utils.findRequiredViewAsType(source, R.id.rv_common_use_topic, "field 'mCommonUseTopicRv'", RecyclerView.class);
    target.layoutLink = Utils.findRequiredViewAsType(source, R.id.layout_link, "field 'layoutLink'", RelativeLayout.class);
    target.ivLinkThumb = Utils.findRequiredViewAsType(source, R.id.iv_link_thumb, "field 'ivLinkThumb'", ImageView.class);
    // ivMusicPlay is listed among the link views. The order of lookups does not change the result,
    // since each lookup is independent.
    target.ivMusicPlay = Utils.findRequiredViewAsType(source, R.id.iv_music_play, "field 'ivMusicPlay'", ImageView.class);
    target.ivLinkDel = Utils.findRequiredViewAsType(source, R.id.iv_link_del, "field 'ivLinkDel'", ImageView.class);
    target.tvLinkHint = Utils.findRequiredViewAsType(source, R.id.tv_link_hint, "field 'tvLinkHint'", TextView.class);
    target.tvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_link_title, "field 'tvLinkTitle'", TextView.class);
    target.tvLinkSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_link_subtitle, "field 'tvLinkSubtitle'", TextView.class);
    // The video preview views end the list; cardVideoPreview is a CardView, as cvCover is above.
    target.cardVideoPreview = Utils.findRequiredViewAsType(source, R.id.card_video_preview, "field 'cardVideoPreview'", CardView.class);
    target.flVideoPreview = Utils.findRequiredViewAsType(source, R.id.fl_video_preview, "field 'flVideoPreview'", FrameLayout.class);
    target.ivVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_video_preview, "field 'ivVideoPreview'", ImageView.class);
    target.ivDelVideo = Utils.findRequiredViewAsType(source, R.id.iv_del_video, "field 'ivDelVideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be nulled first. A second unbind then hits
    // the IllegalStateException instead of clearing the fields twice.
    DynamicUploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, in the same order, so the activity no longer
    // holds its views. A field left out here would keep its view reachable after unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTitle = null;
    target.etContent = null;
    target.rlContent = null;
    target.tvAddTag = null;
    target.tvSelectTag = null;
    target.ivDelDynamic = null;
    target.rlCurrentTag = null;
    target.rlSelectTag = null;
    target.rvRecommendDynamic = null;
    target.llDynamicTag = null;
    target.rvPic = null;
    target.rlAdd = null;
    target.rlPic = null;
    target.viewLine = null;
    target.rvRecommend = null;
    target.llRecommend = null;
    target.tvVideoTag = null;
    target.ivVideoCover = null;
    target.cvCover = null;
    target.tvMovieName = null;
    target.tvMovieAuthor = null;
    target.tvMovieDirector = null;
    target.tvMovieCountry = null;
    target.tvMovieTime = null;
    target.ivMovieDel = null;
    target.rlMovie = null;
    target.tvDynamicUploadPic = null;
    target.tvDynamicUploadVideo = null;
    target.tvDynamicUploadMovie = null;
    target.tvDynamicUploadBook = null;
    target.tvDynamicUploadMusic = null;
    target.rlDynamicMain = null;
    target.flContent = null;
    target.rlRoot = null;
    target.llLocation = null;
    target.tvLocation = null;
    target.spaceLocation = null;
    target.ivDelLocation = null;
    target.mRecommendTopicTv = null;
    target.mCommonUseTopicTv = null;
    target.mCommonUseTopicRv = null;
    target.layoutLink = null;
    target.ivLinkThumb = null;
    target.ivMusicPlay = null;
    target.ivLinkDel = null;
    target.tvLinkHint = null;
    target.tvLinkTitle = null;
    target.tvLinkSubtitle = null;
    target.cardVideoPreview = null;
    target.flVideoPreview = null;
    target.ivVideoPreview = null;
    target.ivDelVideo = null;
  }
}
