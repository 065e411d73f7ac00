/*
 * Contract a host screen implements so the picker can switch among grid, single-item page and
 * preview fragments.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.view;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;

import java.util.ArrayList;

public interface ActivityFragmentView {
    void showMediaGridFragment();
    void showMediaPageFragment(ArrayList<MediaBean> mediaBeanList, int position);
    void showMediaPreviewFragment();
}
