/*
 * Puts the views of a movie upload screen into a fragment's fields. The constructor finds each
 * view under the given root by resource id and stores it, and unbind later sets the same fields
 * back to null. The two must run in that order, once each, because the first unbind clears the
 * target and a second one throws. Only view references are stored here; no listeners are attached.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MovieUploadFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings were already cleared.
   */
  private MovieUploadFragment target;

  /**
   * Fails fast: each findRequired call throws if the id is missing under source or the view is not
   * of the requested class, and the quoted text names the field in that error. A layout that lacks
   * any of these ids therefore cannot be bound.
   */
  public MovieUploadFragment_ViewBinding(MovieUploadFragment target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.ivSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'ivSelectIcon'", ImageView.class);
    target.tvSelectName = Utils.findRequiredViewAsType(source, R.id.tv_select_name, "field 'tvSelectName'", TextView.class);
    target.rlSelectRelation = Utils.findRequiredViewAsType(source, R.id.rl_select_relation, "field 'rlSelectRelation'", RelativeLayout.class);
    // Kept as a plain View, so any view class under this id is accepted.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.llRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'llRecommend'", LinearLayout.class);
    target.rlSelect = Utils.findRequiredViewAsType(source, R.id.rl_select, "field 'rlSelect'", RelativeLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.llPushTag = Utils.findRequiredViewAsType(source, R.id.ll_push_tag, "field 'llPushTag'", LinearLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvMovieAuthor = Utils.findRequiredViewAsType(source, R.id.tv_movie_author, "field 'tvMovieAuthor'", TextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieCountry = Utils.findRequiredViewAsType(source, R.id.tv_movie_country, "field 'tvMovieCountry'", TextView.class);
    target.tvMovieTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_time, "field 'tvMovieTime'", TextView.class);
    target.rlMovie = Utils.findRequiredViewAsType(source, R.id.rl_movie, "field 'rlMovie'", RelativeLayout.class);
    target.rlUploadInfo = Utils.findRequiredViewAsType(source, R.id.rl_upload_info, "field 'rlUploadInfo'", RelativeLayout.class);
    target.ivMovieDel = Utils.findRequiredViewAsType(source, R.id.iv_movie_del, "field 'ivMovieDel'", ImageView.class);
    target.tvToRelation = Utils.findRequiredViewAsType(source, R.id.tv_to_relation, "field 'tvToRelation'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local so the nulling below still reaches the fragment after the field is
    // cleared.
    MovieUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing first makes a repeated call hit the exception instead of running the nulling again.
    this.target = null;

    // Dropping every view reference lets the old view hierarchy be collected even while the
    // fragment object lives on.
    target.etContent = null;
    target.rlContent = null;
    target.ivSelectIcon = null;
    target.tvSelectName = null;
    target.rlSelectRelation = null;
    target.viewLine = null;
    target.rvRecommend = null;
    target.llRecommend = null;
    target.rlSelect = null;
    target.tvTag = null;
    target.llPushTag = null;
    target.ivVideoCover = null;
    target.cvCover = null;
    target.tvMovieName = null;
    target.tvMovieAuthor = null;
    target.tvMovieDirector = null;
    target.tvMovieCountry = null;
    target.tvMovieTime = null;
    target.rlMovie = null;
    target.rlUploadInfo = null;
    target.ivMovieDel = null;
    target.tvToRelation = null;
  }
}
