/*
 * Adds the eight views specific to OriginTimelineHolder on top of the base binding. The base
 * constructor binds the shared fields first, and unbind clears the subclass fields before passing
 * on to the base unbind, so one call clears both sets.
 */
package com.zenvora.yxapp.modules.main.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;

public class OriginTimelineHolder_ViewBinding extends NormalTimelineHolder_ViewBinding {
  /**
   * Kept separately because the base class holds its own reference privately; a null value here
   * marks this level as already unbound.
   */
  private OriginTimelineHolder holder2;

  public OriginTimelineHolder_ViewBinding(OriginTimelineHolder holder, View source) {
    // Binds every base field first, so the layout must hold both the base ids and the ones below,
    // or construction fails.
    super(holder, source);

    this.holder2 = holder;

    holder.mIndicatorLeft = Utils.findRequiredViewAsType(source, R.id.slide_indicate_left, "field 'mIndicatorLeft'", SVGAImageView.class);
    holder.mIndicatorRight = Utils.findRequiredViewAsType(source, R.id.slide_indicate_right, "field 'mIndicatorRight'", SVGAImageView.class);
    holder.mLoadingSvga = Utils.findRequiredViewAsType(source, R.id.loading_siv, "field 'mLoadingSvga'", SVGAImageView.class);
    holder.mResonanceNumberTv = Utils.findRequiredViewAsType(source, R.id.resonance_number_tv, "field 'mResonanceNumberTv'", TextView.class);
    holder.mContentGroup = Utils.findRequiredViewAsType(source, R.id.content_group, "field 'mContentGroup'", Group.class);
    holder.mNextGroup = Utils.findRequiredViewAsType(source, R.id.next_group, "field 'mNextGroup'", Group.class);
    holder.mLoadingCv = Utils.findRequiredViewAsType(source, R.id.loading_cv, "field 'mLoadingCv'", CardView.class);
    holder.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OriginTimelineHolder holder = this.holder2;
    if (holder == null) {
      // A repeated unbind throws here, before reaching the base class.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder2 = null;

    holder.mIndicatorLeft = null;
    holder.mIndicatorRight = null;
    holder.mLoadingSvga = null;
    holder.mResonanceNumberTv = null;
    holder.mContentGroup = null;
    holder.mNextGroup = null;
    holder.mLoadingCv = null;
    holder.mEmptyView = null;

    // Called last; it clears the shared fields and nulls the base reference, and its own guard
    // does not trip because that reference is still set at this point.
    super.unbind();
  }
}
