/*
 * Feeds a ViewPager from a fixed list of prebuilt page views. Each page is added to the container
 * when it is instantiated and removed when it is destroyed. The page serves as its own key object,
 * so views and keys match by identity. Titles come from the pages, and getItemPosition reports
 * each page's own index.
 */
package com.zenvora.yxapp.modules.profile.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvora.yxapp.modules.profile.view.DynamicPageView;

import java.util.List;

/**
 * ViewPager的适配器
 */

public class DynamicPagerAdapter extends PagerAdapter{

    private final List<DynamicPageView> pages;

    public DynamicPagerAdapter(List<DynamicPageView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so casting it back and removing it detaches that
        // page while the list keeps it for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof DynamicPageView) {
            // Returning the page's own index tells the ViewPager where that page now sits, instead
            // of the default answer from the superclass.
            return ((DynamicPageView) object).getPageIndex();
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DynamicPageView view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the added view as its key, so identity is the whole match.
        return view == object;
    }
}
