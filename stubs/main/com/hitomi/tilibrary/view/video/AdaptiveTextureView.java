// Stand-in for com.hitomi.tilibrary.view.video.AdaptiveTextureView of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that measures itself to the video's size: a(w, h) sets the size, a(true) keeps
 * the given size as the bounds instead of fitting it into the space the parent offers.
 */
public class AdaptiveTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private boolean lockBounds;

    public AdaptiveTextureView(Context context) {
        super(context);
    }

    public AdaptiveTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void a(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void a(boolean lockBounds) {
        this.lockBounds = lockBounds;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = MeasureSpec.getSize(widthMeasureSpec);
        int maxH = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (lockBounds || maxW == 0 || maxH == 0) {
            setMeasuredDimension(videoWidth, videoHeight);
            return;
        }
        float ratio = videoWidth * 1f / videoHeight;
        int w = maxW;
        int h = (int) (w / ratio);
        if (h > maxH) {
            h = maxH;
            w = (int) (h * ratio);
        }
        setMeasuredDimension(w, h);
    }
}
