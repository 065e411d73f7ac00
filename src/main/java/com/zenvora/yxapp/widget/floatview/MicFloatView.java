/*
 * Draggable floating bubble inflated from view_mic_float, with its views bound through
 * ButterKnife. Each touch goes first to MoveView's own handling and then to a gesture detector. A
 * single tap runs the current clickAction and then asks FloatViewManager to destroy the current
 * float view. While dragging, the background shows no edge state. On release the bubble is clamped
 * inside the screen height, snapped to the nearer side edge, and viewBg's selected and checked
 * flags are set to mark that edge. Subclasses and setMatchChat supply the content and the tap
 * action.
 */
package com.zenvora.yxapp.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.touch.MoveView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.image.GlideUtils;

public class MicFloatView extends MoveView {

    ImageView ivAvatar;
    LinearLayout llContent;
    CheckedTextView viewBg;
    TextView tvDesc;

    private MatchChatBean matchChat;
    /**
     * Runs on a single tap before the bubble is destroyed. It is set by subclasses or
     * setMatchChat; while it is null, a tap only destroys the bubble.
     */
    protected Runnable clickAction;
    private float screenWidth, screenHeight;
    private GestureDetector gestureDetector;
    /**
     * The value -1 matches no gravity, so the constructor's first applyGravity(Gravity.END) is not
     * skipped.
     */
    private int currentGravity = -1;

    public MicFloatView(Context context) {
        this(context, null);
    }

    public MicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mic_float, this, true);
        ButterKnife.bind(this);
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        // This must come after ButterKnife.bind, because applyGravity does nothing while viewBg is
        // null and would leave the start state unset.
        applyGravity(Gravity.END);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = super.onSingleTapUp(e);
                Runnable clickAction = MicFloatView.this.clickAction;
                if (clickAction != null) {
                    clickAction.run();
                }
                // This runs even when no action is set, so every single tap closes the current
                // float view.
                FloatViewManager.getInstance().destroyCurrent();
                return handled;
            }
        });
    }

    public void setMatchChat(MatchChatBean data) {
        if (data == null) {
            return;
        }
        matchChat = data;
        clickAction = new Runnable() {
            @Override
            public void run() {
                MicActivity.start(getContext(), data);
            }
        };
        // getUser() is read without a null check, so data must carry a user. An empty avatar URL
        // returns early but leaves the tap action already set.
        String avatarUrl = data.getUser().getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        int ringWidth = DensityUtils.dp2px(2F);
        GlideUtils.loadCircleBorder(getContext(), avatarUrl, ivAvatar, ringWidth, getResources().getColor(R.color.color_user_avatar_ring));
    }

    public Object getMatchChat() {
        return matchChat;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (gestureDetector != null) {
            // The detector's result is ignored; the method always returns MoveView's result.
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            applyGravity(Gravity.CENTER);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Snap example: with a screen 1080 px wide and a 200 px view at x 300, the center is
            // 400, which is at most 540, so the view moves to x 0 with START. At x 500 the center
            // is 600, so it moves to x 880 with END. The center is taken before Y is clamped.
            float centerX = getX() + getMeasuredWidth() / 2F;
            if (getY() < 0) {
                setY(0);
            } else if (getY() + getMeasuredHeight() > screenHeight) {
                setY(screenHeight - getMeasuredHeight());
            }
            if (centerX <= screenWidth / 2F) {
                setX(0);
                applyGravity(Gravity.START);
            } else {
                setX(screenWidth - getMeasuredWidth());
                applyGravity(Gravity.END);
            }
        }
        return handled;
    }

    // 根据贴边方向切换背景状态
    private void applyGravity(int gravity) {
        if (viewBg == null) {
            return;
        }
        if (gravity == currentGravity) {
            return;
        }
        // START is both selected and checked, END is selected only, and CENTER is neither. Any
        // other value is recorded but changes no flag.
        currentGravity = gravity;
        if (gravity == Gravity.START) {
            viewBg.setSelected(true);
            viewBg.setChecked(true);
        } else if (gravity == Gravity.END) {
            viewBg.setSelected(true);
            viewBg.setChecked(false);
        } else if (gravity == Gravity.CENTER) {
            viewBg.setSelected(false);
            viewBg.setChecked(false);
        }
    }
}
