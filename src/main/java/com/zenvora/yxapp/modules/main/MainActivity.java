/*
 * Hosts the home shell: top bar, content pager and bottom bar. Above it sits an overlay container,
 * fl_content, that holds the splash, the interest guide or the theme panel in turn. initData binds
 * PlayerService, registers the socket call events and the RxBus subscriber, shows the splash and
 * keeps the launch intent. enterMain runs when the splash or interest guide ends. It reveals the
 * content once, starts MainPresenter's guide flow and replays any deep link parked in
 * pendingIntent. Call and match state moves between MainPresenter, the top bar, the content view
 * and MicActivity. releaseResources undoes each registration made in initData, initView and
 * onResume.
 */
package com.zenvora.yxapp.modules.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ResonanceCountBean;
import com.zenvora.yxapp.bean.ThemeListBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.LinkupForMeListActivity;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.login.view.fragment.WelcomeFragment;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.presenter.MainPresenter;
import com.zenvora.yxapp.modules.main.view.MainBottomView;
import com.zenvora.yxapp.modules.main.view.MainContentView;
import com.zenvora.yxapp.modules.main.view.MainTopView;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.modules.main.view.ResonanceActivity;
import com.zenvora.yxapp.modules.main.view.dialog.VoiceCallDialog;
import com.zenvora.yxapp.modules.main.view.fragment.InterestsFragment;
import com.zenvora.yxapp.modules.main.view.fragment.ThemeSelectFragment;
import com.zenvora.yxapp.modules.versionupdate.VersionUpdateActivity;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.thirdparty.nettyclient.constant.MessageType;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

/**
 * The launcher: shows the splash (WelcomeFragment) over the home shell, then the guide flow, and
 * routes the extras SchemeActivity sends (type im, voice_call, audio_group_list,
 * audio_group_room, link_up_list).
 */
public class MainActivity extends BaseActivity {

    /** Page of MainContentView's pager and tab of the home fragment that show the voice rooms. */
    private static final int PAGE_HOME = 1;
    private static final int TAB_ROOMS = 1;

    MainTopView mMainTopView;
    MainContentView mMainContentView;
    MainBottomView mMainBottomView;
    ImageView ivBg;
    RelativeLayout rlRoot;
    LinearLayout mLlEdit;
    EditText mEditText;
    ImageView msgInputIvSend;
    RelativeLayout chatRlBottom;
    FrameLayout flContent;
    FrameLayout mEntranceFl;
    SVGAImageView mEntranceSvga;
    TextView mResonanceCountTv;

    private MainPresenter presenter;
    /**
     * Null until onServiceConnected, and null again after a disconnect. Every use below checks for
     * null first, so the music and theme actions do nothing while the service is unbound.
     */
    private PlayerService playerService;
    private boolean welcomeShowing;
    /**
     * When false on the first entry, enterMain asks the presenter for the user info.
     * onUserInfoLoaded sets it to true.
     */
    private boolean loginState;
    private boolean tokenVerified;
    /**
     * Set on the first enterMain that passes the login check and never cleared, so the one-time
     * setup in enterMain runs once.
     */
    private boolean mainEntered;
    /** A deep link that arrived while the splash was showing; routed once main is entered. */
    private Intent pendingIntent;
    private ThemeSelectFragment themeSelectFragment;
    /**
     * Set by startMatchChat and cleared by onMicClosed. answerCall passes it on as is, so it is
     * null when no chat is running.
     */
    private MatchChatBean matchChat;
    private long serverTime;
    private int wantMeetCount;
    private final CallHelper callHelper = new CallHelper();

    /**
     * The top bar's music icon follows the background music (the views are gone once the screen is
     * destroyed). A chat the service ends reaches this screen as event 41 (onMessageEvent).
     */
    private final PlayerService.PlaybackListener playbackListener = new PlayerService.PlaybackListener() {
        @Override
        public void onMusicStart() {
            if (mMainTopView != null) {
                mMainTopView.startMusicRotation();
            }
        }

        @Override
        public void onMusicStop() {
            if (mMainTopView != null) {
                mMainTopView.showCloseIcon();
            }
        }

        @Override
        public void onChatEnd() {
        }
    };

