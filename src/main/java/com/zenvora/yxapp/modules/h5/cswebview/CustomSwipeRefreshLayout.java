/*
 * Swipe-to-refresh container whose pull gesture can be gated by an injected ScrollChecker instead
 * of the built-in child-scroll test. Until a checker is set, or after it is cleared with null, the
 * superclass decides whether the child can still scroll up.
 */
package com.zenvora.yxapp.modules.h5.cswebview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface ScrollChecker {
        boolean canScrollUp();
    }

    private ScrollChecker scrollChecker;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChecker(ScrollChecker scrollChecker) {
        this.scrollChecker = scrollChecker;
    }

    /**
     * Public wrapper, because ViewGroup exposes setChildrenDrawingOrderEnabled only to subclasses.
     */
    public void setDrawingOrderEnabled(boolean enabled) {
        setChildrenDrawingOrderEnabled(enabled);
    }

    // Delegates to the checker when one is set.
    @Override
    public boolean canChildScrollUp() {
        if (scrollChecker != null) {
            return scrollChecker.canScrollUp();
        }
        return super.canChildScrollUp();
    }
}
