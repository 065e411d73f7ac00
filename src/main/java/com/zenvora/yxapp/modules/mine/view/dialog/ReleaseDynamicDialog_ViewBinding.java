/*
 * Connects ReleaseDynamicDialog's view fields to the inflated layout and routes four clickable
 * views to its onViewClickListener. The constructor looks up each view by id in source and throws,
 * naming the field or method, when a view is missing or of the wrong type. unbind can run once: it
 * nulls the dialog's fields and detaches each click listener.
 */
package com.zenvora.yxapp.modules.mine.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ReleaseDynamicDialog_ViewBinding implements Unbinder {
    private ReleaseDynamicDialog target;

    /**
     * Kept only so unbind can detach the click listeners; ll_change_one has no field in the
     * dialog, so viewLlChangeOne is its only reference here.
     */
    private View viewIvAvatar;
    private View viewLlReport;
    private View viewRlTopReport;
    private View viewLlChangeOne;

    public ReleaseDynamicDialog_ViewBinding(final ReleaseDynamicDialog target, View source) {
        this.target = target;

        View view;
        target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", AppCompatEditText.class);
        target.mTvEditTips = Utils.findRequiredViewAsType(source, R.id.tv_edit_tips, "field 'mTvEditTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onViewClickListener'");
        target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        viewIvAvatar = view;
        // DebouncingOnClickListener drops a tap on any of these views that arrives before the
        // previous tap's posted re-enable has run, so a double tap does not start two uploads or
        // publishes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_report, "field 'mLlReport' and method 'onViewClickListener'");
        target.mLlReport = Utils.castView(view, R.id.ll_report, "field 'mLlReport'", LinearLayout.class);
        viewLlReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickListener(v);
            }
        });
        target.mIvReport = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'mIvReport'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.rl_top_report, "field 'mRlTopReport' and method 'onViewClickListener'");
        target.mRlTopReport = Utils.castView(view, R.id.rl_top_report, "field 'mRlTopReport'", RelativeLayout.class);
        viewRlTopReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickListener(v);
            }
        });
        target.mTvChangeAvatar = Utils.findRequiredViewAsType(source, R.id.tv_change_avatar, "field 'mTvChangeAvatar'", TextView.class);
        // Looked up only as a click target; the dialog keeps no field for it.
        view = Utils.findRequiredView(source, R.id.ll_change_one, "method 'onViewClickListener'");
        viewLlChangeOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickListener(v);
            }
        });
    }

    @Override
    public void unbind() {
        ReleaseDynamicDialog target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's view fields are null, so code that may run later, such as
        // stopTipsAnimation, has to check for null.
        target.mEdtContent = null;
        target.mTvEditTips = null;
        target.mIvAvatar = null;
        target.mLlReport = null;
        target.mIvReport = null;
        target.mScrollView = null;
        target.mRlTopReport = null;
        target.mTvChangeAvatar = null;

        // Removing the listeners stops the views from calling back into a dialog whose fields are
        // gone.
        viewIvAvatar.setOnClickListener(null);
        viewIvAvatar = null;
        viewLlReport.setOnClickListener(null);
        viewLlReport = null;
        viewRlTopReport.setOnClickListener(null);
        viewRlTopReport = null;
        viewLlChangeOne.setOnClickListener(null);
        viewLlChangeOne = null;
    }
}
