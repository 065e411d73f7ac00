/*
 * Lets a list get its next-page listener, turn paging on or off, and set or drop the view shown
 * while loading.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

import android.view.View;

/** A list that asks its OnLoadMoreListener for the next page and shows a load-more view meanwhile. */
public interface LoadMoreHost {
    void setLoadMoreListener(OnLoadMoreListener listener);

    void setLoadMoreEnabled(boolean enabled);

    void setLoadMoreView(View loadingView);

    void removeLoadMoreView();
}
