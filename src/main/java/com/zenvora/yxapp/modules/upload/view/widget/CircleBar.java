/*
 * Draws a circular progress ring inside the padded area, as large as the smaller side allows. The
 * full ring is drawn in the track paint, then an arc from twelve o'clock sized to the progress.
 * setProgress stores the clamped value and redraws.
 */
package com.zenvora.yxapp.modules.upload.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round upload progress: a faint ring with a white arc from the top, clockwise, covering
 * progress percent (0 to 100; other values are clamped).
 */
public class CircleBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp converted to pixels, so the ring looks equally thick at any density.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = progressPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // When the space is no wider than the stroke, nothing is drawn.
        if (size <= stroke) {
            return;
        }
        // The square is centred in the content area and inset by half a stroke so the stroke stays
        // inside. Example: 100 by 60 content with a 6 px stroke gives size 60, a left inset of 20
        // + 3, and bounds 54 px wide.
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is the top. Example: progress 25 sweeps 90 degrees, from the top to the
        // right side.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, progressPaint);
    }
}
