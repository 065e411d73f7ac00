/*
 * Looks up the comment row's marker icon, avatar, name, content and time views in an inflated row
 * and stores them in a DynamicDetailAdapter.CommentHolder. ButterKnife.bind(this, itemView) in
 * that holder's constructor reaches this class by its name. unbind() drops those references once,
 * and a second call throws.
 */
package com.zenvora.yxapp.modules.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class DynamicDetailAdapter$CommentHolder_ViewBinding implements Unbinder {
  private DynamicDetailAdapter.CommentHolder target;

  public DynamicDetailAdapter$CommentHolder_ViewBinding(DynamicDetailAdapter.CommentHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the row layout lacks the id or its view has
    // another type, so the layout and the holder fields must change together.
    target.ivHi = Utils.findRequiredViewAsType(source, R.id.iv_hi, "field 'ivHi'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", ResizeTextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DynamicDetailAdapter.CommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHi = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvComment = null;
    target.tvTime = null;
  }
}
