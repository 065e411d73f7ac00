/*
 * Loading dialog that limits flicker. showMessage can delay showing by 500 ms, and
 * hideAfterMinimum keeps a shown dialog up for at least 500 ms. Both work by posting Runnables on
 * a CountdownTimer, with flags recording which task is pending. A show request cancels a pending
 * dismiss, a hide request cancels a pending show, and attaching or detaching the window cancels
 * both.
 */
package com.zenvora.yxapp.modules.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calneren.widget.dialog.AdapterAlertDialog;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.CountdownTimer;

public class LoadingProgress extends AdapterAlertDialog {

    private TextView messageView;
    private String message;

    private final CountdownTimer handler = new CountdownTimer();
    /**
     * Wall-clock time in ms at which showTask showed the dialog; -1 when it was not shown that
     * way.
     */
    long shownAt = -1;

    /**
     * Keeps dismissTask from being posted twice while one is waiting.
     */
    boolean dismissScheduled = false;

    private final Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            dismissScheduled = false;
            shownAt = -1;
            LoadingProgress.this.dismiss();
        }
    };
    /**
     * Keeps showTask from being posted twice; a pending show is not restarted by a later
     * showMessage.
     */
    boolean showScheduled = false;

    /**
     * Set by hideAfterMinimum and checked by showTask, so a show that still fires after a hide
     * request is skipped.
     */
    boolean hideRequested = false;
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            showScheduled = false;
            if (hideRequested) {
                return;
            }
            shownAt = System.currentTimeMillis();
            LoadingProgress.this.show();
        }
    };

    public LoadingProgress(Context context) {
        super(context, R.style.AdapterAlertDialog_NoDim);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.dialog_loading, container, false);
        messageView = (TextView) v.findViewById(R.id.tv_msg);
        updateMessage();
        return v;
    }

    private void cancelScheduled() {
        handler.cancel(dismissTask);
        handler.cancel(showTask);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending show or dismiss is dropped once the window attaches or detaches.
        cancelScheduled();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScheduled();
    }

    private void updateMessage() {
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                // An empty message falls back to the loading string, and that default is stored in
                // message.
                message = getContext().getResources().getString(R.string.loading);
            }
            messageView.setText(message);
        }
    }

    /**
     * Hides the dialog, keeping it visible for at least 500ms after it was shown.
     */
    public void hideAfterMinimum() {
        hideRequested = true;
        handler.cancel(showTask);
        showScheduled = false;

        long now = System.currentTimeMillis();
        // Example: shown at t and hidden at t+200 gives a dismiss after 300 ms. Hidden at t+700,
        // or never shown (shownAt -1), dismisses at once.
        long millisDiff = now - shownAt;
        if (millisDiff < 500L && shownAt != -1) {
            if (!dismissScheduled) {
                handler.postDelayed(dismissTask, (500L - millisDiff));
                dismissScheduled = true;
            }
        } else {
            dismiss();
        }
    }

    @Override
    @Deprecated
    public void show() {
        // Calling show or dismiss directly skips the timing flags.
        super.show();
    }

    @Override
    @Deprecated
    public void dismiss() {
        super.dismiss();
    }

    public void showMessage(String message, boolean delayShow) {
        this.message = message;
        // Resets the show time and any hide request and drops a pending dismiss. The dialog then
        // appears after 500 ms with delayShow, or on the next handler turn without it. If a show
        // is already pending, only the text changes.
        shownAt = -1;
        hideRequested = false;
        handler.cancel(dismissTask);
        dismissScheduled = false;
        if (!showScheduled) {
            handler.postDelayed(showTask, (delayShow ? 500L : 0L));
            showScheduled = true;
        }
        updateMessage();
    }
}
