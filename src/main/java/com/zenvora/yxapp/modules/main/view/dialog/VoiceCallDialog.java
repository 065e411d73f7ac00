/*
 * Incoming-call dialog that counts down once a second on the main thread and dismisses itself at
 * zero. It also closes when the user hangs up, answers, or another caller closes it by channel id.
 * A static field points to the dialog now showing. show sets that field and starts the countdown;
 * dismiss stops the countdown and clears the field only if it still points to this dialog.
 */
package com.zenvora.yxapp.modules.main.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.chat.presenter.CallPresenter;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.widget.dialog.DialogCacheable;

/**
 * 来电弹窗：显示来电用户和剩余秒数，接听或挂断；到时自动关闭。同一时间只显示一个。
 */
public class VoiceCallDialog extends Dialog implements DialogCacheable {

    /**
     * Set in show and cleared in dismiss. The static helpers use it to reach the current dialog
     * without holding a reference to it.
     */
    private static VoiceCallDialog showingDialog;

    private final VoiceCallBean call;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView countdownView;
    private int secondsLeft;

    /**
     * Example: 3 expired seconds show 3, then 2 after one second, then 1, and the dialog dismisses
     * at the third tick. A starting value of 0 or less dismisses on the first tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                dismiss();
                return;
            }
            showSecondsLeft();
            handler.postDelayed(this, 1000);
        }
    };

    public static VoiceCallDialog create(Context context, VoiceCallBean bean) {
        return new VoiceCallDialog(context, bean);
    }

    public static boolean isShowingCallDialog() {
        // The field alone is not enough; the window must still be showing.
        return showingDialog != null && showingDialog.isShowing();
    }

    /** Closes the call dialog when it belongs to channelId; a null channelId closes any. */
    public static void dismissIfSameChannel(String channelId) {
        // The field is read into a local once, so the check and the dismiss act on the same
        // dialog.
        VoiceCallDialog dialog = showingDialog;
        if (dialog != null && (channelId == null || channelId.equals(dialog.call.getChannelId()))) {
            dialog.dismiss();
        }
    }

    private VoiceCallDialog(Context context, VoiceCallBean bean) {
        super(context);
        call = bean;
        secondsLeft = bean.getExpiredSeconds();
        // The back key cannot close the dialog. It ends only through a button, the countdown or
        // dismissIfSameChannel.
        setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView avatar = new ImageView(context);
        // 160 by 160 raw pixels, not scaled by screen density.
        root.addView(avatar, new LinearLayout.LayoutParams(160, 160));
        TextView nameView = new TextView(context);
        countdownView = new TextView(context);
        root.addView(nameView);
        root.addView(countdownView);
        LinearLayout buttons = new LinearLayout(context);
        Button hangUp = new Button(context);
        hangUp.setText(R.string.home_call_hang_up);
        Button answer = new Button(context);
        answer.setText(R.string.home_call_answer);
        buttons.addView(hangUp);
        buttons.addView(answer);
        root.addView(buttons);
        setContentView(root);

        if (bean.getUser() != null) {
            nameView.setText(bean.getUser().getDisplayName());
            if (!TextUtils.isEmpty(bean.getUser().getAvatar())) {
                GlideUtils.loadAvatar(context, bean.getUser().getAvatar(), avatar);
            }
        }
        showSecondsLeft();

        hangUp.setOnClickListener(v -> {
            CallPresenter.hangUp(call);
            dismiss();
        });
        answer.setOnClickListener(v -> {
            // The dialog closes before the call is handed over. If no MainActivity is found,
            // answering only closes the dialog.
            dismiss();
            MainActivity main = AppContext.getInstance().getActivity(MainActivity.class);
            if (main != null) {
                main.answerCall(call);
            }
        });
    }

    private void showSecondsLeft() {
        countdownView.setText(getContext().getString(R.string.home_call_seconds_left, secondsLeft));
    }

    public VoiceCallBean getCall() {
        return call;
    }

    @Override
    public void show() {
        super.show();
        showingDialog = this;
        // The first tick is one second after showing, and the starting count has already been
        // drawn.
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        // A newer dialog may already have replaced this one in the field; it is left untouched.
        if (showingDialog == this) {
            showingDialog = null;
        }
        // dismiss can run again after the window has gone, for example after the countdown and
        // then a button; the exception from that second call is swallowed.
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window was already gone
        }
    }

    /** A call dialog is not shown again in another activity: the call may be over by then. */
    @Override
    public DialogCacheable restore(String sessionId, Activity activity) {
        return null;
    }

    @Override
    public String key() {
        return "VoiceCallDialog";
    }
}
