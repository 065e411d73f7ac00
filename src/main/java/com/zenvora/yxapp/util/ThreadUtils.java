/*
 * Runs work on the main thread through one shared main-looper Handler, inline when the caller is
 * already there.
 */
package com.zenvora.yxapp.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程相关工具类
 *
 */
public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在ui线程执行runnable
     *
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            if (null != runnable) {
                runnable.run();
            }
        }
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // Always posted, even from the main thread, so it never runs inline.
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void cancelAll() {
        // Passing null removes every pending callback and message on the shared handler, including
        // those posted by other callers.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
