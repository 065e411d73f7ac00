/*
 * Declares how to build the item view for one view type, given an inflater and an AnyIndexView
 * parent.
 */
package cn.com.calneren.widget.callback;

import android.view.LayoutInflater;
import android.view.View;

import cn.com.calneren.widget.AnyIndexView;

public interface ItemViewFactory {
    int getViewType();

    View createItemView(LayoutInflater inflater, AnyIndexView parent, int viewType);
}
