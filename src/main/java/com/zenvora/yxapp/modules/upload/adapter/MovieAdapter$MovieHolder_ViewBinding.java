/*
 * Finds the six views of a search-result row (cover image, its card, name, user, time and tag) and
 * assigns them to the holder's fields. unbind sets all six fields to null and releases the holder,
 * and calling unbind a second time throws.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MovieAdapter$MovieHolder_ViewBinding implements Unbinder {
  private MovieAdapter.MovieHolder target;

  public MovieAdapter$MovieHolder_ViewBinding(MovieAdapter.MovieHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The tag field is bound to the id tv_video_tag, so here the field name and the id name
    // differ.
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_video_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    MovieAdapter.MovieHolder target = this.target;
    // target is set to null just below, so a second unbind finds null and throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.cvCover = null;
    target.tvName = null;
    target.tvUser = null;
    target.tvTime = null;
    target.tvTag = null;
  }
}
