/*
 * Drives the main screen's top bar: a settings button, a background-music button, and a match
 * state that moves between 0 (idle), 1 (matching) and 2 (in a chat). showTopState sets curStatus,
 * persists the state through updateMatchState, and switches both the activity's resonance entrance
 * and the ChatStatusManager. enableMatch is the guarded way to turn matching on or off and checks
 * the microphone permission before a fresh start. startChat and stopChat save and restore the
 * status around a chat through pendingStatus and restoreStatus. The view must live in a
 * MainActivity, and setReady(true) is needed before match changes take effect.
 */
package com.zenvora.yxapp.modules.main.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.log.Logger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.main.ChatStatusManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.presenter.MainTopPresenter;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PermissionHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import io.reactivex.functions.Consumer;

/**
 * 主页顶部：设置按钮 + BGM 播放按钮，并管理匹配状态。
 */
public class MainTopView extends RelativeLayout implements ChatStatusManager.StatusListener {

    RelativeLayout rlTitle;
    ImageView mainTopIvMusic;
    ImageView ivSetting;
    View mOccupyView;
    /**
     * Listens for status changes only while attached; its local status follows curStatus through
     * showTopState.
     */
    private ChatStatusManager topPresenter = new ChatStatusManager();
    private MainTopPresenter matchPresenter;
    private MatchChatBean matchChatBean;
    private Context context;
    private int curStatus = 0;
    /**
     * Gate for updateMatchState and enableMatch; false until setReady(true), and disableMatch
     * clears it again.
     */
    private boolean ready = false;
    /**
     * -1 means nothing recorded, so the next state is never treated as a repeat.
     */
    private int lastMatchState = -1;
    /**
     * Set while a permission request runs; only onMatchResult clears it.
     */
    private boolean checkingPermission = false;
    /**
     * Status to return to when a chat ends, chosen in startChat; -1 means none.
     */
    private int pendingStatus = -1;
    /**
     * Status set by restoreState for the next startChat to use; -1 means none.
     */
    private int restoreStatus = -1;
    private PlayerService playerService;
    /**
     * While true, turning matching off keeps the floating match window.
     */
    private boolean matchPaused;

    public MainTopView(Context context) {
        this(context, null);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public MainTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        // Runs after initView, so rlTitle is already bound.
        ViewInsetHelper.applyTopMargin(rlTitle);
    }

    /**
     * Skipped while not ready, or when the state equals the last one handled; two showTopState(0)
     * calls in a row persist only once.
     */
    private void updateMatchState(int state) {
        if (!ready) {
            Logger.d("MainTopView", "updateMatchState not ready");
            return;
        }
        if (state == lastMatchState) {
            Logger.d("MainTopView", "updateMatchState state is same : " + state);
            return;
        }
        lastMatchState = state;
        PrefsManager.getInstance().setMatchStateChange(state);
        if (state == 1) {
            PrefsManager.getInstance().setMatchToggleState(true);
            // The match screen opens only if no floating match window already shows it.
            if (!FloatViewManager.getInstance().isMatchFloating()) {
                MatchActivity.start(context);
            }
        } else {
            PrefsManager.getInstance().setMatchToggleState(false);
            // 匹配暂停时不要销毁匹配浮窗
            if (!matchPaused && FloatViewManager.getInstance().isMatchFloating()) {
                AppContext.getInstance().finishActivity(MatchActivity.class);
                FloatViewManager.getInstance().destroyCurrent();
            }
        }
    }

    private void initPresenter() {
        matchPresenter = new MainTopPresenter();
        matchPresenter.attachView(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        // One listener serves both buttons, chosen by view id; the music button does nothing until
        // onPlayerChanged supplies a service.
        OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.iv_setting:
                    SettingActivity.start(getContext());
                    break;
                case R.id.main_top_iv_music:
                    if (playerService != null) {
                        // Once music is playing, a tap opens the theme panel instead of stopping
                        // it.
                        if (playerService.isBgmStarted()) {
                            openPlayerPanel();
                        } else {
                            playerService.toggleBgm();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
        mainTopIvMusic.setOnClickListener(clickListener);
        ivSetting.setOnClickListener(clickListener);
    }

    private void initView() {
        LogUtils.info("MainTopView", "initView");
        // Binding must come before the click listeners and showCloseIcon, which use the bound
        // views.
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_main_top, this, true));
        initPresenter();
        bindClickListeners();
        showCloseIcon();
    }

    private void openPlayerPanel() {
        ((MainActivity) context).showThemeSelect();
    }

    /**
     * Every failure path in checkPermissions passes 1002, which drops the top state to 0. Any call
     * clears checkingPermission, so a new request can start.
     */
    public void onMatchResult(int state) {
        checkingPermission = false;
        if (state == 1002) {
            showTopState(0);
        }
    }

    public Rect getOccupyRect() {
        Rect rect = new Rect();
        // Fills the rect with the occupy view's visible area in screen coordinates.
        mOccupyView.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Posted to the UI thread, so it can be called from any thread; clearing the animation lets a
     * later startMusicRotation spin the icon again.
     */
    public void showCloseIcon() {
        ((MainActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mainTopIvMusic != null) {
                    mainTopIvMusic.clearAnimation();
                    GlideUtils.loadAny(context, R.drawable.main_bg_close_selector, mainTopIvMusic);
                }
            }
        });
    }

