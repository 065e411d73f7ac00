/*
 * Rate-limits clicks per listener instance: the time of the last accepted click decides whether
 * the next one reaches onNoDoubleClick.
 */
package com.zenvora.yxapp.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks coming within the interval (default 1000 ms) of the last
 * accepted one; accepted clicks go to onNoDoubleClick.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClickTime;

    public NoDoubleClickListener() {
        this(1000L);
    }

    public NoDoubleClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock can't block or release clicks.
        long now = SystemClock.elapsedRealtime();
        // 0 means no click has been accepted yet. With 1000 ms, clicks at 5000, 5600 and 6100
        // accept the first and third: 600 < 1000 is dropped and 1100 passes, because dropped
        // clicks don't move the window.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);
}
