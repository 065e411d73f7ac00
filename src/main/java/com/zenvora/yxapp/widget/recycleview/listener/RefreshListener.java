/*
 * Single method, no arguments, so a lambda can serve.
 */
package com.zenvora.yxapp.widget.recycleview.listener;

/** Called when the user pulls a list down to reload it from the start. */
public interface RefreshListener {
    void onRefresh();
}
