/*
 * Looks up the pager and the refresh layout by id when the fragment is bound, failing if either is
 * missing or of the wrong type. unbind nulls both fields again; a second unbind throws
 * IllegalStateException.
 */
package com.zenvora.yxapp.modules.main.view.content;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvora.yxapp.R;

public class MainContentFragment_ViewBinding implements Unbinder {
    private MainContentFragment target;

    public MainContentFragment_ViewBinding(MainContentFragment target, View source) {
        this.target = target;

        target.mVp2Content = Utils.findRequiredViewAsType(source, R.id.vp2_main_content, "field 'mVp2Content'", ViewPager2.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MainContentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVp2Content = null;
        target.mRefreshLayout = null;
    }
}
