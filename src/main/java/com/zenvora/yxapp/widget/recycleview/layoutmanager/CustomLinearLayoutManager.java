/*
 * Behaves exactly like LinearLayoutManager, taking the same orientation and reverse-layout
 * arguments and adding nothing of its own.
 */
package com.zenvora.yxapp.widget.recycleview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The app's linear layout manager for its upload, topic and search lists. */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
