/*
 * Both methods end in AnalyticsUtils.onEvent with the same three arguments, and onEvent is only an
 * alias of track.
 */
package com.zenvora.yxapp.util;

/**
 * Reports a named event with one key/value attribute to analytics.
 */
public class EventTracker {

    public static void track(String event, String key, String value) {
        AnalyticsUtils.onEvent(event, key, value);
    }

    public static void onEvent(String event, String key, String value) {
        track(event, key, value);
    }
}
