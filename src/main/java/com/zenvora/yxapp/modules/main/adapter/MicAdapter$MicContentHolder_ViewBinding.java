/*
 * Binds MicAdapter.MicContentHolder's own three views after the parent binding has filled the
 * MainContentHolder fields, and unbinds them in the opposite order.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.VideoCoverCardView;

public class MicAdapter$MicContentHolder_ViewBinding extends MainContentHolder_ViewBinding {
  private MicAdapter.MicContentHolder holder;

  public MicAdapter$MicContentHolder_ViewBinding(MicAdapter.MicContentHolder holder, View source) {
    // The parent binding runs first, so the inherited fields are set before this holder's own
    // fields.
    super(holder, source);

    this.holder = holder;

    holder.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    holder.viewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
    holder.mViewCoverView = Utils.findRequiredViewAsType(source, R.id.rl_video_mic, "field 'mViewCoverView'", VideoCoverCardView.class);
  }

  @Override
  public void unbind() {
    MicAdapter.MicContentHolder target = this.holder;
    // A second call throws, just like the header binding does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.ivBg = null;
    target.viewMask = null;
    target.mViewCoverView = null;

    // The parent unbind runs last, after this subclass's fields are cleared.
    super.unbind();
  }
}
