/*
 * Binds a LeaveMsgAdapter.MsgHolder to its item view: the constructor looks up six views by id and
 * stores them in the holder's fields, and unbind clears them again.
 */
package com.zenvora.yxapp.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class LeaveMsgAdapter$MsgHolder_ViewBinding implements Unbinder {
  private LeaveMsgAdapter.MsgHolder target;

  public LeaveMsgAdapter$MsgHolder_ViewBinding(LeaveMsgAdapter.MsgHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different type, and the
    // quoted field name goes into that error message.
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.msg_avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mGenderIv = Utils.findRequiredViewAsType(source, R.id.msg_gender_iv, "field 'mGenderIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.msg_name_tv, "field 'mNameTv'", TextView.class);
    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.last_msg_tv, "field 'mMsgTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.msg_time_tv, "field 'mTimeTv'", TextView.class);
    target.mUnreadTv = Utils.findRequiredViewAsType(source, R.id.msg_unread_tv, "field 'mUnreadTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaveMsgAdapter.MsgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice. Nulling the
    // fields below drops the holder's references to the views.
    this.target = null;

    target.mAvatarIv = null;
    target.mGenderIv = null;
    target.mNameTv = null;
    target.mMsgTv = null;
    target.mTimeTv = null;
    target.mUnreadTv = null;
  }
}
