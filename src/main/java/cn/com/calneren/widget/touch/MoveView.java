/*
 * A RelativeLayout the user can drag. Once a gesture moves touchSlop away from its down point, the
 * layout takes it from its children. Each move then shifts the view by the change in raw screen
 * coordinates since the last event. On up or cancel, keepInBounds clamps the view, or snaps it to
 * a side, inside the parent's area minus the parent's padding. Those parent bounds are cached by
 * updateParentBounds on layout and on configuration change.
 */
package cn.com.calneren.widget.touch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MoveView extends RelativeLayout {
    protected int touchSlop;
    /**
     * This stays empty until the first layout with a parent, and keepInBounds does nothing while
     * it is empty.
     */
    protected Rect parentHitRect = new Rect();
    protected Rect parentPadding = new Rect();

    /**
     * lastRawX and lastRawY are shared by onInterceptTouchEvent and onTouchEvent. Raw screen
     * coordinates are used because the view itself moves under the finger.
     */
    protected float lastRawX, lastRawY;
    protected float downRawX, downRawY;

    // 0: no adjustment, 1: keep inside the parent, 3: snap to the nearer side
    private int alignMode = 3;

    public MoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    protected void moveBy(float mx, float my) {
        setX(getX() + mx);
        setY(getY() + my);
    }

    protected void updateParentBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return;

        parent.getHitRect(parentHitRect);
        parentPadding.set(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
    }

    protected void resetBounds() {
        updateParentBounds();
        keepInBounds();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps the gesture routed to this view even when nothing
        // consumes the down event, so later move events still arrive.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateParentBounds();
        keepInBounds();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        lastRawX = rawX;
        lastRawY = rawY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = rawX - downRawX;
                float my = rawY - downRawY;

                // The distance is measured from the down point, not the last point. With touchSlop
                // 8 and a down at x 100, a move to 107 is not intercepted but a move to 108 is.
                if (Math.abs(mx) >= touchSlop || Math.abs(my) >= touchSlop) {
                    result = true;
                }
                break;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // On the first layout the view is also moved into bounds. Later layouts only refresh the
        // cached bounds without moving it.
        if (parentHitRect.isEmpty()) {
            resetBounds();
        } else {
            updateParentBounds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // If the last event was at raw x 200 and this one is at 215, the view shifts 15 px
                // right.
                moveBy(rawX - lastRawX, rawY - lastRawY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                keepInBounds();
                break;
        }

        // These are updated for every action, so the first move is measured from the down point.
        lastRawX = rawX;
        lastRawY = rawY;

        return super.onTouchEvent(event);
    }

    protected void keepInBounds() {
        if (alignMode == 0 || parentHitRect.isEmpty())
            return;

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float x = getX(), y = getY();

        // The bounds are in the parent's own coordinates, the same space as getX and getY, so only
        // the hit rect's size is used.
        int right = parentHitRect.width() - parentPadding.right;
        int left = parentPadding.left;

        int bottom = parentHitRect.height() - parentPadding.bottom;
        int top = parentPadding.top;

        // With right 1080 and w 200, centerX is 440. In snap mode, any x above 440 moves to 880,
        // and any other x moves to left.
        int centerX = right / 2 - w / 2;

        if (alignMode == 1) {
            x = (x + w > right) ? right - w : (x < left ? left : x);
        } else if (alignMode == 3) {
            x = x > centerX ? right - w : (x <= centerX ? left : x);
        }

        // The vertical position is always clamped between the top and bottom padding, whichever
        // horizontal mode is active.
        y = (y + h > bottom) ? bottom - h : (y < top ? top : y);

        // moveBy takes offsets, so the target position is turned into a change from the current
        // one.
        moveBy(x - getX(), y - getY());
    }
}
