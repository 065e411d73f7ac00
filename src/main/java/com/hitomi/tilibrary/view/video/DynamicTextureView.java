/*
 * A texture view that starts fully transparent, derives display bounds from the video's aspect
 * ratio unless its bounds are locked, hands them to the superclass, and turns opaque on the next
 * layout pass, so the video appears only after it has been sized. Its surface texture callbacks do
 * nothing.
 */
package com.hitomi.tilibrary.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class DynamicTextureView extends AdaptiveTextureView implements TextureView.SurfaceTextureListener {
    /**
     * Mirrors the flag last passed to a(boolean); when true, a(int, int) passes the video size on
     * unchanged.
     */
    private boolean sizeLocked = false;
    /**
     * Set by each a(int, int) call and consumed by the next onLayout.
     */
    private boolean fadeInPending = false;

    public DynamicTextureView(Context context) {
        super(context);
        setAlpha(0f);
    }

    public DynamicTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public DynamicTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlpha(0f);
    }

    @Override
    public void a(int width, int height) {
        // update size of bounds
        if (!sizeLocked) {
            int boundsWidth;
            int boundsHeight;

            // Landscape below 1.33 keeps the default width: 1000x800 has ratio 1.25, giving 240 by
            // 192 dp. Wider video keeps the default height: 1920x1080 gives 320 by 180 dp.
            if (width >= height) {
                float videoRatio = width * 1.0f / height;
                if (videoRatio < 1.33f) {
                    boundsWidth = DynamicPlayerView.DEFAULT_WIDTH;
                    boundsHeight = (int) (boundsWidth / videoRatio);
                } else {
                    boundsHeight = DynamicPlayerView.DEFAULT_HEIGHT;
                    boundsWidth = (int) (boundsHeight * videoRatio);
                }
            } else {
                float videoRatio = width * 1.0f / height;
                // Portrait above 0.75 keeps a 240 dp height: 800x1000 gives 192 by 240 dp.
                // Narrower video keeps a 180 dp width: 720x1280 gives 180 by 320 dp.
                if (videoRatio > 0.75f) {
                    boundsHeight = DynamicPlayerView.DEFAULT_WIDTH;
                    boundsWidth = (int) (boundsHeight * videoRatio);
                } else {
                    boundsWidth = DynamicPlayerView.DEFAULT_HEIGHT;
                    boundsHeight = (int) (boundsWidth / videoRatio);
                }
            }
            width = boundsWidth;
            height = boundsHeight;
        }

        super.a(width, height);
        fadeInPending = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restores full opacity once, after the layout that follows a new size; later layouts
        // leave alpha alone.
        if (fadeInPending) {
            fadeInPending = false;
            setAlpha(1f);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Must be called before a(int, int) to affect it, as CustomVideoView.setUp does.
     */
    @Override
    public void a(boolean lockBounds) {
        super.a(lockBounds);
        sizeLocked = lockBounds;
    }
}
