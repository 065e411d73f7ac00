/*
 * Every touch event passes through a GestureDetector in dispatchTouchEvent before normal dispatch,
 * so taps are seen even over children that handle them. The layout consumes its own touches so the
 * detector gets whole gestures. A single tap becomes performClick only once the double-tap window
 * has passed, and a double tap goes to the listener.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports double taps (with the second tap's event) to its listener; single
 * taps still reach the normal click listener.
 */
public class DoubleClickFrameLayout extends FrameLayout {

    public interface OnDoubleClickListener {
        void onDoubleClick(MotionEvent event);
    }

    private OnDoubleClickListener doubleClickListener;
    private final GestureDetector detector;

    public DoubleClickFrameLayout(Context context) {
        this(context, null);
    }

    public DoubleClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires after the double-tap timeout, so click listeners run with a short delay.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(e);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is fed first and its result is ignored, so children still receive every
        // event.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every touch keeps the rest of each gesture coming to this view. It also
        // bypasses the framework's own click handling, which is why clicks come from
        // onSingleTapConfirmed.
        return true;
    }
}
