package com.zenvora.yxapp.modules.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvora.yxapp.modules.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager's page list is replaced as a whole through setFragments.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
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

    /**
     * A null or empty list is ignored, so the pager is never emptied through this method.
     */
    public void setFragments(List<BaseFragment> fragmentList) {
        if (fragmentList == null || fragmentList.isEmpty()) return;
        fragments.clear();
        fragments.addAll(fragmentList);
        notifyDataSetChanged();
    }

}
