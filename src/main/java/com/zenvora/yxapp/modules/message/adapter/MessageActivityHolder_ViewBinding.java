/*
 * Fills MessageActivityHolder's four view fields from the row view and clears them on unbind.
 */
package com.zenvora.yxapp.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MessageActivityHolder_ViewBinding implements Unbinder {
  private MessageActivityHolder target;

  public MessageActivityHolder_ViewBinding(MessageActivityHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not the stated type, naming the field
    // in the message. mIvPic and mTvTime use the same ids as MessagePicHolder's binding.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.msg_tv_content, "field 'mTvContent'", TextView.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.msg_tv_time, "field 'mTvTime'", TextView.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageActivityHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast rather than clear a holder twice.
    this.target = null;

    target.mTvContent = null;
    target.mIvPic = null;
    target.mTvTime = null;
    target.mRlParent = null;
  }
}
