/*
 * Finds the reply sheet's avatar image and three text views by id in the given root view, stores
 * them in the dialog's fields, and nulls them on unbind. A missing id or a view of another type
 * throws IllegalStateException naming the field. Calling unbind twice also throws, because the
 * first call clears the target.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class VoiceGroupReplyDlg_ViewBinding implements Unbinder {
  private VoiceGroupReplyDlg target;

  public VoiceGroupReplyDlg_ViewBinding(VoiceGroupReplyDlg target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceGroupReplyDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvReply = null;
  }
}
