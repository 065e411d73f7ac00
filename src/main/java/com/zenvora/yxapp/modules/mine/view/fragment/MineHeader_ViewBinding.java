/*
 * Finds seven header views under a root view, writes them into a MineHeader, and nulls them on
 * unbind. Every id must exist in source with the listed type, or construction throws.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MineHeader_ViewBinding implements Unbinder {
  private MineHeader target;

  public MineHeader_ViewBinding(MineHeader target, View source) {
    this.target = target;

    // Lookups run in field order. If one fails partway, the earlier fields are already set and the
    // later ones stay unchanged.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rlPush = Utils.findRequiredViewAsType(source, R.id.mine_rl_push, "field 'rlPush'", RelativeLayout.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    target.tvSelfIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_self_introduce, "field 'tvSelfIntroduce'", TextView.class);
  }

  @Override
  public void unbind() {
    MineHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws at the check above, so each binding can
    // be released only once.
    this.target = null;

    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvDesc = null;
    target.rlPush = null;
    target.rlUserInfo = null;
    target.tvSelfIntroduce = null;
  }
}
