/*
 * Keeps a single shared popup on the main thread that follows the hold-to-record gesture. show
 * opens it and arms the countdown, setState tracks the finger, and dismiss or release ends it. Two
 * Runnables on one main-looper Handler drive the timing, and dismiss removes both so no leftover
 * tick or auto-close can act on a later popup. What the popup shows always comes from state and
 * secondsLeft through updateViews.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;

/**
 * The popup shown over the chat while a voice note is held down. State 0 is "recording, slide up
 * to cancel", 1 is "release to cancel", 2 is the last ten seconds counting down. When the count
 * reaches zero the recording is finished through event 90, which ChatActivity answers by sending
 * the note. showWarning shows the "too short" tip for a moment.
 */
public class AudioRecordDialog {
    private static final long MAX_RECORD_MS = 60000L;
    private static final int COUNTDOWN_SECONDS = 10;
    private static final long WARNING_MS = 1000L;
    private static AudioRecordDialog instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow popupWindow;
    private TextView tipView;
    private TextView countView;
    private int state = 0;
    private int secondsLeft = -1;

    /**
     * The first run happens 50 s after show and sets secondsLeft to 10. Each later run takes off
     * one, so the view shows 10 down to 1. The run at 60 s reaches 0, resets the count to -1,
     * posts event 90 and stops rescheduling.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Stops here if the popup was dismissed after this run was posted.
            if (popupWindow == null) {
                return;
            }
            if (secondsLeft < 0) {
                secondsLeft = COUNTDOWN_SECONDS;
            } else {
                secondsLeft--;
            }
            if (secondsLeft <= 0) {
                secondsLeft = -1;
                RxBusHelper.post2(new EventMessage(90));
                return;
            }
            // Keeps the release-to-cancel text while the finger is in the cancel zone; otherwise
            // it switches to the countdown state.
            if (state != 1) {
                setState(2);
            }
            updateViews();
            handler.postDelayed(this, 1000L);
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private AudioRecordDialog() {
    }

    public static synchronized AudioRecordDialog getInstance() {
        if (instance == null) {
            instance = new AudioRecordDialog();
        }
        return instance;
    }

    public void show(View root) {
        // Removes any earlier popup and its pending timers before a new one is made.
        dismiss();
        if (root == null) {
            return;
        }
        state = 0;
        secondsLeft = -1;
        createPopup(root);
        updateViews();
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        // The delay is 60000 - 10 * 1000 = 50000 ms, so the countdown covers the last ten seconds.
        handler.postDelayed(countdownTask, MAX_RECORD_MS - COUNTDOWN_SECONDS * 1000L);
    }

    public void showWarning(View root) {
        dismiss();
        if (root == null) {
            return;
        }
        state = 3;
        createPopup(root);
        updateViews();
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        handler.postDelayed(dismissTask, WARNING_MS);
    }

    public void setState(int state) {
        // While the too-short warning (state 3) is up, every change is ignored. dismiss leaves
        // state unchanged, so only show or release clear it.
        if (this.state == state || this.state == 3) {
            return;
        }
        this.state = state;
        updateViews();
    }

    public boolean isCountingDown() {
        return secondsLeft > 0;
    }

    public boolean isCanceled() {
        return state == 1;
    }

    public boolean isShowing() {
        // The warning popup does not count as showing, even while it is visible.
        return popupWindow != null && popupWindow.isShowing() && state != 3;
    }

    public void dismiss() {
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(dismissTask);
        secondsLeft = -1;
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
                // the window's activity is already gone
            }
            popupWindow = null;
        }
        tipView = null;
        countView = null;
    }

    public void release() {
        dismiss();
        state = 0;
    }

    private void createPopup(View root) {
        View content = LayoutInflater.from(root.getContext()).inflate(R.layout.dialog_audio_record, null);
        tipView = content.findViewById(R.id.tv_record_tip);
        countView = content.findViewById(R.id.tv_record_count);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Because the popup is not touchable it takes no touch events, so the held gesture
        // underneath keeps working.
        popupWindow.setTouchable(false);
    }

    private void updateViews() {
        if (tipView == null) {
            return;
        }
        if (state == 3) {
            tipView.setText(R.string.str_chat_record_too_short);
        } else if (state == 1) {
            tipView.setText(R.string.str_chat_record_release_cancel);
        } else {
            tipView.setText(R.string.str_chat_record_slide_cancel);
        }
        if (countView != null) {
            // The number appears only while the countdown runs and never on the warning.
            if (secondsLeft > 0 && state != 3) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(secondsLeft));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }
}
