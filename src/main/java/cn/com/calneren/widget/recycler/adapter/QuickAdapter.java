/*
 * Adds nothing to CommonAdapter: both constructors pass their arguments straight through, so items
 * are still bound by overriding convert or bindItem.
 */
package cn.com.calneren.widget.recycler.adapter;

import java.util.List;

/**
 * The same list adapter as CommonAdapter, under the name some screens use.
 */
public abstract class QuickAdapter<T> extends CommonAdapter<T> {

    /**
     * No long-click listener is set through this constructor.
     */
    public QuickAdapter(List<T> data, int layoutRes, OnItemClickListener clickListener) {
        super(data, layoutRes, clickListener);
    }

    public QuickAdapter(List<T> data, int layoutRes, OnItemClickListener clickListener,
                        OnItemLongClickListener longClickListener) {
        super(data, layoutRes, clickListener, longClickListener);
    }
}
