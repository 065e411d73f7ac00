/*
 * Finds the preview image view and stores it on the holder, and unbind clears it and releases the
 * holder. A second unbind throws.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class PreviewAdapter$PreviewHolder_ViewBinding implements Unbinder {
  private PreviewAdapter.PreviewHolder target;

  public PreviewAdapter$PreviewHolder_ViewBinding(PreviewAdapter.PreviewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no iv_preview_image view or that view is not an ImageView.
    target.ivPreviewImage = Utils.findRequiredViewAsType(source, R.id.iv_preview_image, "field 'ivPreviewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreviewAdapter.PreviewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreviewImage = null;
  }
}
