/*
 * Drives the main screen: token verification, the onboarding guide chain, unread counts, timeline
 * publishing and the voice-call flow. checkIncomingCall and scheduleCall fetch server time and
 * hand it to showVoiceCallDialog, which recomputes how many seconds the call is still valid. They
 * share the callPending flag, so only one such request runs at a time. handleMatch closes any call
 * UI and closes the mic on a live match channel first. checkAndStartCall then hangs up an existing
 * floating call before joinCall answers the new one, and callAnswered opens the voice chat. The
 * static fetchGeneralConfig also starts the socket client and may show the protection guide
 * dialog.
 */
package com.zenvora.yxapp.modules.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.log.Logger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.GeneralConfigBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ResonanceCountBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineHiBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.bean.WantMeetBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.chat.presenter.CallPresenter;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.login.view.dialog.LoginProtectGuideDialog;
import com.zenvora.yxapp.modules.main.GuideManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.view.dialog.VoiceCallDialog;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.dialog.DialogManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import org.json.JSONObject;

/**
 * 首页逻辑Presenter
 */
public class MainPresenter extends BasePresenter<MainActivity> {

    /**
     * Set when the timeline guide is shown, so the next runGuideFlow pass knows it is inside a
     * guide chain and may show the record guide.
     */
    private boolean guideChecked = false; // 是否完成兴趣和TA添加的检查引导
    /**
     * Passed to onGuideFlowFinished when the chain ends, then reset to false.
     */
    private boolean fromGuide = false; // 是否从引导页面跳转过来
    /**
     * Set before a server-time request for a call dialog and cleared in both its callbacks; while
     * it is set, checkIncomingCall and scheduleCall return at once, dropping any call event that
     * arrives in that window.
     */
    private boolean callPending = false; // 标记正在进行请求操作

    /**
     * The context argument is not stored.
     */
    public MainPresenter(Context c) {
    }