    public void onPause() {
        LogUtils.info("MainTopView", "onPause");
    }

    public void onResume() {
        LogUtils.info("MainTopView", "onResume");
    }

    /**
     * Trace: pauseMatch at status 1 sets matchPaused and drops to 0; here the flag is cleared, and
     * enableMatch(true, false) finds status 0, so matching restarts through the permission check.
     */
    public void resumeMatch() {
        if (matchPaused) {
            matchPaused = false;
            enableMatch(true, false);
        }
    }

    /**
     * Acts only while matching; matchPaused is set before disabling so that updateMatchState keeps
     * the floating match window.
     */
    public void pauseMatch() {
        if (curStatus == 1) {
            matchPaused = true;
            enableMatch(false, true);
        }
    }

    public void release() {
        disableMatch();
    }

    public void restoreState() {
        // With no pending status, 1 is used, so the next startChat saves matching as the status to
        // return to.
        restoreStatus = pendingStatus < 0 ? 1 : pendingStatus;
        showTopState(0);
    }

    public void releasePresenter() {
        if (topPresenter != null) {
            topPresenter.reset();
        }
        matchPaused = false;
    }

    /**
     * matchPaused is cleared first so the floating match window is removed, and ready is cleared
     * last so the disable itself still passes the ready checks.
     */
    public void disableMatch() {
        matchPaused = false;
        enableMatch(false, true);
        ready = false;
    }

    public void showMatchPanel() {
        ((MainActivity) context).showMatchScreen();
    }

    public void stopChat() {
        LogUtils.info("MainTopView", "stopChat mCurStatus = " + curStatus);
        // Already idle: nothing to restore, and both saved statuses are kept.
        if (curStatus == 0) {
            return;
        }
        // curStatus is reset before enableMatch, so a pending status of 1 goes through the
        // permission path as a fresh start.
        curStatus = 0;
        Logger.d("stopChat isFront : " + AppContext.getInstance().isFront(), new Object[0]);
        // In the foreground the saved status is restored: 0 shows idle, 1 restarts matching, and
        // -1 or 2 goes to enableMatch(false). In the background matching is always turned off.
        if (AppContext.getInstance().isFront()) {
            if (pendingStatus == 0) {
                showTopState(0);
            } else {
                enableMatch(pendingStatus == 1, true);
            }
        } else {
            enableMatch(false, true);
            showTopState(0);
        }
        // Both saved statuses are used up by this chat end.
        pendingStatus = -1;
        restoreStatus = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        topPresenter.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 重置记录的匹配状态，下次 updateMatchState 不会被当作相同状态跳过
        lastMatchState = -1;
        topPresenter.unregisterListener(this);
    }

    public void onDestroy() {
    }

    /**
     * States 0 and 2 show the activity's resonance entrance and 1 hides it; the manager stops only
     * at 0. Other values still set curStatus and the saved state but skip the switch.
     */
    public void showTopState(int state) {
        LogUtils.info("MainTopView", "showTopState state = " + state + ", mCurStatus = " + curStatus);
        curStatus = state;
        updateMatchState(state);
        topPresenter.setLocalStatus(state);
        switch (state) {
            case 0:
                ((MainActivity) context).showResonanceEntrance();
                topPresenter.stop();
                break;
            case 1:
                ((MainActivity) context).hideResonanceEntrance();
                topPresenter.start();
                break;
            case 2:
                ((MainActivity) context).showResonanceEntrance();
                topPresenter.start();
                break;
            default:
                break;
        }
    }

