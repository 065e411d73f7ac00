/*
 * Connects the topic fragment's views and click handlers. The constructor assigns eight view
 * fields from the source hierarchy and routes clicks on the clear icon, the cancel text and the
 * rl_search view to onViewClickListener. Each view with a listener is also kept in a field here so
 * unbind can remove that listener. unbind runs once after construction and clears both the
 * fragment's fields and the listeners.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.EmptyLoadingView;

public class TopicFragment_ViewBinding implements Unbinder {
  private TopicFragment target;

  /**
   * Each of these three fields holds one view that got a click listener; they are read only in
   * unbind.
   */
  private View view2131296789;

  private View view2131297006;

  private View view2131297357;

  /**
   * target is final so the anonymous listeners can call it.
   */
  public TopicFragment_ViewBinding(final TopicFragment target, View source) {
    this.target = target;

    View view;
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'rvTopic'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyLoadingView.class);
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEdtSearch'", EditText.class);
    // One lookup serves both the field and the click handler; castView throws if the view is not
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_clean_search, "field 'mIvCleanSearch' and method 'onViewClickListener'");
    target.mIvCleanSearch = Utils.castView(view, R.id.iv_clean_search, "field 'mIvCleanSearch'", ImageView.class);
    view2131296789 = view;
    // The debouncing listener drops a click that follows another too quickly, so fast double taps
    // reach onViewClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClickListener'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickListener(v);
      }
    });
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    // Only a listener is bound here; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClickListener'");
    view2131297357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickListener(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws instead of repeating the work.
    this.target = null;

    target.rvTopic = null;
    target.emptyView = null;
    target.mEdtSearch = null;
    target.mIvCleanSearch = null;
    target.mTvCancel = null;
    target.mRlTop = null;
    target.whiteIvBack = null;
    target.whiteTvTitle = null;

    // Removing the listeners stops these views from keeping a reference to the fragment through
    // them.
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297357.setOnClickListener(null);
    view2131297357 = null;
  }
}
