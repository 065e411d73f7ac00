/*
 * Finds the cover image, name, user and tag views of a recommended-movie row and stores them in
 * the holder's four fields. unbind sets all four fields to null and releases the holder, and it
 * throws if it is called again.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MovieRecommendAdapter$MovieRecommendHolder_ViewBinding implements Unbinder {
  private MovieRecommendAdapter.MovieRecommendHolder target;

  public MovieRecommendAdapter$MovieRecommendHolder_ViewBinding(
      MovieRecommendAdapter.MovieRecommendHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    // The tag field is bound to the id tv_video_tag, the same id the search-result row uses for
    // its tag.
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_video_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    MovieRecommendAdapter.MovieRecommendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvUser = null;
    target.tvTag = null;
  }
}
