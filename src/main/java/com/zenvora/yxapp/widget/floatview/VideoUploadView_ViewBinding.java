/*
 * ButterKnife binder that fills VideoUploadView's preview image, progress ring and percent label
 * by id and casts each to its type. unbind sets the three fields back to null.
 */
package com.zenvora.yxapp.widget.floatview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.upload.view.widget.CircleBar;

public class VideoUploadView_ViewBinding implements Unbinder {
  private VideoUploadView target;

  public VideoUploadView_ViewBinding(VideoUploadView target, View source) {
    this.target = target;

    target.ivVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_video_preview, "field 'ivVideoPreview'", ImageView.class);
    // Fails during construction if the layout lacks any of these ids or holds a different view
    // type there.
    target.barProgress = Utils.findRequiredViewAsType(source, R.id.bar_progress, "field 'barProgress'", CircleBar.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoUploadView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoPreview = null;
    target.barProgress = null;
    target.tvProgressPercent = null;
  }
}