    private final ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.LocalBinder) service).getService();
            // The listener is set before startBgmIfNeeded, so it is already in place for any
            // playback that call starts. The top bar then receives the service so it can show the
            // player state.
            playerService.setPlaybackListener(playbackListener);
            playerService.startBgmIfNeeded();
            if (mMainTopView != null) {
                mMainTopView.onPlayerChanged(playerService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not on unbindService. The top
            // bar gets null so it stops using the service.
            playerService = null;
            if (mMainTopView != null) {
                mMainTopView.onPlayerChanged(null);
            }
        }
    };

    /**
     * Voice call invitations, answers and cancels pushed over the IM socket: the incoming-call
     * dialog, and the call screen of a call this user placed.
     */
    private static final int[] CALL_EVENTS = {MessageType.TYPE_VOICE_CALL_INVITE, MessageType.TYPE_VOICE_CALL_SUCCESS,
            MessageType.TYPE_VOICE_CALL_CANCEL};
    /**
     * Posts to the UI thread because the presenter's handlers touch views and dialogs. An event
     * whose object is not a SingleMessage, or whose parse gives null, is ignored.
     */
    private final NettyEventListener callListener = event -> {
        VoiceCallBean call = event.obj instanceof SingleMessage
                ? JsonUtils.fromJson(((SingleMessage) event.obj).getContent(), VoiceCallBean.class) : null;
        if (call != null) {
            runOnUiThread(() -> {
                if (event.msgType == MessageType.TYPE_VOICE_CALL_INVITE) {
                    presenter.checkIncomingCall(call);
                } else if (event.msgType == MessageType.TYPE_VOICE_CALL_SUCCESS) {
                    // The same JSON content is parsed a second time, as MatchChatBean, for the
                    // answered call.
                    presenter.callAnswered(JsonUtils.fromJson(((SingleMessage) event.obj).getContent(), MatchChatBean.class));
                } else {
                    // Only the cancel type reaches this branch, since CALL_EVENTS registers just
                    // these three types; it needs only the channel id.
                    presenter.updateCallStatus(call.getChannelId());
                }
            });
        }
    };

    /** The call the user is in, as far as the home screen knows it. */
    public static class CallHelper {
        public VoiceCallBean getCurrentCall() {
            // The current call is held by the FloatViewManager singleton. This activity keeps no
            // copy, so every call reads the latest state.
            return FloatViewManager.getInstance().getVoiceCall();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new MainPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        // Hidden at start. showTimelineHi clears the text and hides it again.
        mLlEdit.setVisibility(View.GONE);
        // The pages (messages, home, mine) load the signed-in user's data once their pager lays
        // out: kept hidden until enterMain has a session, so the splash sends no signed-in calls.
        mMainContentView.setVisibility(View.GONE);
        mEntranceFl.setOnClickListener(v -> ResonanceActivity.start(this));
        // Links the bottom bar to the content pager, which must exist before the bottom bar is
        // attached.
        mMainBottomView.attach(mMainContentView);
        // IMManager's callback is set here and again in onResume, and removed in releaseResources.
        IMManager.getInstance().setCallback(mMainContentView);
        // With no saved theme, no background picture is loaded.
        ThemeListBean theme = PrefsManager.getInstance().getCurrentTheme();
        if (theme != null) {
            GlideUtils.loadBlurred(this, theme.getUrl(), ivBg);
        }
    }

    /** A chat takes IMManager's callback while it is open; the home screen takes it back. */
    @Override
    protected void onResume() {
        super.onResume();
        IMManager.getInstance().setCallback(mMainContentView);
    }

    @Override
    public void initData() {
        // BIND_AUTO_CREATE starts the service if it is not running. The connection is released in
        // releaseResources.
        bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
        // The same CALL_EVENTS array is passed to unRegisterNettyListener, so exactly these types
        // are dropped later.
        NettyClient.getInstance().registerNettyListener(callListener, CALL_EVENTS);
        RxBusHelper.register2(this);
        setWelcomeShowing(true);
        // commitNow runs the transaction at once, so the splash already fills fl_content when
        // initData returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, WelcomeFragment.newInstance())
                .commitNow();
        // The launch intent is parked, not routed, so its extras are acted on only after
        // enterMain. A plain launch without a "type" extra then routes to nothing.
        pendingIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        // Before main is entered, the newest intent overwrites any parked one. For example, two
        // deep links during the splash leave only the second to be routed.
        if (welcomeShowing || !mainEntered) {
            pendingIntent = intent;
        } else {
            routeIntent(intent);
        }
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detachView();
        }
        if (mMainTopView != null) {
            mMainTopView.releasePresenter();
            mMainTopView.onDestroy();
        }
        if (mMainContentView != null) {
            IMManager.getInstance().removeCallback(mMainContentView);
            mMainContentView.onDestroy();
        }
        NettyClient.getInstance().unRegisterNettyListener(callListener, CALL_EVENTS);
        RxBusHelper.unregister2(this);
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound, so
            // the exception is caught here.
            unbindService(playerConnection);
        } catch (IllegalArgumentException ignored) {
            // never bound
        }
    }

    /** Event 41: the service stopped a chat (left through its screen or ended), so home may match again. */
    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {
        // Event codes other than 41 and 83 are ignored.
        if (eventMessage.what == 41) {
            onMicClosed();
        } else if (eventMessage.what == 83) {
            // the server's theme became the first one: its picture goes behind the home screen
            changeTheme(false, PrefsManager.getInstance().getCurrentTheme());
        }
    }

    public void setWelcomeShowing(boolean showing) {
        welcomeShowing = showing;
    }

    public void setLoginState(boolean loggedIn) {
        loginState = loggedIn;
    }

    public void setTokenVerified(boolean verified) {
        tokenVerified = verified;
    }

    /**
     * Called when the splash or the interest guide is done: takes the overlay away, sends a user
     * without a token to registration, and otherwise starts the home screen and the guide flow.
     */
    public void enterMain() {
        // The overlay is removed even for a user without a token. In that case the method returns
        // before anything else, mainEntered stays false, and a later call runs the first-entry
        // setup again.
        removeOverlay();
        if (!LoginManager.ensureLogin()) {
            return;
        }
        // Only the first entry reveals the content, fetches the config, checks for an update,
        // loads the user info and reloads data. Later calls, such as the one after the interest
        // guide, only restart the guide flow and route a parked intent.
        boolean first = !mainEntered;
        mainEntered = true;
        if (first) {
            mMainContentView.setVisibility(View.VISIBLE);
            MainPresenter.fetchGeneralConfig();
            VersionUpdateActivity.checkUpdate();
            if (!loginState) {
                presenter.loadUserInfo();
            }
            mMainContentView.reloadData();
        }
        // Receives false on the first entry and true on every later one.
        presenter.startGuideFlow(!first);
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            // The field is cleared before routing, so the same intent is never routed twice. From
            // now on, onNewIntent routes new intents directly.
            pendingIntent = null;
            routeIntent(intent);
        }
    }

    /** Opens the screen a deep link's extras ask for. */
    private void routeIntent(Intent intent) {
        // A null intent, or one without a "type" extra, does nothing.
        String type = intent == null ? null : intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        switch (type) {
            case "im":
                String uid = intent.getStringExtra("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // The content switches to page 0 first, so leaving the chat returns to that
                    // page.
                    mMainContentView.setCurrentPage(0);
                    ChatActivity.start(this, Long.parseLong(uid), intent.getStringExtra("name"), intent.getStringExtra("avatar"));
                }
                break;
            case "voice_call":
                VoiceCallBean call = intent.getParcelableExtra("call");
                if (call != null) {
                    // The call is not opened here; it is handed to the presenter to schedule.
                    presenter.scheduleCall(call);
                }
                break;
            case "audio_group_list":
                mMainContentView.setCurrentPage(PAGE_HOME);
                mMainContentView.setTimelineIndex(TAB_ROOMS);
                break;
            case "audio_group_room":
                mMainContentView.setCurrentPage(PAGE_HOME);
                mMainContentView.setTimelineIndex(TAB_ROOMS);
                // roomId and subjectId fall back to -1 when the extras are absent.
                VoiceGroupPresenter.joinRoom(intent.getLongExtra("roomId", -1), intent.getLongExtra("subjectId", -1), 0);
                break;
            case "link_up_list":
                LinkupForMeListActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void showOverlay(Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such a transaction
        // can be lost when the state is restored. The same holds for removeOverlay.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    private void removeOverlay() {
        // Removes whatever fl_content holds: the splash, the interest guide or the theme panel.
        // Clearing themeSelectFragment stops toggleBgm from updating a panel that is gone.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        themeSelectFragment = null;
    }

    public void showInterestGuide() {
        showOverlay(InterestsFragment.newInstance());
    }

    public void showTimelineGuide() {
        GuideManager.showMainGuide(this, rlRoot);
    }

    public void showRecordGuide() {
        GuideManager.showFlipGuide(rlRoot);
    }

    public void onGuideFlowFinished(boolean fromGuide) {
        // The top bar is marked ready before the resonance count is requested.
        mMainTopView.setReady(true);
        presenter.loadResonanceCount();
    }

    public void onUserInfoLoaded() {
        loginState = true;
    }

    public void setWantMeetCount(int count) {
        wantMeetCount = count;
        mMainContentView.setMessageIndex(count);
    }

    public void setServerTime(long time) {
        serverTime = time;
    }

    public void setResonanceCount(ResonanceCountBean bean) {
        int count = bean.getCount();
        mResonanceCountTv.setText(String.valueOf(count));
        // The badge shows only for a count above 0; 0 or a negative count hides it.
        mResonanceCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the detail of a feed card. */
    public void showTimelineDetail(TimelineBean bean) {
        // A null card, or a type DynamicDetailActivity does not support, opens nothing.
        if (bean != null && DynamicDetailActivity.isSupportedType(bean.getType())) {
            DynamicDetailActivity.start(this, bean);
        }
    }

    public void showTimelineHi(TimelineBean timelineBean, String content) {
        mEditText.setText("");
        mLlEdit.setVisibility(View.GONE);
    }

    public CallHelper getCallHelper() {
        return callHelper;
    }

    /** Answers an incoming call from the call dialog. */
    public void answerCall(VoiceCallBean call) {
        // matchChat is null here when no chat has started.
        presenter.handleMatch(matchChat, call);
    }

    public void onAnswerCallFailed() {
        VoiceCallDialog.dismissIfSameChannel(null);
    }

    public void prepareForCall() {
        mMainTopView.enableMatch(false, false);
    }

    public void onMicClosed() {
        // Reached from event 41 and from onMatchStatusError. It clears the chat and stops it in
        // both views.
        matchChat = null;
        mMainTopView.stopChat();
        mMainContentView.stopChat();
    }

    public void startMatchChat(MatchChatBean bean) {
        // Both views get the same bean before MicActivity opens.
        matchChat = bean;
        mMainTopView.startChat(bean);
        mMainContentView.startChat(bean);
        MicActivity.start(this, bean);
    }

    /** Quick match from the voice room list. */
    public void openMatch() {
        mMainTopView.enableMatch(true, true);
    }

    /** The match screen's cancel button. */
    public void finishMatch() {
        mMainTopView.enableMatch(false, true);
    }

    /** BGM button while music plays: the theme and music panel. */
    public void showThemeSelect() {
        // The panel opens with the current music state, which is false while the service is
        // unbound.
        themeSelectFragment = ThemeSelectFragment.newInstance(playerService != null && playerService.isBgmStarted());
        showOverlay(themeSelectFragment);
    }

    /** Shows the match screen. */
    public void showMatchScreen() {
        MatchActivity.start(this);
    }

    /** Match status went wrong while not matching: the chat is over, in the service too. */
    public void onMatchStatusError() {
        if (playerService != null) {
            // The service stops the match and voice before the local views are reset.
            playerService.stopMatchAndVoice();
        }
        onMicClosed();
    }

    /** Matching on: the resonance entrance makes room for the match state. */
    public void hideResonanceEntrance() {
        mEntranceFl.setVisibility(View.GONE);
    }

    /** Matching off. */
    public void showResonanceEntrance() {
        mEntranceFl.setVisibility(View.VISIBLE);
    }

    public void closeThemeSelect() {
        removeOverlay();
    }

    public void toggleBgm() {
        if (playerService == null) {
            return;
        }
        playerService.toggleBgm();
        // After a toggle, the top bar and any open theme panel are refreshed with the new state.
        mMainTopView.onPlayerChanged(playerService);
        if (themeSelectFragment != null) {
            themeSelectFragment.setBgmOpen(playerService.isBgmStarted());
        }
    }

    public void changeTheme(boolean changeMusic, ThemeListBean theme) {
        if (theme == null) {
            return;
        }
        // The theme is saved so that initView loads it on the next launch. The background always
        // changes, but the music changes only when changeMusic is true and the service is bound.
        // Event 83 passes false, so it changes just the picture.
        PrefsManager.getInstance().setCurrentTheme(theme);
        GlideUtils.loadBlurred(this, theme.getUrl(), ivBg);
        if (changeMusic && playerService != null) {
            playerService.changeTheme(theme.getId());
            mMainTopView.onPlayerChanged(playerService);
        }
    }
}
