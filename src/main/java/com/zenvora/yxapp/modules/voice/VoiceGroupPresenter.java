/*
 * Runs the voice-group room screen: it joins, changes, refreshes, closes and leaves rooms through
 * HttpManager and keeps several RxJava timers. enterRoom starts the main cycle. startSync polls
 * public messages every second through MessageHistoryCallback, and scheduleRejoin reloads room
 * info every two minutes through RefreshCallback; the loadingMessages and requesting flags keep
 * each of these from overlapping. A 10-second room-change countdown and a 5-second voice countdown
 * are worked out from static timestamps, so attachView can resume them after the activity is
 * rebuilt, and detachView disposes every timer. The static joining and joiningView fields track a
 * join that is in flight across screens and show a loading dialog on the top activity.
 */
package com.zenvora.yxapp.modules.voice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VoiceGroupPresenter extends BasePresenter<VoiceGroupActivity> {
    /**
     * Static, so a join attempt from any screen is refused while another is in flight; set and
     * cleared through setJoining.
     */
    private static volatile boolean joining = false;
    private static volatile BaseActivity joiningView;
    public static void resetJoinTime() {
        joinTime = 0;
    }
    /**
     * Time of the last first-time enterRoom. It is static so a new presenter's attachView can
     * resume the 10-second countdown; resetJoinTime sets it to 0, which makes the elapsed time
     * huge, so the countdown shows 0.
     */
    private static long joinTime;
    /**
     * True from a scheduleRejoin tick until RefreshCallback handles the result.
     */
    boolean requesting = false;
    /**
     * Set by startJoinCountdown; attachView uses it to resume the 5-second voice countdown.
     */
    private static long lastRequestTime;
    private Disposable timeoutDisposable;
    public void scheduleRejoin(final long roomId) {
        cancelTimeout();
        // interval emits its first value only after one period, so the first refresh comes two
        // minutes after scheduling and then one follows every two minutes; a tick is skipped while
        // the previous request is still outstanding.
        timeoutDisposable = Observable.interval(2L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    if (requesting) {
                        return;
                    }
                    requesting = true;
                    HttpManager.getInstance().getRoomInfo(roomId, new RefreshCallback(this));
                });
    }

    /**
     * Clearing loadingMessages lets a later startSync poll at once, and makes any reply still
     * outstanding see the flag false and drop its page.
     */
    public void cancelSync() {
        if (syncDisposable != null) {
            syncDisposable.dispose();
            syncDisposable = null;
            loadingMessages = false;
        }
        cancelTimeout();
    }
    public void cancelTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }
    /**
     * The time is recorded before counting down, so a later attachView can resume the countdown
     * from the seconds already elapsed.
     */
    public void startJoinCountdown() {
        lastRequestTime = System.currentTimeMillis();
        startSendCountdown(0);
    }
    private Disposable heartbeatDisposable;
    /**
     * Repeats every 5 seconds on the main thread. The tick is ignored while no view is
     * attached.
     */
    protected void startHeartbeat() {
        cancelHeartbeat();
        heartbeatDisposable = Observable.interval(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) index -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.checkShowVoiceTip();
                });
    }
    private Disposable sendCountdownDisposable;
    /**
     * True from a poll tick until MessageHistoryCallback finishes, which blocks overlapping polls.
     */
    boolean loadingMessages = false;
    /**
     * False until the first page of a room has been handled; MessageHistoryCallback filters the
     * user's own messages only once this is true.
     */
    boolean messagesLoaded = false;
    /**
     * Paging cursor for listPublicTop; null asks for the start of the history.
     */
    protected String breakpoint = null;
    private Disposable syncDisposable;

    private Disposable retryCountdownDisposable;

    protected static void sortUsers(VoiceGroupBean bean) {
        if (bean == null || bean.getUserList() == null || bean.getUserList().isEmpty()) {
            return;
        }
        // Higher compareUserPriority comes first, because priority2 - priority1 is negative when
        // o1 scores higher. Ties go to the earlier enter time: a talking friend (12) sorts before
        // an acquaintance (3), and two users scoring 0 are ordered by getEnterTime ascending.
        Collections.sort(bean.getUserList(), (o1, o2) -> {
            int priority1 = compareUserPriority(bean, o1);
            int priority2 = compareUserPriority(bean, o2);
            if (priority1 > priority2) {
                return priority2 - priority1;
            }
            if (priority1 < priority2) {
                return priority2 - priority1;
            }
            long enterTime1 = o1.getEnterTime();
            long enterTime2 = o2.getEnterTime();
            if (enterTime1 < enterTime2) {
                return -1;
            }
            if (enterTime1 > enterTime2) {
                return 1;
            }
            return 0;
        });
    }



    /**
     * Message types that MessageHistoryCallback keeps; -1 is also the type addLocalTipMessage
     * gives its local notice.
     */
    public static final Set<Integer> visibleMessageTypes = new HashSet<>();

    static {
        visibleMessageTypes.add(1);
        visibleMessageTypes.add(2);
        visibleMessageTypes.add(3);
        visibleMessageTypes.add(-1);
        visibleMessageTypes.add(-2);
    }

    private long lastSendTime;

    @Override
    public void attachView(VoiceGroupActivity view) {
        super.attachView(view);
        // Whole seconds since joinTime. Within 10 seconds the countdown resumes: a join 4 seconds
        // ago shows 6, 5, ... 0. Otherwise the view simply shows 0.
        long enterTimeFromNow = (System.currentTimeMillis() - joinTime) / 1000;
        if (enterTimeFromNow <= 10) {
            startRetryCountdown(enterTimeFromNow);
        } else {
            this.view.setFrequentChangeTime(0);
        }

        // Same rule against lastRequestTime with a 5-second window: 2 seconds elapsed shows 3, 2,
        // 1, 0.
        enterTimeFromNow = (System.currentTimeMillis() - lastRequestTime) / 1000;
        if (enterTimeFromNow <= 5) {
            startSendCountdown(enterTimeFromNow);
        } else {
            this.view.setVoiceCountdown(0);
        }
    }

    private void startRetryCountdown(long countdown) {
        if (retryCountdownDisposable != null) {
            retryCountdownDisposable.dispose();
            retryCountdownDisposable = null;
        }
        // intervalRange emits countdown through 10 inclusive, that is 10 - countdown + 1 values,
        // starting at once and then one per second; the view gets 10 - value. For example,
        // countdown 7 emits 7, 8, 9, 10, which show as 3, 2, 1, 0.
        retryCountdownDisposable = Observable.intervalRange(countdown, 10L - countdown + 1, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    long countdown1 = 10 - aLong;
                    view.setFrequentChangeTime(countdown1);
                });
    }

    public void cancelHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }
    /**
     * The view is reset to 0 only when it is still attached; the timer is disposed either way.
     */
    public void stopSendCountdown() {
        if (sendCountdownDisposable != null) {
            sendCountdownDisposable.dispose();
            sendCountdownDisposable = null;
        }
        if (!isViewAttached()) {
            return;
        }
        view.setVoiceCountdown(0);
    }

    public void startSendCountdown(long countdown) {
        if (sendCountdownDisposable != null) {
            sendCountdownDisposable.dispose();
            sendCountdownDisposable = null;
        }
        // Same scheme with a 5-second range: countdown 0 emits 0 to 5, which show as 5 down to 0.
        sendCountdownDisposable = Observable.intervalRange(countdown, 5L - countdown + 1, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    long countdown1 = 5 - aLong;
                    view.setVoiceCountdown(countdown1);
                });
    }

    /**
     * createRoom's success path matches changeRoom: restart the 10-second countdown, switch the
     * view, then enterRoom(bean), which starts the heartbeat and a first-load sync. A failure only
     * shows the error message.
     */
    public void loadRoom(long roomId) {
        HttpManager.getInstance()
                .createRoom(roomId, new ApiCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onSuccess(String response, JSONObject rawJson) {
                        super.onSuccess(response, rawJson);
                        if (!isViewAttached()) {
                            return;
                        }
                        ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(response, VoiceGroupBean.class);
                        if (serverBean.getCode() != 0) {
                            onFailure(serverBean.getCode(), serverBean.getMessage());
                            return;
                        }
                        VoiceGroupBean bean = serverBean.getData();
                        startRetryCountdown(0);
                        view.switchRoom(bean);
                        enterRoom(bean);
                    }
                });
    }

    /**
     * Static: it acts on whatever activity is on top when called, not on this presenter's view,
     * and shows loading only when that activity is a VoiceGroupActivity. On failure the player
     * service leaves the voice group.
     */
    public static void joinRoomFromPlayer(PlayerService mPlayerService, long roomId) {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity instanceof VoiceGroupActivity) {
            ((VoiceGroupActivity)activity).showLoading(
                    activity.getApplication().getString(R.string.voice_group_check_room), false);
        }
        HttpManager.getInstance()
                .getRoomInfo(roomId, new ApiCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        if (activity instanceof VoiceGroupActivity) {
                            ((VoiceGroupActivity)activity).hideLoading();
                        }
                        // An empty error message is replaced by the no-network text.
                        ToastUtils.show(android.text.TextUtils.isEmpty(errMsg) ? AppContext.getInstance().getAppContext().getString(R.string.s_no_available_network) : errMsg);
                        if (mPlayerService != null) {
                            mPlayerService.exitVoiceGroupNow();
                        }
                    }

                    @Override
                    public void onSuccess(String response, JSONObject rawJson) {
                        super.onSuccess(response, rawJson);
                        ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(response, VoiceGroupBean.class);
                        if (serverBean.getCode() != 0) {
                            onFailure(serverBean.getCode(), serverBean.getMessage());
                            return;
                        }
                        // The activity was captured when the request was sent; if it was not a
                        // VoiceGroupActivity, a success has no visible effect.
                        if (activity instanceof VoiceGroupActivity) {
                            ((VoiceGroupActivity)activity).hideLoading();
                            VoiceGroupBean bean = serverBean.getData();
                            ((VoiceGroupActivity)activity).enterRoom(bean, false);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Disposes every timer so none of them outlives the screen; the static joinTime and
        // lastRequestTime stay set for the next attach.
        super.detachView();
        if (syncDisposable != null) {
            syncDisposable.dispose();
            syncDisposable = null;
            loadingMessages = false;
        }
        if (retryCountdownDisposable != null) {
            retryCountdownDisposable.dispose();
            retryCountdownDisposable = null;
        }
        cancelHeartbeat();
        cancelTimeout();
        stopSendCountdown();
    }
    /**
     * Sends dismissRoom and tells the view the room is closed. A reply that fails to parse is
     * treated as failure with code -1 and no message, which makes the toast use the no-network
     * text.
     */
    public void fetchRoomBrief(long roomId) {
        HttpManager.getInstance().dismissRoom(roomId, new ApiCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                ToastUtils.show(android.text.TextUtils.isEmpty(errMsg) ? AppContext.getInstance().getAppContext().getString(R.string.s_no_available_network) : errMsg);
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
            }

            @Override
            public void onSuccess(String response, JSONObject rawJson) {
                super.onSuccess(response, rawJson);
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<Object> serverBean = JsonUtils.parse(response);
                if (serverBean == null || serverBean.getCode() != 0) {
                    onFailure(serverBean != null ? serverBean.getCode() : -1, serverBean != null ? serverBean.getMessage() : null);
                    return;
                }
                view.onRoomClosed(roomId);
            }
        });
    }

    public void sendMessage(long subjectId, long roomId, String content) {
        // Whole seconds since the last send, rounded down: 5.9 seconds gives 5 and is still
        // refused, so a new send needs at least 6000 ms to have passed.
        long interval = (System.currentTimeMillis() - lastSendTime) / 1000;
        if (interval <= 5) {
            ToastUtils.showRes(R.string.voice_group_send_msg_frequently);
            return;
        }
        VoiceGroupMsgBean bean = new VoiceGroupMsgBean();
        bean.type = 2;
        bean.content = content;
        // Starts with the local clock. The withServerTime callback writes into this same bean, so
        // if it runs after appendMessages the listed message's timestamp changes in place; a value
        // that cannot be parsed leaves the local time.
        bean.timestamp = System.currentTimeMillis();
        HttpManager.getInstance().withServerTime((Consumer<String>) serverTime -> {
            try {
                bean.timestamp = Long.parseLong(serverTime);
            } catch (Exception ignored) {}
        });
        bean.subjectId = subjectId;
        bean.roomId = roomId;
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            bean.name = userInfo.getUser().getDisplayName();
            bean.uid = userInfo.getUser().getUid();
        }
        if (isViewAttached()) {
            List<VoiceGroupMsgBean> list = new ArrayList<>();
            list.add(bean);
            // The message is shown locally before the server request; the empty HttpCallback means
            // the server's answer is not used.
            view.appendMessages(roomId, list);
        }
        // Set after the local echo and before the request, so the 5-second limit applies whether
        // or not the server accepts the message.
        lastSendTime = System.currentTimeMillis();
        HttpManager.getInstance()
                .sendPublicMessage(subjectId, roomId, content, new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }

                    @Override
                    public void onSuccess(String e, JSONObject result) {

                    }
                });
    }

    /**
     * With true, loading is shown on the current top BaseActivity, and that activity is remembered
     * so that false can hide it even if another activity is on top by then.
     */
    public static void setJoining(boolean joining) {
        VoiceGroupPresenter.joining = joining;
        if (joining) {
            Activity activity = AppContext.getInstance().getTopActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity targetActivity = (BaseActivity)activity;
                targetActivity.showLoading(AppContext.getInstance().getAppContext().getString(R.string.voice_group_enter_group_tip), false);
                joiningView = targetActivity;
            }
        } else {
            if (joiningView != null) {
                joiningView.hideLoading();
            }
            joiningView = null;
        }
    }
    public static void joinRoom(long subjectId, int joinSource) {
        joinRoom(-1, subjectId, -1, joinSource);
    }
    public static void joinRoom(long roomId, long subjectId, int joinSource) {
        joinRoom(roomId, subjectId, -1, joinSource);
    }

    public static boolean isJoining() {
        return joining;
    }
    /**
     * Checks run in this order: a join already in flight (refused without a message), no network,
     * match toggle on, call window showing, match chat window showing. Each of the later refusals
     * shows its own toast.
     */
    public static void joinRoom(long roomId, long subjectId, long withUid, int joinSource) {
        if (joining) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
            return;
        }
        if (PrefsManager.getInstance().isMatchToggleState()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.text_disallow_group_in_match));
            return;
        }
        if (FloatViewManager.getInstance().isCallShowing()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.text_disallow_group_request));
            return;
        }
        if (FloatViewManager.getInstance().isMatchChatShowing()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.text_disallow_group_in_chat));
            return;
        }
        VoiceGroupBean floatVoiceGroupBean = FloatViewManager.getInstance().getVoiceGroup();

        LogUtils.log("Test", "roomId: " + (floatVoiceGroupBean != null ? floatVoiceGroupBean.getRoomId() : "") + ", joining:" + joining);
        // An existing floating room is reopened with its saved extras when the room id matches, or
        // when no room is given (roomId < 0) and the subject matches, instead of sending a new
        // join.
        if (floatVoiceGroupBean != null && (roomId == floatVoiceGroupBean.getRoomId() || roomId < 0 && subjectId == floatVoiceGroupBean.getSubjectId())) {
            VoiceGroupActivity.startRoomActivity(floatVoiceGroupBean, FloatViewManager.getInstance().getVoiceGroupExtras());
            return;
        }

        setJoining(true); // 加入房间请求从接口请求开始
        // A negative roomId is sent as null, and withUid is sent only when it is positive.
        HttpManager.getInstance().joinRoom(subjectId,
                roomId < 0 ? null : String.valueOf(roomId), withUid > 0 ? String.valueOf(withUid) : null,
                joinSource, new ApiCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ToastUtils.show(android.text.TextUtils.isEmpty(errMsg) ? AppContext.getInstance().getAppContext().getString(R.string.voice_group_join_fail) : errMsg);
                        setJoining(false);
                    }

                    @Override
                    public void onSuccess(String response, JSONObject rawJson) {
                        ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(response, VoiceGroupBean.class);
                        if (serverBean.getCode() != 0) {
                            onFailure(serverBean.getCode(), serverBean.getMessage());
                            return;
                        }
                        VoiceGroupActivity.start(serverBean.getData());
                    }
                });
    }

    public static void leaveRoom(long roomId, final HttpCallback callback) {
        HttpManager.getInstance().exitRoom(roomId, new HttpCallback() {
            @Override
            public void onStart() {

            }

            // Runs after both success and failure, so the screen is closed and the floating view
            // destroyed whatever the server answers; setShowFloatView(true) is called before
            // finish.
            private void leaveActivity() {
                VoiceGroupActivity voiceGroupActivity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
                if (voiceGroupActivity != null) {
                    voiceGroupActivity.setShowFloatView(true);
                    voiceGroupActivity.finish();
                }
                FloatViewManager.getInstance().destroyCurrent();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
                leaveActivity();
            }

            @Override
            public void onSuccess(String e, JSONObject result) {
                if (callback != null) {
                    callback.onSuccess(e, result);
                }
                leaveActivity();
            }
        });
    }

    /**
     * Disposes the previous poll and clears loadingMessages first, so only one poll ever runs. A
     * first load resets the cursor and messagesLoaded, so the first page keeps the user's own
     * messages. The first poll comes one second after this call.
     */
    public void startSync(long subjectId, long roomId, boolean isFirstLoad) {
        if (syncDisposable != null) {
            loadingMessages = false;
            syncDisposable.dispose();
            syncDisposable = null;
        }
        if (isFirstLoad) {
            breakpoint = null;
            messagesLoaded = false;
        }
        // 1秒后拉取公频消息内容
        syncDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    if (loadingMessages) {
                        return;
                    }
                    loadingMessages = true;

                    // breakpoint is read at each tick, so each request uses the cursor stored by
                    // the previous reply.
                    HttpManager.getInstance().listPublicTop(subjectId,
                            roomId, breakpoint, new MessageHistoryCallback(VoiceGroupPresenter.this, roomId));
                });
        // 2分钟后重新拉取房间信息
        scheduleRejoin(roomId);
    }


    /**
     * 换房
     *
     * @param subjectId 群聊互动 id
     */
    public void changeRoom(long subjectId, String withUid) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
            return;
        }
        if (isViewAttached()) {
            view.showLoading(view.getResources().getString(R.string.voice_group_change_room_loading), false);
        }
        // The join source is 1 when withUid is empty or null and 4 otherwise.
        HttpManager.getInstance().joinRoom(subjectId,
                withUid, null,
                TextUtils.isEmpty(withUid) ? 1 : 4,
                new ApiCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                if (!isViewAttached()) {
                    return;
                }
                // A failed change passes null to switchRoom.
                view.switchRoom(null);
            }

            @Override
            public void onSuccess(String response, JSONObject rawJson) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(response, VoiceGroupBean.class);
                if (serverBean.getCode() != 0) {
                    onFailure(serverBean.getCode(), serverBean.getMessage());
                    return;
                }
                VoiceGroupBean bean = serverBean.getData();
                startRetryCountdown(0);
                view.switchRoom(bean);
                enterRoom(bean);
            }
        });
    }
    public void changeRoom(long subjectId) {
        changeRoom(subjectId, null);
    }

    /**
     * Adds +10 for a user on the mic, +2 for a friend and +3 for an acquaintance, so a talking
     * acquaintance scores 13. A null room or user scores 0.
     */
    public static int compareUserPriority(VoiceGroupBean voiceGroupBean, UserBean userBean) {
        int priority = 0;
        if (voiceGroupBean == null || userBean == null) {
            return 0;
        }
        long userId = userBean.getUid();
        List<Long> friendUidList = voiceGroupBean.getFriendUidList();
        List<Long> otherUidList = voiceGroupBean.getAcquaintanceUidList();
        /*
         * 麦上用户 +10
         * 好友 +2
         * Acquaintance(CP) +3
         */
        if (userBean.isTalk()) {
            priority += 10; // 麦上用户优先级最高
        }
        if (friendUidList != null && friendUidList.contains(userId)) {
            priority += 2;
        }
        if (otherUidList != null && otherUidList.contains(userId)) {
            priority += 3;
        }
        return priority;
    }

    public void enterRoom(VoiceGroupBean bean) {
        enterRoom(bean, null);
    }

    /**
     * With args, the room is being restored: the cursor and messages come from the bundle, and the
     * heartbeat and joinTime are left alone. Without args it is a first entry: the voice countdown
     * stops, the heartbeat starts and joinTime is recorded for the 10-second countdown. Both paths
     * then call startSync; bean must not be null.
     */
    public void enterRoom(VoiceGroupBean bean, Bundle args) {
        if (view != null) {
            view.hideVoiceTip();
        }
        boolean isFirstLoad = true;
        if (args != null) {
            isFirstLoad = false;
            breakpoint = args.getString("breakpoint");
            ArrayList<VoiceGroupMsgBean> msgArrayList = args.getParcelableArrayList("msg");
            if (isViewAttached()) {
                view.appendMessages(bean.getRoomId(), msgArrayList);
            }
        } else {
            // 首次进入房间, 开启心跳
            stopSendCountdown();
            startHeartbeat();
            // 记录进入时间
            joinTime = System.currentTimeMillis();
        }
        //刷新房间信息
        startSync(bean.getSubjectId(), bean.getRoomId(), isFirstLoad);
    }

    /**
     * Adds at most one local notice (type -1) to tempMsgList, and only when neither list already
     * holds one. Its timestamp is that of the last entry in messages, or the current time when
     * messages is empty, so it sorts beside the newest message.
     */
    public void addLocalTipMessage(ArrayList<VoiceGroupMsgBean> messages, List<VoiceGroupMsgBean> tempMsgList) {
        for (VoiceGroupMsgBean msgBean : messages) {
            if (msgBean.type == -1) {
                return;
            }
        }
        for (VoiceGroupMsgBean msgBean : tempMsgList) {
            if (msgBean.type == -1) {
                // 已经存在公告了
                return;
            }
        }
        VoiceGroupMsgBean localTip = new VoiceGroupMsgBean();
        // 将公告插入到列表末尾
        localTip.timestamp = (messages.isEmpty()) ? System.currentTimeMillis() : messages.get(messages.size() - 1).timestamp;
        localTip.type = -1;
        localTip.title = AppContext.getInstance().getContext().getString(R.string.voice_group_local_msg_title);
        localTip.content = AppContext.getInstance().getContext().getString(R.string.voice_group_local_msg_content);
        localTip.localTitle = localTip.title;
        tempMsgList.add(localTip);
    }

    /**
     * Reloads room info and re-enters the attached view. A failure with errCode -1 only shows a
     * toast; any other failure leaves the room through the view, or through the player service
     * when no view is attached.
     */
    public void rejoinRoom(PlayerService mPlayerService, long roomId) {

        HttpManager.getInstance().getRoomInfo(roomId, new ApiCallback() {
            @Override
            public void onSuccess(String result, JSONObject rawJson) {
                super.onSuccess(result, rawJson);
                ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(result, VoiceGroupBean.class);
                if (serverBean.getCode() != 0) {
                    onFailure(serverBean.getCode(), serverBean.getMessage());
                    return;
                }
                if (isViewAttached()) {
                    VoiceGroupBean bean = serverBean.getData();
                    view.enterRoom(bean, false);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                ToastUtils.show(android.text.TextUtils.isEmpty(errMsg) ? AppContext.getInstance().getAppContext().getString(R.string.s_no_available_network) : errMsg);
                if (errCode == -1) {
                    return;
                }
                if (isViewAttached()) {
                    view.exitRoom();
                } else if (mPlayerService != null) {
                    mPlayerService.exitVoiceGroupNow();
                }
            }
        });
    }
}
