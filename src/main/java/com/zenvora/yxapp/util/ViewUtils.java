/*
 * Applies small view adjustments: it recolors DatePicker spinners through reflection on
 * NumberPicker's private fields, dims a touched view to half alpha, and toggles AppBarLayout
 * scroll flags on the layout's first child. The press feedback lives in TouchFeedbackListener,
 * whose per-view state records whether the dim is applied and which delayed callbacks are pending.
 * Disabled scroll flags are kept in a static map keyed by the child's hashCode, so enabling
 * restores what the previous disable saved.
 */
package com.zenvora.yxapp.util;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.core.util.Pools;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ViewUtils {

    static {
        new Pools.SynchronizedPool<>(12);
    }

    public static void setDatePickerColor(DatePicker mDatePicker, int color) {
        // Expects the spinner hierarchy: a first-child LinearLayout whose own first child holds
        // the NumberPickers. A different hierarchy fails at these casts, outside the try blocks.
        // Each reflected field has its own try, so a missing field only skips that one color.
        LinearLayout llFirst = (LinearLayout) mDatePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker mNumberPicker = (NumberPicker) mSpinners.getChildAt(i);
            try {
                Field pf = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                pf.setAccessible(true);
                ((Paint) pf.get(mNumberPicker)).setColor(color);
                pf.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Field pf = NumberPicker.class.getDeclaredField("mInputText");
                pf.setAccessible(true);
                ((EditText) pf.get(mNumberPicker)).setTextColor(color);
                pf.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setTextColor(DatePicker datePicker, int color) {
        setDatePickerColor(datePicker, color);
    }

    public static void applyPressEffect(View view) {
        attachPressFeedback(view);
    }

    public static void setupView(View view) {
        attachPressFeedback(view);
    }

    public static void setupItemView(View view) {
        attachPressFeedback(view);
    }

    public static void adjustView(View view) {
        attachPressFeedback(view);
    }

    public static void attachPressFeedback(View view) {
        if (view == null) {
            return;
        }

        // Replaces any OnTouchListener already set on the view. Because onTouch returns false, the
        // view's own touch and click handling still runs.
        TouchFeedbackListener touchFeedbackListener = new TouchFeedbackListener(view);
        view.setOnTouchListener(touchFeedbackListener);
    }



    static final class TouchFeedbackListener implements View.OnTouchListener {
        /**
         * The alpha captured when the dim starts, restored on release.
         */
        float originalAlpha = 1.0f;
        /**
         * Guards setPressedState so a second dim cannot overwrite originalAlpha with the dimmed
         * 0.5.
         */
        boolean isPressed = false;
        View targetView;

        Runnable tapCheckRunnable;//滚动或者滑动时抬起 移除不重置alpha
        Runnable unpressRunnable;
        final int touchSlop;

        public TouchFeedbackListener(View view) {
            targetView = view;
            touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        }

        /**
         * True when any ancestor ViewGroup asks for delayed child pressed state, as scrolling
         * containers do. In that case the dim waits one tap timeout, so a scroll that starts
         * within that window never shows a press.
         */
        private boolean isInScrollingContainer() {
            if (targetView == null) {
                return false;
            }

            ViewParent p = targetView.getParent();
            while (p instanceof ViewGroup) {
                if (((ViewGroup) p).shouldDelayChildPressedState()) {
                    return true;
                }
                p = p.getParent();
            }
            return false;
        }

        /**
         * Tests the point in the view's local coordinates against its size, widened by touchSlop
         * on every side.
         */
        public boolean isWithinBounds(View v, float x, float y, float touchSlop) {
            return x >= -touchSlop && y >= -touchSlop && x < ((v.getRight() - v.getLeft()) + touchSlop) &&
                    y < ((v.getBottom() - v.getTop()) + touchSlop);
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            // Only clickable views start the dim on ACTION_DOWN.
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.isClickable()) {
                boolean isInScrollingContainer = isInScrollingContainer();
                LogUtils.logError("Test", "isInScrollingContainer : " + isInScrollingContainer);
                if (isInScrollingContainer) {
                    if (tapCheckRunnable == null) {
                        tapCheckRunnable = () -> {
                            LogUtils.logError("Test", "CheckForTap : " + v);
                            setPressedState(true);
                        };
                    }
                    v.postDelayed(tapCheckRunnable, ViewConfiguration.getTapTimeout());
                } else {
                    setPressedState(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!isWithinBounds(v, x, y, touchSlop)) {
                    setPressedState(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                LogUtils.logError("Test", "event.getAction() : " + event.getAction());
                setPressedState(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtils.logError("Test", "event.getAction() : " + event.getAction() + ", isPressed:" + isPressed);
                // An up while no dim is showing, such as a quick tap before the delayed dim fires,
                // dims the view first so the tap is visible. The restore is then posted after the
                // pressed-state duration, and the pending tap check is removed so it cannot dim
                // the view again afterwards.
                if (!isPressed) {
                    setPressedState(true);
                }
                if (unpressRunnable == null) {
                    unpressRunnable = () -> setPressedState(false);
                }
                if (isPressed) {
                    targetView.postDelayed(unpressRunnable, ViewConfiguration.getPressedStateDuration());
                } else if (!targetView.post(unpressRunnable)) {
                    unpressRunnable.run();
                }
                if (tapCheckRunnable != null) {
                    targetView.removeCallbacks(tapCheckRunnable);
                }
            }
            return false;
        }

        /**
         * Dimming saves the current alpha once and sets 0.5. Restoring only happens for clickable
         * views, and the release path also cancels any pending tap check.
         */
        private void setPressedState(boolean pressed) {
            LogUtils.logError("Test", "setPressed : " + pressed);
            if (pressed) {
                if (!isPressed) {
                    originalAlpha = targetView.getAlpha();
                    targetView.setAlpha(0.5f);
                    isPressed = true;
                }
            } else {
                if (isPressed && targetView.isClickable()) {
                    targetView.setAlpha(originalAlpha);
                    isPressed = false;
                }
                if (tapCheckRunnable != null) {
                    targetView.removeCallbacks(tapCheckRunnable);
                }
            }
        }
    }

    /**
     * Entries stay in this static map until the same toolbar is enabled again.
     */
    private static Map<Integer, Integer> savedScrollFlags = new HashMap<>();

    public static void setAppBarScrollEnabled(boolean enabled, AppBarLayout header) {
        if (header == null || header.getChildCount() <= 0) {
            return;
        }
        View toolBar = header.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
        int hashCode = toolBar.hashCode();

        // Disabling saves the current flags and sets 0 so the toolbar stays fixed. Enabling
        // restores the saved flags and removes the entry, and leaves the flags alone if nothing
        // was saved. Disabling twice in a row saves 0 over the real flags, so a later enable
        // restores 0.
        if (enabled && savedScrollFlags.containsKey(hashCode)) {
            Integer flag = savedScrollFlags.remove(hashCode);
            if (flag != null) {
                params.setScrollFlags(flag);
            }
        } else if (!enabled) {
            savedScrollFlags.put(hashCode, params.getScrollFlags());
            params.setScrollFlags(0);
        }
        // Setting the params back is what makes the layout apply the changed flags.
        toolBar.setLayoutParams(params);
    }
}
