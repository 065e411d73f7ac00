/*
 * Range selector drawn as a framed selection with a thumb just outside each end, shade over the
 * unselected parts, and values mapped linearly to x between the two thumb margins. Touch handling
 * picks the nearer thumb on down and moves it on move and up through the clamping setters. Those
 * setters keep the rule absoluteMin ≤ selectedMin ≤ selectedMax - minRange and selectedMin +
 * minRange ≤ selectedMax ≤ absoluteMax. The listener is called from the touch path only, not when
 * a setter is called directly.
 */
package com.zenvora.yxapp.modules.upload.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar over a time range [absoluteMin, absoluteMax] in milliseconds: the user drags the
 * start and end of the selection, which never gets shorter than the minimum range. The listener
 * hears every touch (with its MotionEvent action), on moves only while notifyWhileDragging.
 */
public class RangeSeekBarView extends View {

    public enum ThumbType {
        MIN, MAX
    }

    public interface RangeSeekListener {
        void onRangeChanged(RangeSeekBarView rangeSeekBarView, long min, long max, int action, boolean isMin, ThumbType thumbType);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minRange;
    private boolean notifyWhileDragging;
    private boolean seekLocked;
    /**
     * Null when no drag is in progress. It is set on down and cleared on up or cancel.
     */
    private ThumbType pressedThumb;
    private RangeSeekListener listener;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * 12 dp in pixels. It is also the margin on each side that valueToX leaves for the thumbs.
     */
    private final float thumbWidth;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        // A max below min is raised to min, so the span is never negative.
        this.absoluteMax = Math.max(absoluteMax, absoluteMin);
        this.selectedMin = absoluteMin;
        this.selectedMax = this.absoluteMax;
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        thumbPaint.setColor(Color.WHITE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
        setFocusable(true);
    }

    public void setOnRangeSeekListener(RangeSeekListener listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    /** The shortest selection allowed, in milliseconds. */
    public void setMinRange(long minRange) {
        // Capped at the full span so a selection is always possible.
        this.minRange = Math.min(minRange, absoluteMax - absoluteMin);
    }

    /** A locked bar ignores touches. */
    public void setSeekLocked(boolean locked) {
        this.seekLocked = locked;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public void setSelectedMinValue(long value) {
        // Example: range 0 to 60000 with minRange 3000 and selectedMax 20000 limits the start to 0
        // to 17000.
        selectedMin = clamp(value, absoluteMin, selectedMax - minRange);
        invalidate();
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = clamp(value, selectedMin + minRange, absoluteMax);
        invalidate();
    }

    private static long clamp(long v, long lo, long hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float usableWidth() {
        // At least 1, so the mapping never divides by zero on an unmeasured view.
        return Math.max(1f, getWidth() - 2 * thumbWidth);
    }

    private float valueToX(long value) {
        long span = Math.max(1, absoluteMax - absoluteMin);
        // Example: a width of 300 with a 24 px thumb leaves 252. The middle of the range then maps
        // to x = 24 + 126 = 150.
        return thumbWidth + (value - absoluteMin) * usableWidth() / span;
    }

    private long xToValue(float x) {
        long span = absoluteMax - absoluteMin;
        // x is clamped to the track, so a drag past either end pins the value at absoluteMin or
        // absoluteMax.
        float ratio = Math.max(0f, Math.min(1f, (x - thumbWidth) / usableWidth()));
        return absoluteMin + Math.round(ratio * span);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float h = getHeight();
        // The min thumb is drawn left of minX and the max thumb right of maxX, so the thumbs sit
        // outside the framed selection.
        canvas.drawRect(0, 0, minX - thumbWidth, h, shadePaint);
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), h, shadePaint);
        canvas.drawRect(minX, 0, maxX, h, framePaint);
        canvas.drawRect(minX - thumbWidth, 0, minX, h, thumbPaint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, h, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekLocked || !isEnabled()) {
            // Returning false leaves the gesture to other views while the bar is locked or
            // disabled.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; a touch farther than two thumb widths from both is ignored.
                float dMin = Math.abs(x - (valueToX(selectedMin) - thumbWidth / 2));
                float dMax = Math.abs(x - (valueToX(selectedMax) + thumbWidth / 2));
                if (Math.min(dMin, dMax) > 2 * thumbWidth) {
                    pressedThumb = null;
                    return false;
                }
                pressedThumb = dMin <= dMax ? ThumbType.MIN : ThumbType.MAX;
                // Stops a scrolling parent from taking over the drag; this is undone on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyListener(event.getAction());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                moveThumb(x);
                if (notifyWhileDragging) {
                    notifyListener(event.getAction());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                moveThumb(x);
                // Cancel is reported to the listener as ACTION_UP, so it always receives one
                // closing event per drag.
                notifyListener(MotionEvent.ACTION_UP);
                pressedThumb = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (pressedThumb == ThumbType.MIN) {
            // The half-thumb offset turns the finger's position on the thumb centre back into the
            // selection edge. It matches the centre used on ACTION_DOWN.
            setSelectedMinValue(xToValue(x + thumbWidth / 2));
        } else if (pressedThumb == ThumbType.MAX) {
            setSelectedMaxValue(xToValue(x - thumbWidth / 2));
        }
    }

    private void notifyListener(int action) {
        if (listener != null && pressedThumb != null) {
            // Both the boolean and the ThumbType say which thumb moved, and the values sent are
            // those already clamped.
            listener.onRangeChanged(this, selectedMin, selectedMax, action, pressedThumb == ThumbType.MIN, pressedThumb);
        }
    }
}
