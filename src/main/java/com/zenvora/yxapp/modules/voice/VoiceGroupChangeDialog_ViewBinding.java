/*
 * Looks up the room-change sheet's list, its two buttons and its count label by id in the given
 * root view and stores them in the dialog's fields. unbind nulls those fields; a second unbind
 * throws IllegalStateException.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class VoiceGroupChangeDialog_ViewBinding implements Unbinder {
  private VoiceGroupChangeDialog target;

  public VoiceGroupChangeDialog_ViewBinding(VoiceGroupChangeDialog target, View source) {
    this.target = target;

    target.rvRoom = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'rvRoom'", RecyclerView.class);
    // The two buttons are found as plain View, so in the layout they may be any view type; a
    // missing id throws IllegalStateException naming the field.
    target.layoutChange = Utils.findRequiredView(source, R.id.layout_change, "field 'layoutChange'");
    target.layoutCreate = Utils.findRequiredView(source, R.id.layout_create, "field 'layoutCreate'");
    target.tvCreateCount = Utils.findRequiredViewAsType(source, R.id.tv_create_count, "field 'tvCreateCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceGroupChangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRoom = null;
    target.layoutChange = null;
    target.layoutCreate = null;
    target.tvCreateCount = null;
  }
}
