/*
 * Finds the tag text view, a ResizeTextView with id tv_add_tag, and stores it on the holder.
 * unbind sets the field to null and releases the holder, and a second unbind throws.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class TopicRecommendAdapter$TopicRecommendHolder_ViewBinding implements Unbinder {
  private TopicRecommendAdapter.TopicRecommendHolder target;

  public TopicRecommendAdapter$TopicRecommendHolder_ViewBinding(
      TopicRecommendAdapter.TopicRecommendHolder target, View source) {
    this.target = target;

    // The view must exist and must be a ResizeTextView, or the lookup throws.
    target.tvAddTag = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tvAddTag'", ResizeTextView.class);
  }

  @Override
  public void unbind() {
    TopicRecommendAdapter.TopicRecommendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddTag = null;
  }
}
