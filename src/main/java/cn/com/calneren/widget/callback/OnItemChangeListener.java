/*
 * Callback that receives a child view together with its position and view type.
 */
package cn.com.calneren.widget.callback;

import android.view.View;

public interface OnItemChangeListener {
    void onItemChanged(View child, int pos, int viewType);
}
