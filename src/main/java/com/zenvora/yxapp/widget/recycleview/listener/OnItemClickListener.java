/*
 * Has a single method, so a lambda can serve as the listener.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

import android.view.View;

/** Click on a list item: the clicked view and the item's adapter position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
