/*
 * Shows a top-sheet notice that another user wants to meet, with their avatar, name, a formatted
 * duration and a one-shot want-again button, and closes itself when a countdown reaches its
 * deadline. newInstance fills the fields and sets the layout, and onContentViewCreated then binds
 * the views and creates the timer. show starts the timer against deadline, an uptime value five
 * seconds after creation. When the countdown ends, handleMessage dismisses the dialog and clears
 * the session channel in PlayerService and the DialogManager entry under key(). While the deadline
 * has not passed, restore rebuilds an equivalent dialog for another Activity with the same
 * deadline.
 */
package com.zenvora.yxapp.modules.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.dialog.TopSheetDialog;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.util.CountdownTimer;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.widget.dialog.DialogCacheable;
import com.zenvora.yxapp.widget.dialog.DialogManager;
import common.app.debug.log.DebugLogger;

/**
 * 被别人想见提示框
 */

public class WantMeetDlg extends TopSheetDialog implements Handler.Callback, DialogCacheable {

    /**
     * Bound by WantMeetDlg_ViewBinding when onContentViewCreated calls ButterKnife.bind, so these are null
     * until the content view is set up.
     */
    ImageView ivAvatar;
    TextView tvName;
    TextView tvDesc;
    CheckedTextView tvWantAgain;

    /**
     * Id of the other user; the want-again request is sent only when it is above zero.
     */
    private long targetId;
    private String avatarUrl;
    private String nickname;
    private long durationMs;
    /**
     * Session id used for the want-again request and for PlayerService.removeShownChannel on
     * cancel, on timeout and on the click's fallback close.
     */
    private String sessionId;
    private boolean hideWantAgain;
    /**
     * Absolute close time on the SystemClock.uptimeMillis clock, not a length; restore carries it
     * over, so a rebuilt dialog keeps the remaining time instead of starting a new five seconds.
     */
    private long deadline;

    /**
     * Created in onContentViewCreated and started in show(); the dialog itself is the callback, so
     * handleMessage runs when the countdown ends.
     */
    private CountdownTimer timer;

    /**
     * Private so instances come only from newInstance, which assigns the fields before the layout
     * is set.
     */
    private WantMeetDlg(Context context) {
        super(context, R.style.alert_dialog_want_meet);
    }

    /**
     * Cancel requests, such as back, arrive here because the dialog is cancelable; the timer
     * callback is detached so handleMessage cannot fire later, then the channel and DialogManager
     * entry are dropped.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (timer != null) {
            timer.setCallback(null);
            timer = null;
        }
        PlayerService.removeShownChannel(sessionId);
        DialogManager.getInstance().remove(key());
    }

    /**
     * Only stops the timer; unlike cancel and handleMessage it leaves the PlayerService channel
     * and DialogManager entry in place. Exceptions from the platform dismiss are logged so the
     * timer cleanup below still runs.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e){
            DebugLogger.log("WantMeetDlg", "dismiss", e);
        }

        if (timer != null) {
            timer.setCallback(null);
            timer = null;
        }
    }

    /**
     * 弹框消失
     */
    @Override
    public boolean handleMessage(Message msg) {
        // dismiss clears the timer but not the channel or the DialogManager entry, so both are
        // removed here.
        dismiss();
        PlayerService.removeShownChannel(sessionId);
        DialogManager.getInstance().remove(key());
        return false;
    }

