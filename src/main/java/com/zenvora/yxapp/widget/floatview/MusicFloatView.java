/*
 * Draggable floating music cover inflated from view_music_float. It spins the round cover in an
 * endless linear rotation and, on release, snaps to the nearer side edge after being clamped to
 * the screen height. A tap cancels the spin and hands control to MusicHelper.handleFloatClick.
 * showCover, pauseRotation, resumeRotation and stopRotation let callers keep the spin in step with
 * playback.
 */
package com.zenvora.yxapp.widget.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import cn.com.calneren.widget.touch.MoveView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.image.GlideUtils;

public class MusicFloatView extends MoveView {
    private Context appContext;
    private RoundedImageView coverView;
    private GestureDetector gestureDetector;
    private float screenWidth, screenHeight;
    private ObjectAnimator rotateAnimator;

    public MusicFloatView(Context context) {
        this(context, null, 0);
    }

    public MusicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        appContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_music_float, this, true);
        coverView = findViewById(R.id.music_cover_iv);
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        // The listener reads rotateAnimator only when a tap happens, so the animator created below
        // is set by then.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = super.onSingleTapUp(e);
                rotateAnimator.cancel(); //关闭动画
                MusicHelper.handleFloatClick();
                return handled;
            }
        });
        // One full turn from 0 to 360 degrees every 8 s, restarted without end at a constant
        // speed.
        rotateAnimator = ObjectAnimator.ofFloat(coverView, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(8000);//持续时间8秒
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);//-1,无限循环
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);//重新开始动画
        rotateAnimator.setInterpolator(new LinearInterpolator());//线性差值器
    }

    /**
     * 显示封面，并开始旋转动画
     *
     * @param url 封面地址
     */
    public void showCover(String url) {
        GlideUtils.loadWithPlaceholderId(appContext, url, coverView, R.drawable.icon_default_music);
        // Cancelling first makes the spin restart from 0 degrees even if it was already running or
        // paused.
        rotateAnimator.cancel();
        rotateAnimator.start();
    }


    /**
     * 暂停旋转
     */
    public void pauseRotation() {
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    /**
     * 继续旋转
     */
    public void resumeRotation() {
        // Only an animator that reports running is resumed. After a cancel, or before any start,
        // the cover stays still until showCover starts it again.
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.resume();
        }
    }

    /**
     * 停止旋转
     */
    public void stopRotation() {
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        // Unlike MicFloatView, dragging changes no state here; only the release snaps the view.
        if (action == MotionEvent.ACTION_MOVE) {
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Example: on a screen 720 px wide, a 120 px view at x 400 has its center at 460,
            // which is past 360, so x becomes 600 at the right edge.
            float centerX = getX() + getMeasuredWidth() / 2F;
            if (getY() < 0) {
                setY(0);
            } else if (getY() + getMeasuredHeight() > screenHeight) {
                setY(screenHeight - getMeasuredHeight());
            }
            if (centerX <= screenWidth / 2F) {
                setX(0);
            } else {
                setX(screenWidth - getMeasuredWidth());
            }
        }
        return handled;
    }

}
