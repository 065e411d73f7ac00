/*
 * Links SingleNewsDialog's four view fields to the views with the matching ids in the inflated
 * layout, and clears them again in unbind.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.maxheight.MaxHeightScrollView;

public class SingleNewsDialog_ViewBinding implements Unbinder {
  private SingleNewsDialog target;

  public SingleNewsDialog_ViewBinding(SingleNewsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view has
    // a different type.
    target.mPublishTimeTv = Utils.findRequiredViewAsType(source, R.id.news_time_tv, "field 'mPublishTimeTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.news_content_tv, "field 'mContentTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.news_title_tv, "field 'mTitleTv'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", MaxHeightScrollView.class);
  }

  @Override
  public void unbind() {
    SingleNewsDialog target = this.target;
    // unbind may run only once. target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPublishTimeTv = null;
    target.mContentTv = null;
    target.mTitleTv = null;
    target.mScrollView = null;
  }
}
