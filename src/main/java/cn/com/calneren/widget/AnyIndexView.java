/*
 * Builds every entry at once, with no recycling. Each rebuild drops all children, asks the factory
 * for a count and adds one view per index from 0 to count−1, top to bottom.
 */
package cn.com.calneren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.com.calneren.widget.callback.ItemViewFactory;

/**
 * Index bar (e.g. the letters beside a city list): a vertical column whose entries are built by
 * an ItemViewFactory; getViewType() gives the number of entries and createItemView builds the one
 * at each index.
 */
public class AnyIndexView extends LinearLayout {

    private ItemViewFactory itemViewFactory;

    public AnyIndexView(Context context) {
        this(context, null);
    }

    public AnyIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Setting a factory rebuilds at once, and passing null leaves the column empty.
     */
    public void setItemViewFactory(ItemViewFactory factory) {
        itemViewFactory = factory;
        notifyDataSetChanged();
    }

    /** Rebuilds all entries from the factory. */
    public void notifyDataSetChanged() {
        removeAllViews();
        // Children are removed before this check, so with no factory the column ends up empty
        // rather than showing old entries.
        if (itemViewFactory == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = itemViewFactory.getViewType();
        for (int i = 0; i < count; i++) {
            addView(itemViewFactory.createItemView(inflater, this, i));
        }
    }
}
