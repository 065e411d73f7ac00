/*
 * Receives taps on a list item or its child, with the item position.
 */
package cn.com.calneren.widget.recycler.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
