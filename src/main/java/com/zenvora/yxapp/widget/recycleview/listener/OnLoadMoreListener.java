/*
 * Single method, no arguments, so a lambda can serve.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

/** Called when a list has been scrolled to its end and the next page should be loaded. */
public interface OnLoadMoreListener {
    void loadMore();
}
