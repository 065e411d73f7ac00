/*
 * Gives clickable or long-clickable views press feedback by setting their alpha to pressedAlpha
 * while pressed and restoring the saved alpha on release; it always returns false, so the view
 * still handles the touch itself. When an ancestor delays child pressed state, the press is posted
 * after the tap timeout, and an UP before then shows a short press for the pressed-state duration.
 * stateFlags records whether the press is shown and whether a delayed press is pending. The
 * runnables are created once and capture the view from their first use, so each instance serves a
 * single view.
 */
package cn.com.calneren.widget.touch2;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PressFeedbackTouchListener implements View.OnTouchListener {

    /**
     * 表示按下反馈是否被设置了
     *
     * @see #setPressed(View, boolean)
     */
    private static final int STATE_PRESSED = 1 << 0;

    /**
     * 表示是否正在等待将来设置 {@link #STATE_PRESSED}
     */
    private static final int STATE_DELAY_PRESS_INVOKED = 1 << 1;

    /**
     * Alpha applied while pressed, e.g. 0.6 from applyTouchEffect or 0.5 from applyPressFeedback.
     */
    private final float pressedAlpha;

    /**
     * The view's alpha captured at the moment the press is shown, restored on unpress.
     */
    private float savedAlpha = 1.0F;

    /**
     * 状态标志位，见 {@link #STATE_PRESSED} 和 {@link #STATE_DELAY_PRESS_INVOKED}
     */
    public int stateFlags;

    public PressFeedbackTouchListener(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }

    /**
     * Created lazily on first need and reused for later touches.
     */
    private Runnable pressRunnable = null;
    private Runnable unpressRunnable = null;

    /**
     * Clears the pending flag and removes the posted press, only when a press runnable exists and
     * the view is non-null.
     */
    private void cancelPendingPress(final View child) {
        if (pressRunnable != null && child != null) {
            stateFlags &= ~STATE_DELAY_PRESS_INVOKED;
            child.removeCallbacks(pressRunnable);
        }
    }

    /**
     * 根据触摸事件改变可点击视图的透明度作为按下反馈，不消费事件。
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("Test", "action : " + event.getAction());
        // Views that are neither clickable nor long-clickable get no feedback.
        if (v.isClickable() || v.isLongClickable()) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Inside a scrolling parent, delaying the press keeps a scroll gesture from
                    // flashing the feedback.
                    if (TouchUtils.hasPressDelayingParent(v)) {
                        /* There has been a scrollable parent. */
                        stateFlags |= STATE_DELAY_PRESS_INVOKED;
                        if (pressRunnable == null) {
                            pressRunnable = () -> setPressed(v, true);
                        }
                        v.postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
                    } else {
                        /* No pressed delaying parent has been detected. */
                        setPressed(v, true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture always unpresses and drops any pending delayed press.
                    setPressed(v, false);
                    cancelPendingPress(v);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // x and y are in the view's own coordinates; moving more than the touch slop
                    // outside it ends the feedback.
                    if (!TouchUtils.isTouchInLocalSlopBounds(v, x, y)) {
                        cancelPendingPress(v);
                        if ((stateFlags & STATE_PRESSED) != 0) {
                            setPressed(v, false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // True when the finger lifts before the tap timeout, so the delayed press
                    // never appeared.
                    final boolean pendingPressDelay = (stateFlags & STATE_DELAY_PRESS_INVOKED) != 0;
                    if ((stateFlags & STATE_PRESSED) != 0 || pendingPressDelay) {
                        /* 请求触控焦点，如果我们还没有。 */
                        if (v.isFocusable() && v.isFocusableInTouchMode() && !v.isFocused()) {
                            v.requestFocus();
                        }
                        // Shows the press now so a quick tap is still visible.
                        if (pendingPressDelay) {
                            setPressed(v, true);
                        }
                        if (unpressRunnable == null) {
                            unpressRunnable = () -> setPressed(v, false);
                        }
                        // A quick tap keeps the feedback for the pressed-state duration. Otherwise
                        // the unpress is posted to the next frame, or runs at once if posting
                        // fails.
                        if (pendingPressDelay) {
                            v.postDelayed(unpressRunnable, ViewConfiguration.getPressedStateDuration());
                        } else if (!v.post(unpressRunnable)) {
                            unpressRunnable.run();
                        }
                        // Stops the pending press from firing after the finger is already up.
                        cancelPendingPress(v);
                    }
                    break;
            }
        }
        return false;
    }

    private void setPressed(View v, boolean pressed) {
        if (v == null) {
            return;
        }
        // == binds tighter than !=, so this is (press currently shown) != pressed. Example: shown
        // and pressed=false gives changed=true.
        boolean changed = (stateFlags & STATE_PRESSED) == STATE_PRESSED != pressed;
        if (pressed) {
            stateFlags |= STATE_PRESSED;
        } else {
            stateFlags &= ~STATE_PRESSED;
        }
        if (changed) {
            if (pressed) {
                // The alpha is saved only on a real transition, so a repeated press can't
                // overwrite it with the dimmed value.
                savedAlpha = v.getAlpha();
                v.setAlpha(pressedAlpha);
            } else {
                v.setAlpha(savedAlpha);
            }
        }
        Log.e("Test", "setPressed : " + pressed);
    }
}
