/*
 * Links MainTopView's four view fields to views in its inflated layout and clears them on unbind.
 */
package com.zenvora.yxapp.modules.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MainTopView_ViewBinding implements Unbinder {

    private MainTopView target;

    public MainTopView_ViewBinding(MainTopView target, View source) {
        this.target = target;
        // Each typed lookup throws if the id is missing or the view has another type, so a layout
        // mismatch fails here.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.mainTopIvMusic = Utils.findRequiredViewAsType(source, R.id.main_top_iv_music, "field 'mainTopIvMusic'", ImageView.class);
        target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        // Looked up without a type because the field is a plain View; it still throws if the id is
        // missing.
        target.mOccupyView = Utils.findRequiredView(source, R.id.resonance_occupy_view, "field 'mOccupyView'");
    }

    @Override
    public void unbind() {
        MainTopView target = this.target;
        // Unbinding twice throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTitle = null;
        target.mainTopIvMusic = null;
        target.ivSetting = null;
        target.mOccupyView = null;
    }
}
