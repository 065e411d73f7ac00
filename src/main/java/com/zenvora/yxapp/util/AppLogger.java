/*
 * Passes tag and message straight to LogUtils.log, which writes them only in debug mode.
 */
package com.zenvora.yxapp.util;

/**
 * Short name for LogUtils.log used by the card adapters.
 */
public class AppLogger {
    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
    }
}
