/*
 * Draws a fixed 270-degree arc and rotates it by moving its start angle. A lazily built
 * ValueAnimator writes angle and invalidates the view. updateAnimation runs the animator only
 * while the view is attached and its own visibility is VISIBLE, and the attach, detach and
 * setVisibility hooks call into it.
 */
package com.zenvora.yxapp.widget.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner shown while a video is being processed (e.g. the transcoding state of a chat video): a
 * white arc that turns while the view is attached and visible.
 */
public class BufferView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    /**
     * Start angle in degrees for drawArc, from 0 to 360, written by the animator.
     */
    private float angle;

    public BufferView(Context context) {
        this(context, null);
    }

    public BufferView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BufferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // 3dp converted to pixels, for example 6px at density 2.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The arc lives in the largest square inside the padding, centered along the longer side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The view is too small for a ring this thick; this includes zero size before layout.
        if (size <= stroke) {
            return;
        }
        // Traced at 100x60 with no padding and a 6px stroke: size is 60, left is 20, top is 0, and
        // bounds are (23, 3, 77, 57).
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke so the stroke and its round caps stay inside the square.
        bounds.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    private void updateAnimation() {
        // Only this view's own visibility is checked, not its parents'.
        boolean shouldRun = isAttachedToWindow() && getVisibility() == VISIBLE;
        if (shouldRun) {
            if (animator == null) {
                // Runs 0 to 360 over 1000 ms, linear and repeated forever: one turn per second at
                // constant speed.
                animator = ValueAnimator.ofFloat(0f, 360f);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(animation -> {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                });
            }
            // Calling start on a running animator would restart it from 0, so that call is
            // skipped.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation();
    }
}
