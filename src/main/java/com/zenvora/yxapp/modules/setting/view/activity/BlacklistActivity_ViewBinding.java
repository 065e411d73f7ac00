/*
 * Binds BlacklistActivity's list, title and empty-state views by id and routes back-arrow clicks
 * to the activity's onClick through a debounced listener. It also loads the page title from string
 * resources into mTitleString. unbind reverses this by clearing the view fields and the back-arrow
 * listener.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;

public class BlacklistActivity_ViewBinding implements Unbinder {
  private BlacklistActivity target;

  /**
   * Kept so that unbind can remove the click listener set here, since no activity field holds this
   * view.
   */
  private View whiteBackView;

  public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'mTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.blacklist_rv, "field 'mRecyclerView'", SwipRefreshRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mEmptyTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.white_iv_back, "method 'onClick'");
    whiteBackView = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession
    // before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitleString = res.getString(R.string.secret_blacklist);
  }

  @Override
  public void unbind() {
    BlacklistActivity target = this.target;
    // Throws on a second call, because target is cleared on the first one; mTitleString is left as
    // it is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyTipTv = null;

    whiteBackView.setOnClickListener(null);
    whiteBackView = null;
  }
}
