/*
 * HeaderFooterAdapter calls updateLoadMoreView after each inner change it relays, passing the
 * inner item count.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

/**
 * Told by HeaderFooterAdapter when its list content changes, so the host can show or hide its
 * load-more footer.
 */
public interface LoadMoreCallback {
    /** position: the number of data items (without headers and footers) now in the list. */
    void updateLoadMoreView(int position);

    boolean hasLoadMoreView();
}
