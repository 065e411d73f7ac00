/*
 * Connects the timeline row holder's view fields to views in the inflated item layout, and clears
 * them again on unbind. The constructor looks up each view by resource id under the given root and
 * casts it to the field's type. Utils.findRequiredViewAsType throws if a view is missing or has
 * the wrong class, and the error names the quoted field. ButterKnife.bind in the holder's
 * constructor reaches this class. unbind can run only once, because it drops the stored target
 * before clearing the fields.
 */
package com.zenvora.yxapp.modules.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class MineTimelineAdapter$MineTimelineHolder_ViewBinding implements Unbinder {
  private MineTimelineAdapter.MineTimelineHolder target;

  public MineTimelineAdapter$MineTimelineHolder_ViewBinding(MineTimelineAdapter.MineTimelineHolder target,
      View source) {
    this.target = target;

    target.itemTvLocale = Utils.findRequiredViewAsType(source, R.id.item_tv_locale, "field 'itemTvLocale'", TextView.class);
    target.itemTvPic = Utils.findRequiredViewAsType(source, R.id.item_tv_pic, "field 'itemTvPic'", TextView.class);
    target.itemIvDel = Utils.findRequiredViewAsType(source, R.id.item_iv_del, "field 'itemIvDel'", ImageView.class);
    target.itemIvBg = Utils.findRequiredViewAsType(source, R.id.item_iv_bg, "field 'itemIvBg'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.itemLlPushTag = Utils.findRequiredViewAsType(source, R.id.item_ll_push_tag, "field 'itemLlPushTag'", LinearLayout.class);
    target.itemTvSignature = Utils.findRequiredViewAsType(source, R.id.item_tv_signature, "field 'itemTvSignature'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", ResizeTextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", ResizeTextView.class);
  }

  @Override
  public void unbind() {
    MineTimelineAdapter.MineTimelineHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the holder from keeping references to its views.
    target.itemTvLocale = null;
    target.itemTvPic = null;
    target.itemIvDel = null;
    target.itemIvBg = null;
    target.tvTag = null;
    target.itemLlPushTag = null;
    target.itemTvSignature = null;
    target.tvLike = null;
    target.tvComment = null;
  }
}
