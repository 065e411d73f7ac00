/*
 * Links MainContentView's two view fields to views in its inflated layout and clears them again on
 * unbind.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.EmptyLoadingView;

public class MainContentView_ViewBinding implements Unbinder {

    private MainContentView target;

    public MainContentView_ViewBinding(MainContentView target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has another type, so a layout
        // mismatch fails here at construction.
        target.mVp2Content = Utils.findRequiredViewAsType(source, R.id.vp2_content, "field 'mVp2Content'", ViewPager.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_View, "field 'emptyView'", EmptyLoadingView.class);
    }

    @Override
    public void unbind() {
        MainContentView target = this.target;
        // A second unbind is rejected with an exception rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVp2Content = null;
        target.emptyView = null;
    }
}
