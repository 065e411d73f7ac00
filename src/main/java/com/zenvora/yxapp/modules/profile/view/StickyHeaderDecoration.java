/*
 * Keeps the section header for the top visible row drawn over a RecyclerView, and stops touches in
 * that header band from reaching the rows under it. On each draw pass, onDrawOver walks back from
 * the first visible adapter position to the nearest position the StickyHeaderCallback reports as a
 * header. It gets a holder for it, reusing the one cached for that position, then measures it to
 * the parent's width and draws it at the top. When the next header row crosses the sticky header's
 * bottom edge, the sticky copy is drawn shifted up by the overlap. attach registers both roles and
 * must come before any drawing; detach removes them and clears the provider and cache.
 */
package com.zenvora.yxapp.modules.profile.view;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.calneren.widget.recycler.sticky.StickyHeaderCallback;

import com.zenvora.yxapp.util.DensityUtils;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private StickyHeaderCallback headerProvider;

    /**
     * Header holders keyed by adapter position, handed back to getHeaderHolder for reuse; emptied
     * by attach and detach.
     */
    SparseArray<RecyclerView.ViewHolder> cachedHolders = new SparseArray<>();

    /**
     * Height of the last header measured in onDrawOver; 0 before the first draw.
     */
    private int stickyHeight;

    public StickyHeaderDecoration() {

        DensityUtils.dp2px(16.0F);
    }

    /**
     * A null RecyclerView is ignored and nothing is registered.
     */
    public void attach(RecyclerView recyclerView, StickyHeaderCallback headerProvider) {
        if (recyclerView == null) {
            return;
        }
        this.headerProvider = headerProvider;
        cachedHolders.clear();
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return e.getY() <= stickyHeight;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parentLayout, RecyclerView.State state) {
        super.onDrawOver(c, parentLayout, state);
        if (headerProvider == null) {
            return;
        }
        int originPosition;

        // Child 0 is the top laid-out row; without it, or without an adapter position, nothing is
        // drawn.
        View topChild = parentLayout.getChildAt(0);
        if (topChild == null) {
            return;
        }
        originPosition = parentLayout.getChildAdapterPosition(topChild);

        if (originPosition == RecyclerView.NO_POSITION) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
        RecyclerView.ViewHolder headerHolder = null;

        int headerPos = -1;
        // Walks back to the nearest header position. A header for which the provider returns no
        // holder is skipped, and the search goes on further up.
        for (int i = originPosition; i >= 0; i--) {
            if (headerProvider.isHeader(i)) {
                headerHolder = headerProvider.getHeaderHolder(cachedHolders.get(i), inflater, parentLayout, i);
                if (headerHolder != null) {
                    //保存到缓存中
                    cachedHolders.put(i, headerHolder);
                    //测量view，明确它的大小
                    View childView = headerHolder.itemView;
                    // Width is exact to the parent and height unspecified. The header's own layout
                    // params then refine both, so the holder's itemView must already have
                    // LayoutParams.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(parentLayout.getWidth(), View
                            .MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(parentLayout.getHeight(),
                            View.MeasureSpec.UNSPECIFIED);
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parentLayout.getPaddingLeft() + parentLayout.getPaddingRight(),
                            childView.getLayoutParams().width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parentLayout.getPaddingTop() + parentLayout.getPaddingBottom(),
                            childView.getLayoutParams().height);
                    childView.measure(childWidthSpec, childHeightSpec);
                    //layout大小
                    childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                    headerPos = i;
                    stickyHeight=headerHolder.itemView.getMeasuredHeight();
                    break;
                }
            }

        }
        if (headerHolder == null) {
            return;
        }

        View childView = headerHolder.itemView;
        // The header is laid out at 0, so its bottom equals its measured height.
        int topOffset = childView.getBottom();

        View conflictTargetView = null;
        // Finds the row crossing the header's bottom line: its top at or above the line and its
        // bottom below it.
        int childCounts = parentLayout.getChildCount();
        //找到与"标签"需要交换的View
        for (int i = 0; i < childCounts; i++) {
            View child = parentLayout.getChildAt(i);
            if (child.getBottom() > topOffset && child.getTop() <= topOffset) {
                conflictTargetView = child;
                break;
            }
        }
        if (conflictTargetView == null) {
            return;
        }
        int conflictTargetPos = parentLayout.getChildAdapterPosition(conflictTargetView);
        if (headerProvider.isHeader(conflictTargetPos)) {
            // Example: header height 48, next header row top at 30, so headerOffset is -18 and the
            // sticky copy is drawn 18px higher. If the crossing row is the header itself, it is
            // drawn in place.
            int headerOffset = conflictTargetView.getTop() - topOffset;
            boolean needMove = conflictTargetPos != headerPos;
            if (needMove) {
                c.save();
                c.translate(0, headerOffset);
                childView.draw(c);
                c.restore();
            } else {

                c.save();
                c.translate(0, 0);
                childView.draw(c);
                c.restore();
            }
            return;
        }


        // The crossing row is not a header, so the sticky header is drawn at the top unshifted.
        c.save();
        c.translate(0, 0);
        childView.draw(c);
        c.restore();

    }

    /**
     * Clears state even when recyclerView is null; listeners are removed only from a non-null
     * view.
     */
    public void detach(RecyclerView recyclerView) {
        headerProvider = null;
        cachedHolders.clear();
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeItemDecoration(this);
        recyclerView.removeOnItemTouchListener(this);
    }
}
