/*
 * Plays a frame animation set as the view's background and reports when it starts and, for
 * one-shot animations, when it should have ended. Every constructor leads to the three-argument
 * one, which calls startAnimation once. startAnimation does nothing unless the background is an
 * AnimationDrawable. Starting is posted to the view's message queue, and the end callback is
 * posted after the sum of all frame durations.
 */
package com.zenvora.yxapp.widget.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {
    private AnimationDrawable drawable;
    private AnimationCallback callback;

    public AnimationImageView(Context context) {
        this(context, null, 0);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAnimation();
    }

    private void startAnimation() {
        if (!(getBackground() instanceof AnimationDrawable)) {
            return;
        }
        drawable = (AnimationDrawable) getBackground();
        post(new Runnable() {
            @Override
            public void run() {
                // If drawable is null when the posted task runs, nothing starts and no callback
                // fires.
                if (null == drawable) {
                    return;
                }
                drawable.start();
                if (null != callback) {
                    callback.onStart();
                }
                if (drawable.isOneShot()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onEnd();
                            }
                        }
                    }, getTotalDuration());
                }
            }
        });
    }

    /**
     * Adds up each frame's duration in milliseconds; for example, frames of 100, 100 and 200 give
     * 400. Returns 0 when no animation drawable was found.
     */
    public int getTotalDuration() {
        int duration = 0;
        if (null != drawable) {
            for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                duration += drawable.getDuration(i);
            }
        }
        return duration;
    }
}
