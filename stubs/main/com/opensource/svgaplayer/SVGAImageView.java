// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer.SVGAImageView): an ImageView that
// "plays" its SVGADrawable once (frames / fps of the parsed movie) without drawing anything, calls
// onStep per frame and onFinished at the end, and clears the drawable after stop when asked to.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private boolean clearsAfterStop = true;
    private boolean clearsAfterDetached = true;
    private boolean animating;
    private int frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Starts from frame 0; without an SVGADrawable there is nothing to play. */
    public void startAnimation() {
        removeCallbacks(tick);
        if (!(getDrawable() instanceof SVGADrawable)) {
            animating = false;
            return;
        }
        animating = true;
        frame = 0;
        post(tick);
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(tick);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    private void onTick() {
        if (!animating || !(getDrawable() instanceof SVGADrawable)) {
            animating = false;
            return;
        }
        SVGADrawable drawable = (SVGADrawable) getDrawable();
        SVGAVideoEntity movie = drawable.getVideoItem();
        int frames = movie.getFrames();
        if (frame < frames) {
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, frames == 0 ? 1.0 : (frame + 1) / (double) frames);
            }
            frame++;
            postDelayed(tick, 1000L / movie.getFPS());
        } else {
            stopAnimation(clearsAfterStop);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
        animating = false;
        if (clearsAfterDetached) {
            setImageDrawable(null);
        }
    }
}
