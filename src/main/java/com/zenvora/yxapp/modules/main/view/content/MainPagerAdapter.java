package com.zenvora.yxapp.modules.main.view.content;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.fragment.app.k_2;

import java.util.List;

/**
 * The fragment list is held by reference, so later changes to it show up in getCount.
 */
public class MainPagerAdapter extends k_2 {

    private List<Fragment> fragments;

    public MainPagerAdapter(h_2 fm, List<Fragment> fragments) {
        super(fm, 0);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
