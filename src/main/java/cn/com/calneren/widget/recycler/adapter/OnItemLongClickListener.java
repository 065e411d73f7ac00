/*
 * Receives long taps on an item; returning true consumes them.
 */
package cn.com.calneren.widget.recycler.adapter;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
