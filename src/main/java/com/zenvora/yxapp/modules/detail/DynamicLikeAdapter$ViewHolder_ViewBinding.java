/*
 * Assigns the avatar, gender icon, name and time views of one like row to a
 * DynamicLikeAdapter.ViewHolder, looking each up by id in that row. unbind() nulls all four and
 * fails if it is called again, because the target has already been cleared.
 */
package com.zenvora.yxapp.modules.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class DynamicLikeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DynamicLikeAdapter.ViewHolder target;

  public DynamicLikeAdapter$ViewHolder_ViewBinding(DynamicLikeAdapter.ViewHolder target, View source) {
    this.target = target;

    // A lookup throws, naming the quoted field, when the row lacks the id or holds a different
    // view type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", ResizeTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DynamicLikeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivGender = null;
    target.tvName = null;
    target.tvTime = null;
  }
}