    public void enableMatch(boolean enable, boolean animation) {
        Logger.d("enableMatch match : " + enable + ", delay : " + animation + ", isReadyMatch : " + ready, new Object[0]);
        // Checks run in order: logged out forces idle even when not ready; starting while joining
        // a voice group only shows a toast; after that, nothing happens until ready.
        if (!LoginManager.isLoggedIn()) {
            showTopState(0);
            return;
        }
        if (enable && VoiceGroupPresenter.isJoining()) {
            ToastUtils.showToast(context.getString(R.string.text_disallow_match_in_group));
            return;
        }
        if (!ready) {
            return;
        }

        LogUtils.info("MainTopView", "enableMatch mCurStatus = " + curStatus + "  match=" + enable);

        if (enable) {
            // From 0 the permission check starts matching; at 1 the state is applied again; at 2
            // enabling does nothing.
            if (curStatus == 0) {
                checkPermissions(animation);
            } else if (curStatus == 1) {
                showTopState(1);
            }
        } else {
            // The presenter cancels only when not in a chat, but the state drops to 0 in both
            // cases.
            if (matchPresenter != null && curStatus != 2) {
                matchPresenter.cancelMatching();
            }
            showTopState(0);
        }
    }

    @SuppressLint("CheckResult")
    private void checkPermissions(boolean animation) {
        // Repeat calls are ignored until onMatchResult runs; the granted path below does not call
        // it.
        if (checkingPermission) {
            return;
        }
        checkingPermission = true;
        LogUtils.info("MainTopView", "checkPermissions");

        try {
            // A finishing activity throws into the catch below and takes the same failure path as
            // a denied request.
            if (((BaseActivity) context).isFinishing()) {
                throw new IllegalStateException();
            }
            com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions((BaseActivity) context);
            // One permission is requested, so the callback runs once with its result.
            rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                    .subscribe((Consumer<com.tbruyelle.rxpermissions2.Permission>) permission -> {
                        // Granted starts matching and then shows 1; denied with rationale only
                        // shows a toast; denied without rationale opens the permission dialog.
                        if (permission.granted) {
                            if (matchPresenter != null) {
                                matchPresenter.startMatching(animation);
                            }
                            showTopState(1);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            onMatchResult(1002);
                            ToastUtils.showToast(R.string.str_start_match_fail);
                        } else {
                            onMatchResult(1002);
                            PermissionHelper.showPermissionDialog(context, 2);
                        }
                    }, (Consumer<Throwable>) t -> {
                        onMatchResult(1002);
                        ToastUtils.showToast(R.string.str_start_match_fail);
                    });
        } catch (Exception e) {
            onMatchResult(1002);
            ToastUtils.showToast(R.string.str_start_match_fail);
        }
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void startMusicRotation() {
        ((MainActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Loads the icon and starts the spin only when no animation is set, so repeated
                // calls leave a running spin untouched.
                if (mainTopIvMusic != null && mainTopIvMusic.getAnimation() == null) {
                    GlideUtils.loadAny(context, R.drawable.main_bg_open_selector, mainTopIvMusic);
                    Animation anim = AnimationUtils.loadAnimation(context,
                            R.anim.main_top_music_rotate_anim);
                    LinearInterpolator lin = new LinearInterpolator();
                    anim.setInterpolator(lin);
                    mainTopIvMusic.clearAnimation();
                    mainTopIvMusic.startAnimation(anim);
                }
            }
        });
    }

    public void startChat(MatchChatBean infoBean) {
        matchChatBean = infoBean;
        // Example: a voice call while matching, with no restore status, saves 1, so stopChat
        // restarts matching; for any other chat the restore status is used as it is, -1 unless
        // restoreState ran.
        pendingStatus = (matchChatBean != null && matchChatBean.isVoiceCall()) && restoreStatus < 0
                ? curStatus
                : restoreStatus;
        showTopState(2);
    }

    public void onPlayerChanged(PlayerService service) {
        playerService = service;
        if (context == null) {
            return;
        }

        // A playing service spins the music icon; a missing or stopped service shows the closed
        // icon.
        if (playerService != null && playerService.isBgmStarted()) {
            startMusicRotation();
        } else {
            showCloseIcon();
        }
    }

    /**
     * 根据状态设置设置按钮的显示：0、1 时隐藏，2 时显示，其它值不处理。
     */
    public void setSettingVisibility(int visibility) {
        switch (visibility) {
            case 0:
                ivSetting.setVisibility(GONE);
                break;
            case 1:
                ivSetting.setVisibility(GONE);
                break;
            case 2:
                ivSetting.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExceptionStatus() {
        // While matching, the match restarts without animation; in any other status a 212 event is
        // reported with the last chat bean and the activity is told.
        if (curStatus == 1) {
            if (matchPresenter != null) {
                matchPresenter.startMatching(false);
            }
        } else {
            PlayerService.reportMatchEvent(matchChatBean, 212);
            if (context instanceof MainActivity) {
                ((MainActivity) context).onMatchStatusError();
            }
        }
    }
}
