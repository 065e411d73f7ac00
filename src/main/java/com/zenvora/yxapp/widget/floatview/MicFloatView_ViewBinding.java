/*
 * ButterKnife binder that fills MicFloatView's four view fields from the inflated layout, looking
 * each up by id and casting it to its type. unbind sets those fields back to null.
 */
package com.zenvora.yxapp.widget.floatview;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MicFloatView_ViewBinding implements Unbinder {
  private MicFloatView target;

  public MicFloatView_ViewBinding(MicFloatView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or has another type, naming the field in
    // the message. A bad layout therefore fails during construction.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.viewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'viewBg'", CheckedTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    MicFloatView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.llContent = null;
    target.viewBg = null;
    target.tvDesc = null;
  }
}
