/*
 * Pages a fixed list of fragments and lets the whole list be swapped. Item ids combine a
 * generation counter with the position, and getItemPosition reports fragments that are no longer
 * in the list as removed.
 */
package com.zenvora.yxapp.modules.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvora.yxapp.modules.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    /** Bumped each time a page list replaces another, so the new pages get new item ids. */
    private long generation = 0;

    public MainPagerAdapter(FragmentManager fm) {
        // The 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode.
        super(fm, 0);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The generation sits in the upper 32 bits. For example, generation 1 at position 2 gives
        // 4294967298, which never clashes with the generation 0 ids 0, 1, 2, and so on.
        return (generation << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // Fragments missing from the current list return POSITION_NONE, which makes the pager drop
        // their pages after notifyDataSetChanged.
        return index >= 0 ? index : POSITION_NONE;
    }

    public void setFragments(List<BaseFragment> fragmentList) {
        if (fragmentList == null || fragmentList.isEmpty()) return;
        // The first fill keeps generation 0. Only a replacement advances it, so the new pages get
        // new ids.
        if (!fragments.isEmpty()) generation++;
        fragments.clear();
        fragments.addAll(fragmentList);
        notifyDataSetChanged();
    }

}
