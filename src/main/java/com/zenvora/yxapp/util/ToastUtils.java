/*
 * Shows short toasts through a single reused Toast with a custom top-centred layout, dropping
 * repeats of the same text within 2000 ms. The shared toast, last message and last show time are
 * only touched on the main thread: calls from other threads are posted there through RxExecutor.
 * On older API levels the toast's internal handler is wrapped as well.
 */
package com.zenvora.yxapp.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.utils.rx.RxExecutor;
import com.zenvora.yxapp.utils.rx.rxbus.thread.EventThread;

import java.lang.reflect.Field;

/**
 * Toast显示限制
 */
public class ToastUtils {


    private static Toast toast;
    private static long lastShowTime = 0L;
    private static CharSequence lastMessage;

    public static void showToastRes(int resId) {
        CharSequence text = AppContext.getInstance().getContext().getString(resId);
        showToastInternal(text);
    }

    /**
     * This and the remaining public methods forward to showToastInternal for text or showToastRes
     * for resource ids.
     */
    public static void showToast(CharSequence text) {
        showToastInternal(text);
    }

    public static void showToast(int resId) {
        showToastRes(resId);
    }

    public static void show(CharSequence text) {
        showToastInternal(text);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showText(CharSequence text) {
        showToastInternal(text);
    }

    public static void showToastText(CharSequence text) {
        showToastInternal(text);
    }

    public static void showMessage(CharSequence text) {
        showToastInternal(text);
    }

    public static void showRes(int resId) {
        showToastRes(resId);
    }

    public static void showTextRes(int resId) {
        showToastRes(resId);
    }

    private static void showToastInternal(CharSequence text) {
        // Null or empty text is ignored without touching the shared state.
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable task = () -> {
            try {
                if (toast == null) {
                    toast = Toast.makeText(AppContext.getInstance().getAppContext(), text, Toast.LENGTH_SHORT);
                    // Order matters: hookToastHandler also installs the custom layout, which
                    // setToastMessage then writes into.
                    hookToastHandler(toast);
                    setToastMessage(toast, text);
                    toast.show();
                    lastMessage = text;
                    lastShowTime = System.currentTimeMillis();
                } else {
                    long now = System.currentTimeMillis();
                    // Text shown at 0 ms and again at 1500 ms is skipped, and at 2500 ms it is
                    // shown; skipped calls leave lastShowTime unchanged, so the window counts from
                    // the last real show.
                    if (text.equals(lastMessage)) {
                        //相同消息2000ms内只显示1条
                        if (now - lastShowTime > 2000) {
                            toast.show();
                            lastShowTime = now;
                        }
                    } else {
                        // Different text is shown at once on the reused toast, regardless of
                        // timing.
                        lastMessage = text;
                        setToastMessage(toast, text);
                        toast.show();
                        lastShowTime = now;
                    }
                }
            } catch (Exception ex) {
                LogUtils.logError("ToastUtil", "toast:", ex);
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            RxExecutor.post(null, EventThread.MAIN_THREAD, task);
        } else {
            task.run();
        }
    }


    /**
     * 应用自定义 Toast 样式（带阴影背景）。
     */
    private static void applyToastStyle(Toast toast) {
        View toastView = LayoutInflater.from(AppContext.getInstance().getAppContext())
                .inflate(R.layout.view_toast_shadow, null);
        toast.setView(toastView);
        // Placed top-centred with an 8 dp vertical offset, converted through DensityUtils.dpToPx.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0, DensityUtils.dpToPx(8));
    }

    /**
     * Hook 并替换 Toast 内部的 Handler，防止特定系统版本下 Handler 异常导致崩溃。
     */
    private static void hookToastHandler(Toast toast) {
        if (toast == null) {
            return;
        }
        // Only API 25 and below get the wrapped handler; on newer versions this method just
        // applies the style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            try {
                Field tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                Object mTN = tnField.get(toast);

                Field handlerField = mTN.getClass().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                Handler handler = (Handler) handlerField.get(mTN);
                // The replacement keeps the original handler and delegates to it, so only
                // exception handling changes.
                handlerField.set(mTN, new ToastHandler(handler));
            } catch (Throwable t) {
                // A reflection failure is logged, and the style is still applied below.
                LogUtils.logError("ToastUtil", t.toString());
            }
        }
        applyToastStyle(toast);
    }

    /**
     * 将 Toast 的消息设置为指定文本（兼容自定义布局）。
     */
    private static void setToastMessage(Toast toast, CharSequence text) {
        if (toast == null || text == null) {
            return;
        }
        View view = toast.getView();
        if (view != null) {
            // Prefers the message TextView inside the custom layout and falls back to
            // Toast.setText when the view lacks one.
            TextView message = (TextView) view.findViewById(R.id.message);
            if (message != null) {
                message.setText(text);
                return;
            }
        }
        toast.setText(text);
    }

    /**
     * Toast 内部使用的 Handler，包装原始 Handler 并在消息处理时捕获异常。
     */
    private static class ToastHandler extends Handler {
        private Handler originalHandler;

        /**
         * The no-argument Handler constructor binds to the current thread's looper, which is the
         * main thread here because toast creation runs there.
         */
        ToastHandler(Handler originalHandler) {
            this.originalHandler = originalHandler;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                originalHandler.handleMessage(message);
            } catch (Exception e) {
                LogUtils.logError("ToastUtil", e.toString());
            }
        }
    }
}
