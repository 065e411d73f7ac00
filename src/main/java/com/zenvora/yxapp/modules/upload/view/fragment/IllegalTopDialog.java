/*
 * Top sheet that shows a message and closes itself five seconds after its content view is created,
 * or earlier on cancel or an outside touch. createWithMessage sets the text before the content
 * view is set, and onContentViewCreated copies it to the label. It then schedules a message at an
 * absolute uptime on a CountdownTimer that has this dialog as its callback, so handleMessage
 * dismisses. dismiss and onDetachedFromWindow both clear pending messages so no later dismissal
 * fires.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.dialog.TopSheetDialog;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.CountdownTimer;

public class IllegalTopDialog extends TopSheetDialog
        implements Handler.Callback {
    TextView mTvMessage;

    private CountdownTimer timer;
    private long dismissTime;
    String message;

    public IllegalTopDialog(Context context) {
        this(context, R.style.alert_dialog_want_meet);
    }

    public IllegalTopDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onContentViewCreated(View parent) {
        super.onContentViewCreated(parent);
        ButterKnife.bind(this, parent);

        // Absolute uptime deadline, as sendEmptyMessageAtTime takes a time on the uptimeMillis
        // clock.
        dismissTime = SystemClock.uptimeMillis() + 5000;
        mTvMessage.setText(message);

        timer = new CountdownTimer(this);
        timer.sendEmptyMessageAtTime(100, dismissTime);
    }

    public static IllegalTopDialog createWithMessage(Context context, String message) {
        IllegalTopDialog dialog = new IllegalTopDialog(context);
        dialog.message = message;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDraggable(false);
        dialog.setContentView(R.layout.view_toast_shadow_error);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is ignored so the timer is still cleared.
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        dismiss();
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer = null;
        }
    }
}
