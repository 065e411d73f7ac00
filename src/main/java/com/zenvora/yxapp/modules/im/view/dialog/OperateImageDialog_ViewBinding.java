/*
 * Binds OperateImageDialog's report and save text views by id and sends clicks on both to
 * onViewClickListener through ButterKnife's DebouncingOnClickListener. Both click targets are also
 * kept in fields, so unbind can detach their listeners as well as null the dialog's fields.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class OperateImageDialog_ViewBinding implements Unbinder {
    private OperateImageDialog target;

    private View reportView;
    private View saveView;

    public OperateImageDialog_ViewBinding(OperateImageDialog target, View source) {
        this.target = target;

        View view;
        // Lookup and type check are split so one view can serve as both the field and the click
        // source; the error text names both uses.
        view = Utils.findRequiredView(source, R.id.tv_report, "field 'mTvReport' and method 'onViewClickListener'");
        target.mTvReport = Utils.castView(view, R.id.tv_report, "field 'mTvReport'", TextView.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the tapped view on so onViewClickListener can switch on its id.
                target.onViewClickListener(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_img, "field 'mTvImage' and method 'onViewClickListener'");
        target.mTvImage = Utils.castView(view, R.id.tv_save_img, "field 'mTvImage'", TextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClickListener(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        OperateImageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvReport = null;
        target.mTvImage = null;

        // Detaching the listeners stops the views from calling into the dialog after unbind.
        reportView.setOnClickListener(null);
        reportView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
