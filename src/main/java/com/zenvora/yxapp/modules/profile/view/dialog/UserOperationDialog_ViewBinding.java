/*
 * Binds UserOperationDialog's rows and labels from the inflated view and routes clicks on five
 * rows to the dialog's onClick. The clear-history, mine-dynamic and their-dynamic rows are stored
 * in dialog fields and also kept here. The report and block rows are kept only here, which lets
 * unbind detach every listener. unbind nulls the dialog's fields, removes the listeners and drops
 * the target, and a second call throws.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UserOperationDialog_ViewBinding implements Unbinder {
  private UserOperationDialog target;

  private View clearHistoryView;

  private View mineContainerView;

  private View theirContainerView;

  private View reportView;

  private View blackView;

  public UserOperationDialog_ViewBinding(final UserOperationDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // LinearLayout; the description string only feeds those error messages.
    view = Utils.findRequiredView(source, R.id.clear_history_ll, "field 'mClearHistoryLl' and method 'onClick'");
    target.mClearHistoryLl = Utils.castView(view, R.id.clear_history_ll, "field 'mClearHistoryLl'", LinearLayout.class);
    clearHistoryView = view;
    // DebouncingOnClickListener drops further clicks until a task posted on the main thread
    // re-enables them, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAllowIconIv = Utils.findRequiredViewAsType(source, R.id.icon_allow_iv, "field 'mAllowIconIv'", ImageView.class);
    target.mBlockIconIv = Utils.findRequiredViewAsType(source, R.id.icon_block_iv, "field 'mBlockIconIv'", ImageView.class);
    target.mAllowDynamicTv = Utils.findRequiredViewAsType(source, R.id.allow_dynamic_tv, "field 'mAllowDynamicTv'", TextView.class);
    target.mBlockDynamicTv = Utils.findRequiredViewAsType(source, R.id.block_dynamic_tv, "field 'mBlockDynamicTv'", TextView.class);
    // block_mine_dynamic_ll is bound as mMineContainer, so the field the dialog hides is the same
    // row that receives clicks.
    view = Utils.findRequiredView(source, R.id.block_mine_dynamic_ll, "field 'mMineContainer' and method 'onClick'");
    target.mMineContainer = Utils.castView(view, R.id.block_mine_dynamic_ll, "field 'mMineContainer'", LinearLayout.class);
    mineContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.block_their_dynamic_ll, "field 'mTheirContainer' and method 'onClick'");
    target.mTheirContainer = Utils.castView(view, R.id.block_their_dynamic_ll, "field 'mTheirContainer'", LinearLayout.class);
    theirContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The report and block rows have no field in the dialog; only their click handling is bound.
    view = Utils.findRequiredView(source, R.id.report_user_ll, "method 'onClick'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_user_ll, "method 'onClick'");
    blackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserOperationDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearHistoryLl = null;
    target.mAllowIconIv = null;
    target.mBlockIconIv = null;
    target.mAllowDynamicTv = null;
    target.mBlockDynamicTv = null;
    target.mMineContainer = null;
    target.mTheirContainer = null;

    // Listener removal uses the views saved in the constructor, because the dialog has no fields
    // for two of them.
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    mineContainerView.setOnClickListener(null);
    mineContainerView = null;
    theirContainerView.setOnClickListener(null);
    theirContainerView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    blackView.setOnClickListener(null);
    blackView = null;
  }
}
