/*
 * Binds the done button and tag list of the interests screen onto the fragment, and routes clicks
 * on both the done button and the skip text to the fragment's onClick through ButterKnife's
 * debouncing listener. The clicked views are kept so unbind can remove their listeners.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class InterestsFragment_ViewBinding implements Unbinder {
  private InterestsFragment target;

  private View btnDoneView;

  private View skipView;

  public InterestsFragment_ViewBinding(final InterestsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onClick'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'mRvTags'", RecyclerView.class);
    // The skip view is not stored on the fragment; only its click is bound, which is how onClick
    // receives a view whose id is not btn_done.
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InterestsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnDone = null;
    target.mRvTags = null;

    // Listeners are removed so a late click cannot call onClick on a fragment whose bound fields
    // are already null.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
