/*
 * Sizes a frame to a video's aspect ratio. setVideoSize stores the video's pixel size and asks for
 * a new layout, and onMeasure then turns the width it is offered into an exact height, capped by
 * the height it is offered. Until both video sizes are positive, it measures like a plain
 * FrameLayout.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a feed page's video; sized to the video's aspect ratio within the width it gets.
 */
public class VideoContainerView extends FrameLayout {

    private int videoWidth;
    private int videoHeight;

    public VideoContainerView(Context context) {
        this(context, null);
    }

    public VideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** size[0] is the width and size[1] the height of the video; zeros keep the given size. */
    public void setVideoSize(int[] size) {
        videoWidth = size[0];
        videoHeight = size[1];
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0) {
            // The long multiply keeps width * videoHeight from overflowing an int. For example,
            // width 1080 with a 1920x1080 video gives 1080 * 1080 / 1920 = 607.
            int height = (int) ((long) width * videoHeight / videoWidth);
            // An UNSPECIFIED height spec carries no real limit, so the cap applies only under
            // AT_MOST or EXACTLY.
            if (maxHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, maxHeight);
            }
            // EXACTLY makes the children use the computed height; the width spec passes through
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
