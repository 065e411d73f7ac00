/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the same
 * view instance each time and destroyItem detaches it, so each page is its own key object, matched
 * by identity in isViewFromObject.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvora.yxapp.modules.profile.view.MyDynamicPageView;

import java.util.List;

public class MyDynamicPagerAdapter extends PagerAdapter {
	
	private final List<MyDynamicPageView> pages;
	
	public MyDynamicPagerAdapter(List<MyDynamicPageView> pages) {
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		if (object instanceof MyDynamicPageView) {
			return ((MyDynamicPageView) object).getPageIndex();
		}
		return super.getItemPosition(object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout v = pages.get(position);
		// Android throws if addView gets a view that still has a parent, so the page is first
		// detached from any earlier container.
		ViewParent vp = v.getParent();
		// 避免重复添加
		if (vp != null) {
			((ViewGroup) vp).removeView(v);
		}
		container.addView(v);
		return v;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
