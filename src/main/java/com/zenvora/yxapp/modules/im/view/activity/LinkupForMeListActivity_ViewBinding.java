/*
 * Binds LinkupForMeListActivity's title, recycler, empty view, tips text and icon by id. It routes
 * clicks on both the empty view and the back button to target.onViewClickListener through
 * debouncing listeners. Both clicked views are kept so unbind can detach their listeners after
 * nulling the fields.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;

public class LinkupForMeListActivity_ViewBinding implements Unbinder {

    private LinkupForMeListActivity target;

    /**
     * Kept only so unbind can remove the listener; it is also stored in the activity's
     * mLlEmptyView field.
     */
    private View emptyView;

    /**
     * Kept only for unbind; the back button has no field in the activity.
     */
    private View backView;

    public LinkupForMeListActivity_ViewBinding(final LinkupForMeListActivity target, View source) {
        this.target = target;

        target.mTvWhiteTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'mTvWhiteTitle'", TextView.class);
        target.mRvLinkupForMe = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRvLinkupForMe'", SwipRefreshRecyclerView.class);
        // No cast is needed because mLlEmptyView is declared as a plain View.
        View view = Utils.findRequiredView(source, R.id.ll_empty_view, "field 'mLlEmptyView' and method 'onViewClickListener'");
        target.mLlEmptyView = view;
        this.emptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickListener(p0);
            }
        });
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        // The variable is reused for the back button, which is looked up only to carry the click
        // listener.
        view = Utils.findRequiredView(source, R.id.white_iv_back, "method 'onViewClickListener'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LinkupForMeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvWhiteTitle = null;
        target.mRvLinkupForMe = null;
        target.mLlEmptyView = null;
        target.mTvTips = null;
        target.mIvIcon = null;

        // Listeners are removed after the fields are nulled; a second unbind never gets here
        // because of the target check.
        emptyView.setOnClickListener(null);
        emptyView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
