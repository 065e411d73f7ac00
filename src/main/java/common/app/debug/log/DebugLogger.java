/*
 * Static logging helpers over android.util.Log. Each overload picks a level (debug, verbose for
 * trace, or error), a tag (the caller's or a fixed default) and a message. A null message becomes
 * the text "null" through String.valueOf. Only the overloads that take varargs run the message
 * through format.
 */
package common.app.debug.log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's debug log: static helpers over android.util.Log. The decompiled sources imported it
 * from sixteen packages under as many method names; this is the one class they all use.
 */
public final class DebugLogger {

    /**
     * The tag used by every overload that takes no tag argument.
     */
    private static final String DEFAULT_TAG = "DebugLogger";

    private DebugLogger() {
    }

    /**
     * Formats with Locale.US, so numbers keep the same digits and separators whatever the device
     * language. With no arguments the message is returned as it is, so a lone % in it cannot
     * throw. With arguments, a pattern that does not match them throws from String.format.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        return args == null || args.length == 0 ? msg : String.format(Locale.US, msg, args);
    }

    // debug level

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Overload resolution matters here: log("x") picks log(String), and log(tag, msg) picks the
     * two-String overload. So a second String argument is always taken as a tag, never as a format
     * argument.
     */
    public static void log(String msg, Object... args) {
        Log.d(DEFAULT_TAG, format(msg, args));
    }

    public static void log(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void logFormat(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void print(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    /**
     * Logs at verbose, one level below the debug level the other default-tag helpers use.
     */
    public static void trace(String msg) {
        Log.v(DEFAULT_TAG, String.valueOf(msg));
    }

    // error level

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * The logged message is the throwable's own message, or "null" when the throwable or its
     * message is null.
     */
    public static void error(Throwable t) {
        Log.e(DEFAULT_TAG, t == null ? "null" : String.valueOf(t.getMessage()), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void exception(String tag, Throwable t) {
        // This and logError take their text from the throwable, so the tag is the only other thing
        // a caller controls.
        Log.e(tag, t == null ? "null" : String.valueOf(t.getMessage()), t);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, t == null ? "null" : String.valueOf(t.getMessage()), t);
    }
}
