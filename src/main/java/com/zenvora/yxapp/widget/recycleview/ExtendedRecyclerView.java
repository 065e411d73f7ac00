/*
 * A RecyclerView that wraps whatever adapter it is given in a HeaderFooterAdapter, so header and
 * footer views can sit around the list items. setAdapter must run before headers, footers or the
 * load-more callback are added, since those methods throw while no wrapper exists, whereas the
 * contains and remove methods return false or do nothing. A later plain adapter is swapped into
 * the existing wrapper, so views already added survive.
 */
package com.zenvora.yxapp.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.widget.recycleview.adapter.HeaderFooterAdapter;
import com.zenvora.yxapp.widget.recycleview.listener.HeaderFooterHost;
import com.zenvora.yxapp.widget.recycleview.listener.LoadMoreCallback;

public class ExtendedRecyclerView extends RecyclerView implements HeaderFooterHost {

    /**
     * The wrapper installed on the RecyclerView, null until setAdapter runs; getAdapter returns
     * it, not the inner adapter.
     */
    protected HeaderFooterAdapter adapter;

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加头部View
     * @param view
     */
    public void addHeaderView(View view) {
        if(adapter == null) {
            throw new IllegalStateException("should call setAdapter() first");
        }

        adapter.addHeaderView(view);
    }

    /**
     * 是否已添加头部View
     * @param view 要查找的View
     */
    public boolean containsHeaderView(View view) {
        return adapter != null ? adapter.containsHeaderView(view) : false;
    }

    /**
     * 是否已添加底部View
     * @param view 要查找的View
     */
    public boolean containsFooterView(View view) {
        return adapter != null ? adapter.containsFooterView(view) : false;
    }

    /**
     * 移除头部View
     * @param view 要移除的View
     */
    public void removeHeaderView(View view) {
        if(view == null) {
            return;
        }

        if(adapter == null) {
            return;
        }

        adapter.removeHeaderView(view);
    }


    /**
     * 移除底部View
     * @param view 要移除的View
     */
    public void removeFooterView(View view) {
        if(view == null) {
            return;
        }

        if(adapter == null) {
            return;
        }

        adapter.removeFooterView(view);
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that is already a wrapper is installed as is and replaces any earlier
        // wrapper, so headers and footers added to the old one are no longer shown.
        if(adapter instanceof HeaderFooterAdapter) {
            this.adapter = (HeaderFooterAdapter) adapter;
            super.setAdapter(this.adapter);
        } else {
            if(this.adapter == null) {
                this.adapter = new HeaderFooterAdapter(adapter);
                super.setAdapter(this.adapter);
            } else {
                // Keeps the installed wrapper and its header and footer views; super.setAdapter is
                // not called again, so the RecyclerView still holds the same adapter object.
                this.adapter.setInnerAdapter(adapter);
            }
        }
    }

    @Override
    public HeaderFooterAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * 添加底部View
     * @param view
     * @param height
     */
    public void addFooterView(final View view, int height) {
        if(adapter == null) {
            throw new IllegalStateException("should call setAdapter() first");
        }
        adapter.addFooterView(view, height);
    }


    /**
     * 设置加载更多回调
     * @param listener
     */
    public void setOnLoadMoreCallback(LoadMoreCallback listener) {
        if(adapter == null) {
            throw new IllegalArgumentException("should call setAdapter() first");
        }
        adapter.setLoadMoreCallback(listener);
    }

}
