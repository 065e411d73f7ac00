/*
 * Static logging front end over android.util.Log. A single volatile flag gates the debug and info
 * lines, while every error method bypasses the flag, and the flag is refreshed only when init() or
 * refresh() is called.
 */
package com.zenvora.yxapp.util;

import android.util.Log;

import com.zenvora.yxapp.core.AppContext;

/**
 * App log. Debug and info lines are written only in debug mode (a debuggable build or the debug
 * switch of the settings screen); errors are always written. init() and refresh() read the mode.
 */
public class LogUtils {

    private static final LogUtils INSTANCE = new LogUtils();
    /**
     * Starts true, so lines logged before init() are always written. volatile, so a refresh on one
     * thread reaches logging on other threads.
     */
    private static volatile boolean enabled = true;

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void init() {
        refresh();
    }

    /**
     * Call this again after the debug setting changes; nothing re-reads the mode automatically.
     */
    public void refresh() {
        enabled = AppContext.isDebugMode();
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null msg into "null", so a null message is logged instead of
            // failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    /**
     * d, debug and logDebug are plain aliases of log(tag, msg) and obey the same flag.
     */
    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * The error methods skip the enabled check, so they are written even when debug mode is off.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * logError mirrors error, with and without a Throwable.
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