    /**
     * 弹框消失时，释放
     */
    @Override
    public void onDetachedFromWindow() {
        // Clears the timer callback whenever the window goes away, so a pending timeout cannot act
        // on a detached dialog.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.setCallback(null);
            timer = null;
        }
    }

    @Override
    public void show() {
        // The timer exists only after onContentViewCreated; it counts toward the stored deadline,
        // so a restored dialog shows only the time that is left.
        super.show();
        if (timer != null) {
            timer.start(100, deadline);
        }
    }

    /**
     * 初始化界面
     * @param view
     */
    @Override
    protected void onContentViewCreated(View view) {
        // The layout must already be set so ButterKnife can find the views; timer is created
        // last, after the views are bound.
        super.onContentViewCreated(view);
        ButterKnife.bind(this, view);
        GlideUtils.loadAvatar(getContext(), avatarUrl, ivAvatar);
        tvName.setText(nickname);
        tvDesc.setText(getContext().getString(R.string.main_content_want_meet_duration,
                DateUtils.formatDuration(durationMs)));
        tvWantAgain.setVisibility(hideWantAgain ? View.GONE : View.VISIBLE);
        tvWantAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 仅一次 */
                tvWantAgain.setChecked(true);
                /** 禁止点击 */
                tvWantAgain.setClickable(false);
                // The request needs both a positive target id and a non-empty session id;
                // otherwise the click only checks and locks the button.
                if (targetId > 0 && !TextUtils.isEmpty(sessionId)) {
                    /** 我也想再见一次 */
                    HttpManager.getInstance().wantAgain(sessionId, targetId);
                }
                // With a live timer the countdown restarts with the deadline pushed one second
                // later, e.g. a deadline of uptime 25000 becomes 26000, and the dialog stays open.
                if (timer != null) {
                    timer.reset(100);
                    deadline += 1000;
                    timer.start(100, deadline);
                } else{
                    /** 隐藏出视图 */
                    PlayerService.removeShownChannel(sessionId);
                    // Without a timer, which dismiss and onDetachedFromWindow set to null, the
                    // click clears the registrations itself and closes the dialog.
                    DialogManager.getInstance().remove(key());
                    /** 关闭弹框 */
                    dismiss();
                }
            }
        });

        timer = new CountdownTimer(this);
    }

    /**
     * 新建一个 被人想再见dialog
     * @param context
     * @param targetId
     * @param avatarUrl
     * @param nickname
     * @param durationMs
     * @param sessionId
     * @param hideWantAgain
     * @return
     */
    public static WantMeetDlg newInstance(Context context, long targetId, String avatarUrl, String nickname,
                                          long durationMs, String sessionId, boolean hideWantAgain) {

        WantMeetDlg dialog = new WantMeetDlg(context);
        dialog.targetId = targetId;
        dialog.avatarUrl = avatarUrl;
        dialog.nickname = nickname;
        dialog.durationMs = durationMs;
        dialog.sessionId = sessionId;
        dialog.hideWantAgain = hideWantAgain;
        // Cancelable with outside touches ignored, so only cancel requests such as back go through
        // cancel(); a touch outside does nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDraggable(false);
        // Set before show, so the five-second window runs from creation rather than from display;
        // restore overwrites it afterwards.
        dialog.deadline = SystemClock.uptimeMillis() + 5000;

        // All fields are assigned above because onContentViewCreated reads them when it binds the
        // views.
        dialog.setContentView(R.layout.dialog_want_meet);
        return dialog;
    }

    @Override
    public DialogCacheable restore(String sessionId, Activity activity) {
        // Uses >=, so a restore exactly at the deadline counts as expired; e.g. created at uptime
        // 20000, a restore at 24000 gives a dialog closing at 25000, and one at 25000 returns
        // null.
        if (SystemClock.uptimeMillis() >= deadline) {
            return null;
        }
        // The new dialog takes the sessionId field, not the parameter, and its fresh deadline is
        // replaced with this one.
        WantMeetDlg dlg = WantMeetDlg.newInstance(activity, targetId, avatarUrl, nickname,
                durationMs, this.sessionId, hideWantAgain);
        dlg.deadline = this.deadline;
        return dlg;
    }

    /**
     * A fixed string shared by every instance; cancel, handleMessage and the click path all remove
     * this key from DialogManager.
     */
    @Override
    public String key() {
        return "WantMeetDlg";
    }
}
