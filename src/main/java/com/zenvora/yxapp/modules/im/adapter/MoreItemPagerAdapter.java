/*
 * Pages grids of IMMoreItemBean items. Each page is a new RecyclerView with a four-column grid,
 * backed by an IMMoreAdapter that holds one page's items. Every page shares the click listener
 * given to the constructor. setPages replaces the page lists and refreshes the pager.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zenvora.yxapp.bean.IMMoreItemBean;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.widget.recycleview.decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class MoreItemPagerAdapter extends PagerAdapter {
    private List<List<IMMoreItemBean>> pages = new ArrayList<>();
    private IMMoreAdapter.OnItemClickListener listener;

    public MoreItemPagerAdapter(IMMoreAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored and keeps the current pages.
     */
    public void setPages(List<List<IMMoreItemBean>> pages) {
        if (pages == null) {
            return;
        }
        this.pages.clear();
        this.pages.addAll(pages);
        notifyDataSetChanged();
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
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        // The container's own LayoutParams object is set to fill in both directions and then
        // passed to addView for the page.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
        // Top padding of 42dp, converted to pixels.
        recyclerView.setPadding(0, DensityUtils.dp2px(42f), 0, 0);
        IMMoreAdapter adapter = new IMMoreAdapter();
        adapter.setItems(pages.get(position));
        adapter.setOnItemClickListener(listener);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView, layoutParams);
        // The RecyclerView is both the page view and the key that isViewFromObject matches.
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
