/*
 * Exposes the wrapping adapter, so callers can add headers and check or remove footers through the
 * host itself.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

import android.view.View;

import com.zenvora.yxapp.widget.recycleview.adapter.HeaderFooterAdapter;

/** A list that shows extra views above and below its items through a HeaderFooterAdapter. */
public interface HeaderFooterHost {
    void addHeaderView(View view);

    boolean containsFooterView(View view);

    void removeFooterView(View view);

    HeaderFooterAdapter getAdapter();
}