    /**
     * Answers the call on its channel. A null parse or a non-zero code goes to onFailure, which
     * shows the message and tells the view the answer failed; code 0 passes the returned match
     * data to callAnswered.
     */
    private void joinCall(VoiceCallBean voiceCall) {
        String channelId = voiceCall.getChannelId();
        HttpManager.getInstance().answerVoice(channelId, new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                ServerBean<MatchChatBean> serverBean =
                        JsonUtils.parseObject(responseStr, MatchChatBean.class);
                if (serverBean == null) {
                    // -1 with a null message stands for a response that could not be parsed.
                    onFailure(-1, null);
                    return;
                }
                if (serverBean.getCode() != 0) {
                    onFailure(serverBean.getCode(), serverBean.getMessage());
                    return;
                }
                callAnswered(serverBean.getData());
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                ToastUtils.showText(errorMsg);
                if (isViewAttached()) {
                    view.onAnswerCallFailed();
                }
            }
        });
    }

    /**
     * The call is answered, here or (pushed as 11002) by the user this user called: the call UI
     * closes and the voice-call screen opens on its channel.
     */
    public void callAnswered(MatchChatBean matchChatBean) {
        closeCallUi();
        // Marks the match data as a voice call before the view starts the match chat with it.
        matchChatBean.setVoiceCall(true);
        if (isViewAttached()) {
            view.startMatchChat(matchChatBean);
        }
    }

    /**
     * When the floating call view holds a call, that call is hung up first and the new call is
     * joined only after the hang-up returns code 0. With no current call, the new one is joined at
     * once.
     */
    private void checkAndStartCall(VoiceCallBean voiceCall) {
        VoiceCallBean currVoiceCall = FloatViewManager.getInstance().getVoiceCall();
        if (currVoiceCall != null) {
            CallPresenter.hangUp(currVoiceCall, new HttpCallback() {

                @Override
                public void onStart() {}

                @Override
                public void onSuccess(String responseStr, JSONObject responseJson) {
                    // The UI is closed before the code is checked, so the old call's screens close
                    // even when hang-up reports an error.
                    closeCallUi();
                    ServerBean<Object> serverBean = JsonUtils.parseBase(responseStr);
                    // A non-zero hang-up code shows its message and does not join the new call.
                    if (serverBean.getCode() != 0) {
                        onFailure(serverBean.getCode(), serverBean.getMessage());
                        return;
                    }
                    joinCall(voiceCall);
                }

                @Override
                public void onFailure(int responseCode, String errorMsg) {
                    // A failed hang-up only shows a toast; the new call is not joined.
                    ToastUtils.showText(errorMsg);
                }
            });
        } else {
            joinCall(voiceCall);
        }
    }

    /**
     * 关闭通话页面UI
     */
    public static void closeCallUi() {
        // The three steps each close a different place a call can appear: the full call screen,
        // the floating view and the incoming-call dialog.
        AppContext.getInstance().finishActivity(CallActivity.class);
        FloatViewManager.getInstance().destroyCurrent();
        VoiceCallDialog.dismissIfSameChannel(null);
    }

    /**
     * Loads app-wide config. On code 0 with data, it starts the socket client at the returned
     * server and port. It stores the server theme only when no theme is stored locally, and
     * reconciles the protection guide version. Non-zero codes go to onFailure, which is empty.
     */
    public static void fetchGeneralConfig() {
        HttpManager.getInstance().getGeneralConfig(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                ServerBean<GeneralConfigBean> serverBean =
                        JsonUtils.parseObject(responseStr, GeneralConfigBean.class);
                if (serverBean != null) {
                    switch (serverBean.getCode()) {
                        case 0:
                            GeneralConfigBean generalConfigBean = serverBean.getData();
                            if (generalConfigBean != null) {
                                NettyClient.getInstance()
                                        .start(generalConfigBean.getImServer(), generalConfigBean.getImPort());
                                if (PrefsManager.getInstance().getCurrentTheme() == null && generalConfigBean.getTheme() != null) {
                                    PrefsManager.getInstance().setCurrentTheme(generalConfigBean.getTheme());
                                    RxBusHelper.post2(new EventMessage(83, null));
                                }
                                // Version reconciliation runs only when a guide version has been
                                // stored before.
                                if (PrefsManager.getInstance().hasProtectGuideVersion()) {
                                    final int serverVersion = generalConfigBean.getUserProtocolVersion();
                                    int appVersion = PrefsManager.getInstance().getProtectGuideVersion();
                                    // A stored 0, or a value newer than the server's, is
                                    // overwritten without showing anything; for example, stored 5
                                    // and server 3 stores 3.
                                    if (appVersion == 0 || appVersion > serverVersion) {
                                        PrefsManager.getInstance().setProtectGuideVersion(serverVersion);
                                    } else if (appVersion < serverVersion) {
                                        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
                                        // Showing the dialog needs a FragmentManager; any other
                                        // kind of current activity skips it and leaves the stored
                                        // version unchanged, so a later config load tries again.
                                        if (currentActivity instanceof FragmentActivity) {
                                            LoginProtectGuideDialog guideDialog = LoginProtectGuideDialog.newInstance();
                                            guideDialog.setOnDismissListener(dialog -> PrefsManager.getInstance().setProtectGuideVersion(serverVersion));
                                            guideDialog.show(((FragmentActivity) currentActivity).getSupportFragmentManager(), "LoginProtectGuideDialog");
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            onFailure(serverBean.getCode(), serverBean.getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {}
        });
    }

    /**
     * Loads the unread want-meet count into the view. After any parsed response, whatever its
     * code, it also fetches server time and hands it to the view.
     */
    public void loadWantMeetCount() {
        HttpManager.getInstance().getWantedList(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<WantMeetBean> serverBean =
                        JsonUtils.parseObject(responseStr, WantMeetBean.class);
                if (serverBean != null) {
                    switch (serverBean.getCode()) {
                        case 0:
                            WantMeetBean wantMeetBean = serverBean.getData();
                            if (wantMeetBean != null) {
                                view.setWantMeetCount(wantMeetBean.getUnReadWantedCount());
                            }
                            break;
                    }

                    // Runs for non-zero codes as well, as long as the response parsed.
                    HttpManager.getInstance().fetchServerTime(serverTime -> view.setServerTime(serverTime));
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {

            }
        });
    }

    /**
     * Shows at most one guide per call, in this order: interest selection, timeline publishing,
     * then the record guide. When none applies, it releases GuideManager, loads the want-meet
     * count and reports that the flow has finished. It is meant to be called again after each
     * guide completes.
     */
    public void runGuideFlow() {
        Logger.d("startGuideFlow");
        if (!isViewAttached()) {
            return;
        }
        MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
        // 判断用户是否已选择感兴趣的话题
        boolean needSelectInterest = myUserInfo == null || myUserInfo.getUser() == null || !myUserInfo.getUser().getMeta().isHasInterest();
        if (needSelectInterest) {
            view.showInterestGuide();
            return;
        }
        // 判断用户是否已发布TA主题
        boolean needPublishTA = myUserInfo.getUser() != null && !myUserInfo.getUser().getMeta().isHasTimeline();
        if (needPublishTA) {
            view.showTimelineGuide();
            guideChecked = true;
            return;
        }
        // 判断用户是否完成视频相关引导
        boolean needGuideVideo = PrefsManager.getInstance().isRecordShowFlip();
        // The record guide shows only right after the timeline guide in the same chain
        // (guideChecked) and only while the stored record flag is false; a user who already had a
        // timeline never reaches it.
        if (guideChecked && !needGuideVideo) {
            view.showRecordGuide();
            return;
        }
        GuideManager.release();
        // Clearing the flag lets a later run start a fresh chain.
        if (guideChecked) {
            guideChecked = false;
        }
        loadWantMeetCount();
        view.onGuideFlowFinished(fromGuide);
        // Reset so a later run not started through startGuideFlow(true) reports false.
        fromGuide = false;
    }

    /**
     * Verifies the stored token and sends nothing when there is none. Code 0 stores the returned
     * user info when present, runs login-success handling, and marks the view verified before
     * telling it the info loaded. Other codes go to onFailure, which shows the error only outside
     * release builds.
     */
    public void loadUserInfo() {
        String token = PrefsManager.getInstance().getToken2();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpManager.getInstance().verifyToken(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {

                ServerBean<MyUserInfo> serverBean = JsonUtils.parseObject(
                        responseStr, MyUserInfo.class);
                if (serverBean == null) {
                    return;
                }
                switch (serverBean.getCode()) {
                    case 0:
                        if (serverBean.getData() != null) {
                            PrefsManager.getInstance()
                                    .setUserInfo(serverBean.getData());
                        }
                        LoginManager.onLoginSuccess();
                        view.setTokenVerified(true);
                        view.onUserInfoLoaded();
                        break;
                    default:
                        onFailure(serverBean.getCode(),
                                serverBean.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (!AppContext.isRelease()) {
                    ToastUtils.showText("进入时验证Token错误:" + s);
                }
            }
        });
    }

    public void checkIncomingCall(VoiceCallBean voiceCall) {
        // Guards are checked in order: a call dialog already showing, a null call, the app in the
        // background, or a pending request each drop the event.
        if (VoiceCallDialog.isShowingCallDialog()) { // 防止重复弹出来电Dialog
            return;
        }
        if (voiceCall == null) {
            return;
        }
        if (!AppContext.getInstance().isForeground()) {
            return;
        }
        if (callPending) {
            return;
        }
        callPending = true;
        HttpManager.getInstance().withServerTimeCallback(new ApiCallback() {
            @Override
            public void onFailure(int i, String s) {
                callPending = false;
            }
        },serverTime -> {
            callPending = false;
            // Parsed as milliseconds, the unit showVoiceCallDialog assumes when it divides by
            // 1000.
            showVoiceCallDialog(voiceCall, Long.parseLong(serverTime));
        });
    }

    /**
     * Without network it only shows a toast. Otherwise the view shows the timeline hi before the
     * request is sent. On code 0 with info present, the IM manager then sends a timeline message
     * using the returned info id; failures are ignored.
     */
    public void publishTimeline(TimelineBean timelineBean, String mediaPath) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showTextRes(R.string.s_no_available_network);
            return;
        }
        if (isViewAttached()) {
            // The view updates before the request returns, so it has changed even if the request
            // later fails.
            view.showTimelineHi(timelineBean, mediaPath);
        }
        HttpManager.getInstance().hitOnTimeline(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                TimelineHiBean timelineHiBean = JsonUtils.fromJson(responseJson.toString(), TimelineHiBean.class);
                if (timelineHiBean == null || timelineHiBean.getCode() != 0) {
                    return;
                }
                if (timelineHiBean.getData() != null && timelineHiBean.getData().getInfo() != null) {
                    IMManager.getInstance().sendTimelineMessage(String.valueOf(timelineHiBean.getData().getInfo().getId()), mediaPath, timelineBean, timelineHiBean);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {

            }
        }, timelineBean.getId(), 1, 0, mediaPath);
    }

    /**
     * Works like checkIncomingCall but with only the pending guard. It checks expiry itself first,
     * so an expired call shows a timeout toast instead of being dropped without a word.
     */
    public void scheduleCall(VoiceCallBean voiceCall) {
        if (callPending) {
            return;
        }
        callPending = true;
        HttpManager.getInstance().withServerTimeCallback(new ApiCallback() {
            @Override
            public void onFailure(int i, String s) {
                callPending = false;
            }
        },serverTime -> {
            callPending = false;
            long time = Long.parseLong(serverTime);
            long duration = voiceCall.getTimestamp();
            // Elapsed milliseconds since the call's timestamp, clamped to 0 when server time is
            // earlier; for example, time 100000 and timestamp 70000 give 30 s, so expiredSeconds
            // 30 leaves 0 and counts as timed out.
            long realTime = time > duration ? (time - duration) : 0;
            if (voiceCall.getExpiredSeconds() - (realTime / 1000) <= 0) {
                // The toast is posted to the UI thread; showVoiceCallDialog likewise builds its
                // dialog on the activity's UI thread.
                ThreadUtils.runOnUiThread(() -> ToastUtils.showTextRes(R.string.str_voice_call_time_out));
                return;
            }
            showVoiceCallDialog(voiceCall, time);
        });
    }

    /**
     * Skips the dialog when the view's call helper already holds a current call. Otherwise it
     * stores the seconds still left on the bean and queues the dialog through DialogManager on the
     * current activity.
     */
    private void showVoiceCallDialog(VoiceCallBean bean, long serverTime) {
        // 已有通话进行中时不再弹出来电Dialog
        if (view.getCallHelper() != null && view.getCallHelper().getCurrentCall() != null) {
            return;
        }
        long duration = bean.getTimestamp();
        long realTime = serverTime > duration ? (serverTime - duration) : 0;
        // For example, expiredSeconds 60, timestamp 1000000 and server 1025000 give realTime
        // 25000, so 60 - 25 = 35 seconds remain; integer division drops partial seconds.
        long expiredDuration = bean.getExpiredSeconds() - (realTime / 1000);
        if (expiredDuration <= 0) {
            return;
        }
        // Overwrites the passed bean, so the dialog counts down from the remaining time rather
        // than the original span.
        bean.setExpiredSeconds((int) expiredDuration);
        Activity context = AppContext.getInstance().getCurrentActivity();
        // Without a current activity no dialog is shown and nothing retries.
        if (context != null) {
            context.runOnUiThread(() -> {
                VoiceCallDialog dialog = VoiceCallDialog.create(context, bean);
                DialogManager.getInstance().addDialog(dialog);
                DialogManager.getInstance().showNext();
            });
        }
    }

    /**
     * On a cancel for a channel, it dismisses the incoming dialog for that channel. If this user's
     * current outgoing call is on the same channel, it closes all call UI; TextUtils.equals treats
     * two nulls as equal.
     */
    public void updateCallStatus(String channelId) {
        if (VoiceCallDialog.isShowingCallDialog()) {
            VoiceCallDialog.dismissIfSameChannel(channelId);
        }
        // the callee cancelled the call this user placed
        VoiceCallBean current = view.getCallHelper().getCurrentCall();
        if (current != null && TextUtils.equals(current.getChannelId(), channelId)) {
            closeCallUi();
        }
    }

    /**
     * Closes any call UI and prepares MainActivity. When a match channel exists, the mic on it is
     * closed first and the voice call starts only after a code-0 reply. Otherwise a voice call
     * with a channel starts directly, and with neither nothing more happens.
     */
    public void handleMatch(MatchChatBean matchChatBean, VoiceCallBean voiceCall) {
        closeCallUi();
        MainActivity mainActivity = AppContext.getInstance().getActivity(MainActivity.class);
        if (mainActivity != null) {
            mainActivity.prepareForCall();
        }
        if (matchChatBean != null && !TextUtils.isEmpty(matchChatBean.getChannelId())) {
            HttpManager.getInstance().closeMic(new HttpCallback() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(String responseStr, JSONObject responseJson) {
                    String message = responseJson.optString("message");
                    // A missing code reads as -1, so a body without one counts as a failure.
                    int code = responseJson.optInt("code", -1);
                    if (code != 0) {
                        onFailure(code, message);
                        return;
                    }
                    if (isViewAttached()) {
                        view.onMicClosed();
                    }

                    // 关闭成功，开始相应语音通话
                    checkAndStartCall(voiceCall);
                }

                @Override
                public void onFailure(int responseCode, String errorMsg) {
                    ToastUtils.showText(errorMsg);
                }
            }, matchChatBean.getChannelId());
        } else if (voiceCall != null && !TextUtils.isEmpty(voiceCall.getChannelId())) {
            checkAndStartCall(voiceCall);
        }
    }

    public void uploadLocation(double latitude, double longitude, double altitude) {
        // Sends the coordinates as name/value pairs in a log entry of type 112.
        HttpManager.getInstance().logBasicWithUid(112,
                "latitude", latitude, "longitude", longitude,
                "altitude", altitude);
    }

    /**
     * Only code 0 with data updates the view; other codes, detached views and failures are
     * ignored.
     */
    public void loadResonanceCount() {
        HttpManager.getInstance().getUnreadCount(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<ResonanceCountBean> serverBean =
                        JsonUtils.parseObject(responseStr, ResonanceCountBean.class);
                if (serverBean != null) {
                    switch (serverBean.getCode()) {
                        case 0:
                            ResonanceCountBean resonanceCountBean = serverBean.getData();
                            if (resonanceCountBean != null) {
                                view.setResonanceCount(resonanceCountBean);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {

            }
        });
    }

    /**
     * Stores whether the flow came from a guide page before running it, so onGuideFlowFinished
     * receives that flag when the chain ends.
     */
    public void startGuideFlow(boolean guide) {
        this.fromGuide = guide;
        runGuideFlow();
    }
}
