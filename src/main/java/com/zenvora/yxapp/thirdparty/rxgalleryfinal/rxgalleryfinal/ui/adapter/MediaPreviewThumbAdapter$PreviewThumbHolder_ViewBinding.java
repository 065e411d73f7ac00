/*
 * Binds the three views of one preview thumbnail row to the holder's fields when the holder is
 * built, and nulls them again on unbind so the holder stops pointing at those views.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MediaPreviewThumbAdapter$PreviewThumbHolder_ViewBinding implements Unbinder {
  private MediaPreviewThumbAdapter.PreviewThumbHolder target;

  public MediaPreviewThumbAdapter$PreviewThumbHolder_ViewBinding(
      MediaPreviewThumbAdapter.PreviewThumbHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view there is not of the
    // requested class, so the layout and these field types must match.
    target.ivPreviewImage = Utils.findRequiredViewAsType(source, R.id.iv_preview_image,
        "field 'ivPreviewImage'", ImageView.class);
    target.ivSelectBg = Utils.findRequiredViewAsType(source, R.id.iv_select_bg, "field 'ivSelectBg'", ImageView.class);
    target.cvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cvCover'", CardView.class);
  }

  @Override
  public void unbind() {
    MediaPreviewThumbAdapter.PreviewThumbHolder target = this.target;
    // The target reference is cleared before the fields, so a second unbind call throws instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreviewImage = null;
    target.ivSelectBg = null;
    target.cvCover = null;
  }
}
