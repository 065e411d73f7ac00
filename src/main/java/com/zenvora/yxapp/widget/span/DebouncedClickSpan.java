/*
 * Clickable text span that passes clicks to the listener in its SpanConfig. It drops any click
 * that arrives within 1000 ms of the last accepted one. It paints its text in the configured
 * colour, and the underlined field decides the underline.
 */
package com.zenvora.yxapp.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * <pre>
 * 防抖点击的CharacterStyle,简单实现
 * </pre>
 *
 */
public class DebouncedClickSpan extends ClickableSpan {
    private SpanConfig config;
    private boolean underlined = false;
    private long lastClickTime = 0;

    public DebouncedClickSpan(SpanConfig config) {
        this.config = config;
    }


    /**
     * A dropped click does not move lastClickTime, so the window counts from the last accepted
     * click. Example: after a click accepted at t, a click at t+800 is dropped and a click at
     * t+1200 is accepted.
     */
    private boolean isDebounced() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime <= 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }


    @Override
    public void onClick(View view) {
        if (isDebounced()) {
            return;
        }
        if (config != null && config.clickListener != null) {
            config.clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A null config leaves the paint colour unchanged.
        if (config != null) {
            ds.setColor(config.color);
        }
        if (underlined) {
            ds.setUnderlineText(true);
        } else {
            ds.setUnderlineText(false);
        }
    }

    public static class SpanConfig {
        private int color;
        private View.OnClickListener clickListener;

        public SpanConfig(String text, int color, View.OnClickListener clickListener) {
            this.color = color;
            this.clickListener = clickListener;
        }
    }
}
