/*
 * Runs a message at an absolute uptime deadline, keeping at most one pending message per what.
 * Delivery goes through a replaceable callback, so an owner can detach itself and messages still
 * queued are dropped harmlessly when they arrive.
 */
package com.zenvora.yxapp.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler whose callback can be swapped or cleared (setCallback(null) silences pending messages),
 * with shortcuts to run a message at a deadline: start(what, uptimeMillis), reset(what).
 */
public class CountdownTimer extends Handler {

    /**
     * Read once per delivered message, so replacing it affects only messages dispatched after the
     * change.
     */
    private Handler.Callback callback;

    /**
     * Uses the main looper, so the callback runs on the UI thread.
     */
    public CountdownTimer() {
        this(Looper.getMainLooper(), null);
    }

    public CountdownTimer(Handler.Callback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public CountdownTimer(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = callback;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Reads the field once, so the null check and the call use the same callback even if
        // setCallback runs in between.
        Handler.Callback cb = callback;
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }

    /** Sends message what at uptimeMillis (SystemClock.uptimeMillis() time), replacing a pending one. */
    public void start(int what, long uptimeMillis) {
        // Removing first keeps a single pending message per what. For example, start(1, t+500)
        // followed by start(1, t+800) leaves only the t+800 one.
        removeMessages(what);
        sendEmptyMessageAtTime(what, uptimeMillis);
    }

    /** Drops a pending message what. */
    public void reset(int what) {
        removeMessages(what);
    }

    public void cancel(Runnable task) {
        removeCallbacks(task);
    }

    /** Drops every pending message and task with token (all when token is null). */
    public void removeAll(Object token) {
        removeCallbacksAndMessages(token);
    }
}
