// Stand-in for an unidentified static logging library (obfuscated as c.a.a.a.a in the app, in a
// cn.* package; no registry match), given this readable name. It writes to android.util.Log at or
// above the minimum level the app sets at start (Log.DEBUG in debug builds, Log.ERROR in release).
package cn.log;

import android.util.Log;

import java.util.Locale;

public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    private static volatile int minLevel = Log.DEBUG;

    /** Minimum android.util.Log priority that is written. */
    public static void setLevel(int level) {
        minLevel = level;
    }

    public static void d(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String format, Object... args) {
        write(Log.DEBUG, DEFAULT_TAG, args == null || args.length == 0 ? format : String.format(Locale.US, format, args), null);
    }

    public static void e(Throwable t) {
        write(Log.ERROR, DEFAULT_TAG, t == null ? "null" : t.getMessage(), t);
    }

    public static void e(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        if (priority < minLevel) {
            return;
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
