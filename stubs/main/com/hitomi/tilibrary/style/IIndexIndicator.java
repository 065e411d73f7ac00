// Stand-in for com.hitomi.tilibrary.style.IIndexIndicator of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.style;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/** Page indicator drawn over the viewer: attached to its root, told when the pager shows/hides. */
public interface IIndexIndicator {
    void attach(FrameLayout parent);

    void onShow(ViewPager viewPager);

    void onHide();

    void onRemove();
}
