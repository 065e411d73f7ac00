/*
 * Attaches each view field of MicAdapter.MainHeadHolder to the child view with the matching
 * resource id in the header layout, and detaches them all in unbind. The constructor does every
 * lookup at once. unbind clears the holder reference and each field, and it may be called only
 * once.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class MicAdapter$MainHeadHolder_ViewBinding implements Unbinder {
  private MicAdapter.MainHeadHolder holder;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing or the view has the wrong class. The
   * quoted field name is used only in that error message, so the layout must contain all thirteen
   * ids with matching types.
   */
  public MicAdapter$MainHeadHolder_ViewBinding(MicAdapter.MainHeadHolder holder, View source) {
    this.holder = holder;

    // Assigning straight to package-private fields works because this class is in the same package
    // as MicAdapter.
    holder.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    holder.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    holder.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    holder.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    holder.tvWantMeet = Utils.findRequiredViewAsType(source, R.id.tv_want_meet, "field 'tvWantMeet'", ResizeTextView.class);
    holder.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", ResizeTextView.class);
    holder.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    holder.viewMore = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'viewMore'", TextView.class);
    holder.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    holder.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    MicAdapter.MainHeadHolder target = this.holder;
    // A second unbind throws IllegalStateException, because the holder reference was already set
    // to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Each field is nulled so the holder stops referencing the views. Any use of these fields
    // after unbind gets null.
    target.ivBg = null;
    target.rlContent = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvGender = null;
    target.tvTimes = null;
    target.ivIcon = null;
    target.tvWantMeet = null;
    target.tvDesc = null;
    target.rlUserInfo = null;
    target.viewMore = null;
    target.ivGender = null;
    target.ivArrow = null;
  }
}
