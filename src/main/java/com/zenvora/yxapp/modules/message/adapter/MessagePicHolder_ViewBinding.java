/*
 * Assigns MessagePicHolder's image and time views by id, throwing if either is missing; unbind
 * nulls them and refuses a second call.
 */
package com.zenvora.yxapp.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MessagePicHolder_ViewBinding implements Unbinder {
  private MessagePicHolder target;

  public MessagePicHolder_ViewBinding(MessagePicHolder target, View source) {
    this.target = target;

    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.msg_tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagePicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the binding as spent, so the check above rejects any later unbind.
    this.target = null;

    target.mIvPic = null;
    target.mTvTime = null;
  }
}
