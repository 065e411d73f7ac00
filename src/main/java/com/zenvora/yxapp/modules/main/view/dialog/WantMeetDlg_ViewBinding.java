/*
 * Binds the four views of the want-meet dialog layout onto its fields through ButterKnife's
 * required, type-checked lookups, so a missing id or wrong view type fails while binding; unbind
 * nulls them again.
 */
package com.zenvora.yxapp.modules.main.view.dialog;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class WantMeetDlg_ViewBinding implements Unbinder {
  private WantMeetDlg target;

  public WantMeetDlg_ViewBinding(WantMeetDlg target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvWantAgain = Utils.findRequiredViewAsType(source, R.id.tv_want_again, "field 'tvWantAgain'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    WantMeetDlg target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are cleared, but target.timer and the click listener set in onContentViewCreated stay as
    // they are.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvWantAgain = null;
  }
}
