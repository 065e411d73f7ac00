/*
 * Runs the app's audio from one long-lived bound service: a themed background-music loop, one-off
 * tracks fetched by id, one-to-one matched voice chats and multi-user voice rooms, the last two
 * through AudioEngine. A static instance, set in onCreate and cleared in releaseAll, lets static
 * helpers reach the running service. The fields bgmStarted, resumeAfterStop and the playFlags
 * bitmask decide which player owns the output and whether background music comes back when a
 * track, chat or room ends. A three-thread scheduler preloads the next song, switches to it, and
 * sends a 10-second heartbeat during a chat or room. Foreground mode with wake and Wi-Fi locks,
 * socket room events and server logging all work off this same state.
 */
package com.zenvora.yxapp.modules.main.music;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MatchDurationBean;
import com.zenvora.yxapp.bean.MusicBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ThemeListBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.bean.socket.VoiceGroupEventBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.voice.AudioEngine;
import com.zenvora.yxapp.voice.ResultCallback;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.media.player.MusicPlayerManager.OnCompleteListener;
import com.zenvora.yxapp.widget.dialog.DialogManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.view.dialog.WantMeetDlg;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.thirdparty.nettyclient.constant.MessageType;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.modules.voice.VoiceGroupActivity;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import common.app.debug.log.DebugLogger;

/**
 * Implements Runnable so the service itself can be handed to the scheduler: run() fetches the song
 * that follows the current one, shortly before the current one ends.
 */
public class PlayerService extends Service implements Runnable {
    private static final String TAG = "PlayerService";
    /**
     * Lead time in milliseconds: the next song is requested this long before the current song's
     * remaining time runs out.
     */
    private static final int PRE_LOAD_COUNT = 5000;
    /**
     * Bit set as soon as a one-off track is requested, before its URL is known.
     */
    private static final int MUSIC_PLAY_FLAG = 1;
    /**
     * Bit set once the one-off track's play URL has arrived and playback was started; both bits
     * together mean isFullyPlaying, either bit means isMusicPlaying.
     */
    private static final int MUSIC_PARSE_FLAG = 2;
    //语音聊天/背景音乐播放
    private static volatile PlayerService instance;
    /**
     * Channel ids whose want-meet dialog was already queued, so each channel gets it at most once
     * until removeShownChannel drops the id.
     */
    private static Set<String> shownChannelIds = new HashSet<>();
    private PlaybackListener playbackListener;
    /**
     * Non-null only while the user is in a voice room; read from socket and RTC callbacks, hence
     * volatile.
     */
    private volatile VoiceGroupBean voiceGroup;
    private ResultCallback<SparseIntArray> volumeCallback;
    private OnCompleteListener completeCallback;
    /**
     * Pending preload of the next song (this service's run()), cancelled whenever playback
     * restarts or stops.
     */
    private ScheduledFuture<?> nextMusicFuture;
    /**
     * Pending switch to the preloaded song, due when the current song's remaining time is up.
     */
    private ScheduledFuture<?> stopFuture;
    /**
     * Repeating 10-second heartbeat for the active match chat or voice room.
     */
    private ScheduledFuture<?> heartFuture;
    private String currentUrl;
    private AudioEngine mEngine;
    /**
     * True while background music is meant to be on; stopChat, startMatchChat and joinVoiceGroup
     * read it to decide whether to restart music afterwards.
     */
    private volatile boolean bgmStarted;
    /**
     * Wall-clock start of the current background song, used by startBgm to work out how much of it
     * is left.
     */
    private long bgmStartTime;
    /**
     * The active matched chat, or null; set in startMatchChat and cleared by stopChat.
     */
    private volatile MatchChatBean matchChat;
    /**
     * Shared by preload, song switch and heartbeat tasks; onCreate sets remove-on-cancel so
     * cancelled futures leave the queue at once.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    //当前播放的背景歌曲
    private final MusicBean bgmMusic = new MusicBean();
    //下首播放的背景歌曲
    private final MusicBean nextMusic = new MusicBean();
    /**
     * Handed out by onBind; gives bound clients direct access to this service instance.
     */
    private final LocalBinder binder = new LocalBinder();
    /**
     * Local talk state, flipped by toggleTalk and cleared in stopChat.
     */
    private final AtomicBoolean talking = new AtomicBoolean(false);
    /**
     * MIN_VALUE means no theme was loaded; startBgm and run() replace it with 1 before any song
     * request.
     */
    private int themeId = Integer.MIN_VALUE;
    /**
     * Set by the RTC join-success callback; stopChat only restarts background music when a channel
     * was really joined.
     */
    private volatile boolean joinedChannel = false;
    private PowerManager.WakeLock wakeLock = null;
    private WifiManager.WifiLock wifiLock;
    /**
     * Guards enterForeground and exitForeground so locks and the notification are set up and torn
     * down once per cycle.
     */
    private boolean foregroundStarted = false;
    /**
     * Fills bgmMusic and starts playing it; used when a new current song is needed.
     */
    private final MusicRequestCallback autoPlayCallback = new MusicRequestCallback(true, bgmMusic);
    /**
     * Fills nextMusic only, never starting playback; used by the 5-second preload.
     */
    private final MusicRequestCallback nextMusicCallback = new MusicRequestCallback(false, nextMusic);
    /**
     * Set in onDestroy so startBgm and startBgmPlayback stop touching the player after teardown.
     */
    private boolean destroyed = false;
    /**
     * Posts playback changes to the main thread: message 1 calls onMusicStart, message 2 calls
     * onMusicStop, so the listener runs on the main looper whichever thread started or stopped the
     * music.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                if (playbackListener != null) {
                    playbackListener.onMusicStart();
                }
            } else if (what == 2 && playbackListener != null) {
                playbackListener.onMusicStop();
            }
        }
    };
    /**
     * True while enterForeground is looping silence.wav; exitForeground releases the player only
     * in that case.
     */
    private boolean silencePlaying = false;
    /**
     * Time of the last heartbeat response; 0 means no heartbeat yet, which refreshActivity treats
     * as a fresh start.
     */
    private long lastHeartTime = 0L;
    /**
     * Set by the player error listener during background playback and read and cleared by the
     * completion listener.
     */
    private boolean bgmError = false;
    /**
     * Consecutive background playback errors; a clean completion resets it to 0.
     */
    private int errorCount = 0;
    /**
     * Cleared when the user switches music off; autoPlayCallback then stores a fetched song
     * without playing it.
     */
    private boolean autoPlay = true;
    /**
     * Whether background music should restart once a one-off track or voice room ends.
     */
    private boolean resumeAfterStop = false;
    /**
     * Speaking volume per RTC uid, with key 0 standing for the local user; isUserSpeaking compares
     * entries against 30.
     */
    private final SparseIntArray volumes = new SparseIntArray();
    /**
     * Bitmask of MUSIC_PLAY_FLAG and MUSIC_PARSE_FLAG for the one-off track.
     */
    private int playFlags = 0;

    /**
     * Ends the current match: a voice call is first hung up on the server, and the match-duration
     * request is sent with postNow set in both outcomes. Otherwise it is sent directly. The
     * listener's onChatEnd fires only if a match existed. stopMatchAndVoice then tears down the
     * engine and clears matchChat. The match is copied to a local first because the hang-up
     * callback runs after matchChat is gone.
     */
    private synchronized void endMatchChat() {
        if (matchChat != null) {
            MatchChatBean messageLocal = matchChat;
            if (messageLocal.isVoiceCall()) {
                HttpManager.getInstance().hangUpVoice(messageLocal.getChannelId(), new ApiCallback() {
                    @Override
                    public void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        requestMatchDuration(messageLocal, true);
                    }

                    @Override
                    public void onSuccess(String res, JSONObject fromCache) {
                        super.onSuccess(res, fromCache);
                        requestMatchDuration(messageLocal, true);
                    }
                });
            } else {
                requestMatchDuration(messageLocal, true);
            }
        }
        if (playbackListener != null && matchChat != null) {
            playbackListener.onChatEnd();
        }
        stopMatchAndVoice();
    }

    /**
     * Stops the one-off track with checkResume set, so background music restarts if
     * resumeAfterStop was recorded.
     */
    public static void stopPlayMusicOnce() {
        stopPlayMusicStatic(true);
    }

    /**
     * Same effect as stopPlayMusicOnce: stops the one-off track and lets background music resume.
     */
    public static void stopMusic() {
        stopPlayMusicStatic(true);
    }

    /**
     * This wrapper and the next three read instance once into a local, so a concurrent releaseAll
     * cannot null it between the check and the call.
     */
    public static void resumeMusic() {
        PlayerService service = instance;
        if (service != null) {
            service.resumePlayer();
        }
    }

    public static void pauseMusic() {
        PlayerService service = instance;
        if (service != null) {
            service.pausePlayer();
        }
    }

    public static void tryStartBgm() {
        PlayerService service = instance;
        if (service != null) {
            service.startBgmDefault();
        }
    }

    public static void stopBgmStatic() {
        PlayerService service = instance;
        if (service != null) {
            service.stopBgm();
        }
    }

    /**
     * Resumes only a one-off track whose URL was resolved and started; does nothing for background
     * music or a track still waiting for its URL.
     */
    private void resumePlayer() {
        if (isFullyPlaying()) {
            MusicPlayerManager.getInstance().resume();
        }
    }

    private void pausePlayer() {
        if (isFullyPlaying()) {
            MusicPlayerManager.getInstance().pause();
        }
    }

    /**
     * Starts bgmMusic from its stored offset, mixed through the RTC engine during a match chat or
     * on the plain player otherwise. It then schedules two tasks: the next-song preload and the
     * switch to that song. It returns early with no URL or after onDestroy.
     */
    private void startBgmPlayback() {
        final String url = bgmMusic.url;
        if (TextUtils.isEmpty(url) || destroyed) {
            return;
        }
        //当前正在播放一次性音乐时，需停掉播放
        if (isMusicPlaying()) {
            // Clearing the flag first keeps the one-off stop from restarting background music,
            // which is about to start here anyway.
            resumeAfterStop = false;
            stopPlayMusic(false);
            MusicHelper.playingUrl = "";
        }

        // Stops the old song, and with it its scheduled tasks, before the new one begins.
        if (bgmStarted) {
            stopBgm();
        }
        LogUtils.info(TAG, "_startBgm <====" + url);
        bgmStarted = true;
        // Persists the current song as JSON so other code can read what is playing.
        PrefsManager.getInstance().setCurrentMusic(JsonUtils.toJson(bgmMusic));
        int offset = bgmMusic.offset;
        bgmStartTime = System.currentTimeMillis();
        if (mEngine != null) {
            // During a match the song goes through the engine's mixer instead of the plain player.
            mEngine.startMusic(url, 1, offset);
        } else {
            bgmError = false;
            // The error listener marks the failure and counts it. If the completion listener then
            // runs, it fetches a fresh song while errorCount is at most 2. Trace: errors 1 and 2
            // each retry, error 3 does not. A clean finish resets the count.
            MusicPlayerManager.getInstance().setErrorListener((mp, what, extra) -> {
                bgmError = true;
                errorCount++;
                return false;
            });
            MusicPlayerManager.getInstance().setCompletionListener(() -> {
                if (bgmError && bgmStarted && errorCount <= 2) {
                    //重试下
                    startBgm(true);
                }
                if (!bgmError) {
                    errorCount = 0;
                }
                bgmError = false;
            });
            MusicPlayerManager.getInstance().play(url, false, offset);
        }
        // Recorded for the stop log in stopBgmPlayback.
        currentUrl = url;
        // Notifies onMusicStart on the main thread.
        handler.sendEmptyMessage(1);
        // Drops tasks from a previous song so two switch timers never run at once.
        cancelNextMusic();
        //提前加载5s 下一首
        int remaining = bgmMusic.duration - bgmMusic.offset;
        long delay = Math.max(remaining, PRE_LOAD_COUNT) - PRE_LOAD_COUNT;
        nextMusicFuture = scheduler.schedule(this, delay, TimeUnit.MILLISECONDS);
        //播放完成后换新一首
        if (remaining <= 0) {
            //未值取到数据，需请求新的数据，不应该走到这里
            startBgmDefault();
        } else {
            // When the time left runs out, applyNextMusic swaps in the preloaded song and starts
            // it.
            stopFuture = scheduler.schedule(this::applyNextMusic, remaining, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Cancels the preload and switch tasks first so a pending switch cannot restart music. It then
     * stops the engine mix during a match, or stops, resets and releases the plain player. Finally
     * it notifies onMusicStop.
     */
    private void stopBgmPlayback() {
        cancelNextMusic();
        LogUtils.info(TAG, "stopBGM <====" + currentUrl);
        bgmStarted = false;
        if (mEngine != null) {
            mEngine.stopMusic();
        } else {
            MusicPlayerManager.getInstance().stop();
            MusicPlayerManager.getInstance().reset();
            MusicPlayerManager.getInstance().release();
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * cancel(true) also interrupts a task that is already running. Both fields are nulled so later
     * checks see nothing pending.
     */
    private void cancelNextMusic() {
        DebugLogger.debug(TAG, "cancel next music play & next music pre load");
        if (nextMusicFuture != null) {
            nextMusicFuture.cancel(true);
            nextMusicFuture = null;
        }
        if (stopFuture != null) {
            stopFuture.cancel(true);
            stopFuture = null;
        }
    }

    /**
     * Also resets lastHeartTime so the next refreshActivity starts its 60-second gap check fresh.
     */
    private synchronized void cancelHeartbeat() {
        if (heartFuture != null) {
            DebugLogger.debug(TAG, "cancelHeart heart/mic");
            heartFuture.cancel(true);
            heartFuture = null;
        }
        lastHeartTime = 0;
    }

    /**
     * Keeps the current song if any of it is left; otherwise it fetches a new one.
     */
    public void startBgmDefault() {
        startBgm(false);
    }

    /**
     * Starts music only when it is not already on and the saved toggle is on.
     */
    public void startBgmIfNeeded() {
        if (isBgmStarted()) {
            return;
        }
        boolean bgmEnabled = PrefsManager.getInstance().isMusicToggleState();
        if (bgmEnabled) {
            startBgmDefault();
        }
    }

    /**
     * Goes foreground only while music plays or an RTC channel is joined. It holds a partial wake
     * lock and a Wi-Fi lock, both non-reference-counted so one release frees each. It then shows a
     * low-importance notification that opens the main screen.
     */
    public void enterForeground() {
        if (!foregroundStarted) {
            if (bgmStarted || joinedChannel) {
                foregroundStarted = true;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "com.zenvora.yxapp:PLock");
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();

                WifiManager wifiman = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiman.createWifiLock("com.zenvora.yxapp:WLock");
                wifiLock.setReferenceCounted(false);
                wifiLock.acquire();

                Notification.Builder builder = new Notification.Builder(getApplicationContext());

                Intent nfIntent = new Intent(Intent.ACTION_MAIN);
                nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                nfIntent.setClass(this, MainActivity.class);
                nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                String channelId = getPackageName();
                // Notification channels exist from Android O; the package name serves as the
                // channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, "PlayerService", NotificationManager.IMPORTANCE_LOW);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);
                }
                builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, nfIntent, 0))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.service_notify_content, getString(R.string.app_name)))
                        .setSmallIcon(R.mipmap.ic_small_icon)
                        .setWhen(System.currentTimeMillis())
                        .setOnlyAlertOnce(true);
                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setChannelId(channelId);
                }
                Notification notif = builder.build();
                notif.defaults = Notification.DEFAULT_SOUND;
                // Uses fixed notification id 101010. setOnlyAlertOnce keeps later updates from
                // making the default sound again.
                startForeground(101010, notif);
                LogUtils.info(TAG, "startForeground");
                // Logs code 100 only when a uid is stored, meaning getUid2 is not -1;
                // exitForeground logs 101 the same way.
                if (PrefsManager.getInstance().getUid2() != -1) {
                    HttpManager.getInstance().logBasicWithUid(100);
                }
                if (!bgmStarted && voiceGroup != null) {
                    //在语音群中且未播放背景音乐时，循环播放一段静音
                    try {
                        // Loops the silence.wav asset on the shared player. A failure is only
                        // logged, and silencePlaying stays false.
                        AssetFileDescriptor fd = getApplication().getAssets().openFd("silence.wav");
                        MusicPlayerManager.getInstance().playFd(fd, null, true, 0);
                        silencePlaying = true;
                    } catch (Throwable e) {
                        LogUtils.error(TAG, "PLAY SILENCE", e);
                    }
                }
            }
        }
    }

    /**
     * Returns the same LocalBinder to every client.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind ====>");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes the instance before anything else so the static wrappers can reach the
        // service.
        PlayerService.instance = this;
        destroyed = false;
        // Lets cancelled preload, switch and heartbeat tasks leave the scheduler queue at once
        // instead of waiting for their delay.
        if (scheduler instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) scheduler).setRemoveOnCancelPolicy(true);
        }
        SoundEffectPlayer.init(this);
        // Restores the saved theme so the first song request uses it; otherwise themeId keeps its
        // MIN_VALUE sentinel.
        ThemeListBean theme = PrefsManager.getInstance().getCurrentTheme();
        if (theme != null) {
            themeId = theme.getId();
        }
        // Subscribes to the room and match socket events listed in ROOM_EVENTS; onDestroy
        // unsubscribes the same list.
        NettyClient.getInstance().registerNettyListener(roomEventListener, ROOM_EVENTS);
    }

    // Room events about the user in the room (shut up, banned, unbanned, kicked out, room closed,
    // system message): the room screen listens only to 12001-12004, these reach the room while it
    // is shown or shrunk to its float view.
    // A match found (10009) opens the matched voice chat through the home screen.
    private static final int[] ROOM_EVENTS = {MessageType.VOICE_GROUP_SHUT_UP_ME, MessageType.VOICE_GROUP_BAN_ME,
            MessageType.VOICE_GROUP_UN_BAN_ME, MessageType.VOICE_GROUP_KICK_OUT, MessageType.VOICE_GROUP_CLOSED_ROOM,
            MessageType.VOICE_GROUP_SYSTEM_MSG, MessageType.TYPE_MATCH_SUCCESS};
    /**
     * Ignores events whose payload is not a SingleMessage. A match success is parsed and handed to
     * the home screen on the main thread, if that screen is alive. Other events are parsed as room
     * events and act only on the room the user is currently in, matched by room id. voiceGroup is
     * read once into a local because it can change on another thread.
     */
    private final NettyEventListener roomEventListener = event -> {
        if (event == null || !(event.obj instanceof SingleMessage)) {
            return;
        }
        int type = event.msgType;
        if (type == MessageType.TYPE_MATCH_SUCCESS) {
            MatchChatBean match = JsonUtils.fromJson(((SingleMessage) event.obj).getContent(), MatchChatBean.class);
            MainActivity main = AppContext.getInstance().findActivity(MainActivity.class);
            if (match != null && main != null) {
                ThreadUtils.runOnMain(() -> main.startMatchChat(match));
            }
            return;
        }
        VoiceGroupEventBean bean = JsonUtils.fromJson(((SingleMessage) event.obj).getContent(), VoiceGroupEventBean.class);
        VoiceGroupBean room = voiceGroup;
        if (bean == null || room == null || room.getRoomId() != bean.getRoomId()) {
            return;
        }
        ThreadUtils.runOnMain(() -> {
            // Being silenced or banned drops the user to audience role through onVoiceGroupEvent.
            if (type == MessageType.VOICE_GROUP_SHUT_UP_ME || type == MessageType.VOICE_GROUP_BAN_ME) {
                onVoiceGroupEvent(bean);
            } else if (type == MessageType.VOICE_GROUP_KICK_OUT || type == MessageType.VOICE_GROUP_CLOSED_ROOM) {
                ToastUtils.showToast(bean.getContent());
                VoiceGroupActivity activity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
                if (activity != null && !activity.isFinishing()) {
                    activity.exitRoom();
                } else {
                    exitVoiceGroupNow();
                    if (FloatViewManager.getInstance().isVoiceGroupShowing()) {
                        FloatViewManager.getInstance().destroyCurrent();
                    }
                }
            } else {
                // Unban and system messages only show their text.
                ToastUtils.showToast(bean.getContent());
            }
        });
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so any callback that fires during teardown cannot start background music
        // again.
        destroyed = true;
        NettyClient.getInstance().unRegisterNettyListener(roomEventListener, ROOM_EVENTS);
        releaseAll();
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind <====");
        return super.onUnbind(intent);
    }

    public void stopBgm() {
        stopBgmPlayback();
    }

    /**
     * Stops with the flag set, so the end-of-chat event is posted and background music may
     * restart.
     */
    public synchronized void stopMatchAndVoice() {
        stopChat(true);
    }

    /**
     * Releases the locks only if held, removes the notification, and logs code 101 when a uid is
     * stored. refreshActivity then resets the heartbeat gap check, and the silence loop's player
     * is released if it was running.
     */
    public void exitForeground() {
        if (!foregroundStarted) {
            return;
        }
        foregroundStarted = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        wakeLock = null;
        wifiLock = null;
        stopForeground(true);
        LogUtils.info(TAG, "stopForeground");
        if (PrefsManager.getInstance().getUid2() != -1) {
            HttpManager.getInstance().logBasicWithUid(101);
        }
        refreshActivity();
        if (silencePlaying) {
            silencePlaying = false;
            MusicPlayerManager.getInstance().release();
        }
    }

    /**
     * Preload step: asks for the song after the current one, starting from the current song's
     * breakpoint. nextMusicCallback stores the result in nextMusic without playing it.
     */
    @Override
    public void run() {
        if (themeId == Integer.MIN_VALUE) {
            themeId = 1;
        }
        HttpManager.getInstance().getMusicNext(themeId, bgmMusic.breakpoint, nextMusicCallback);
    }

    /**
     * Flips music and saves the choice. The autoPlay field also stops an in-flight song request
     * from starting playback after the user turned music off.
     */
    public void toggleBgm() {
        if (bgmStarted) {
            autoPlay = false;
            stopBgm();
            PrefsManager.getInstance().setMusicToggleState(false);
        } else {
            autoPlay = true;
            startBgmDefault();
            PrefsManager.getInstance().setMusicToggleState(true);
        }
    }

    /**
     * Flips the talk flag and hands the new value to muteLocalAudio while an engine exists.
     */
    public void toggleTalk() {
        talking.set(!isTalking());
        final boolean isTalking = isTalking();
        if (mEngine != null) {
            mEngine.muteLocalAudio(isTalking);
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        LogUtils.info(TAG, "unbindService ====>");
    }

    /**
     * Needs a login token and a live service. Example: duration 200000, offset 20000 and 60000 ms
     * since start leave 120000 ms, so the current URL replays from its stored offset. When no time
     * is left, no URL is set, or resetCurrent is true, a new song is requested from breakpoint 0
     * and autoPlayCallback starts it.
     */
    private void startBgm(boolean resetCurrent) {

        if (TextUtils.isEmpty(PrefsManager.getInstance().getToken2()) || destroyed) {
            return;
        }
        LogUtils.info(TAG, "startBGM : " + themeId);
        if (themeId == Integer.MIN_VALUE) {
            themeId = 1;
        }
        long passed = System.currentTimeMillis() - bgmStartTime;
        String url = bgmMusic.url;
        long left = bgmMusic.duration - bgmMusic.offset - passed;
        if (TextUtils.isEmpty(url) || left <= 0 || resetCurrent) {
            HttpManager.getInstance().getMusicNext(themeId, 0, autoPlayCallback);
        } else {
            startBgmPlayback();
        }
    }

    /**
     * Runs on a scheduler thread every 10 seconds. During a match it calls leaveMatchChannel with
     * the match; in a room it sends the room heartbeat; otherwise it does nothing.
     */
    public void sendHeartbeat() {
        if (matchChat != null) {
            leaveMatchChannel(matchChat);
        } else if (voiceGroup != null) {
            sendGroupHeartbeat(voiceGroup);
        }
    }

    public boolean isBgmStarted() {
        return bgmStarted;
    }

    /**
     * Role 1 is the broadcaster role, the value switchRole passes when going on mic.
     */
    public boolean isBroadcaster() {
        return mEngine != null && mEngine.getRole() == 1;
    }

    /**
     * Copies the preloaded song into bgmMusic only when one arrived; otherwise the current song
     * replays. Playback restarts only while music is still meant to be on.
     */
    public void applyNextMusic() {
        if (!TextUtils.isEmpty(nextMusic.url)) {
            bgmMusic.update(nextMusic);
        }
        if (bgmStarted) {
            startBgmPlayback();
        }
    }

    /**
     * Order matters. The listener is cleared so the stops below do not notify it, and bgmStarted
     * is cleared so stopChat does not restart music. Locks, chat, music, socket, scheduled tasks
     * and sound effects are then released, and instance is cleared last.
     */
    public void releaseAll() {
        playbackListener = null;
        bgmStarted = false;
        exitForeground();
        stopMatchAndVoice();
        stopBgm();
        NettyClient.getInstance().close(true);
        cancelNextMusic();
        cancelHeartbeat();
        SoundEffectPlayer.release();
        instance = null;
    }

    /**
     * Requests getMicChannel for the match's channel; a null match is skipped.
     */
    public static void leaveMatchChannel(MatchChatBean messageLocal) {
        if (messageLocal != null) {
            HttpManager.getInstance().getMicChannel(messageLocal.getChannelId());
        }
    }

    /**
     * Resets the local volume to 0 and asks the engine for role 1 (broadcaster) or role 2
     * (audience), but only when the current role differs. A failed switch shows a toast and posts
     * event 412. Event 412 is posted again after the request is made, whatever the role.
     */
    private void switchRole(boolean toBroadcast) {
        //切换角色
        volumes.put(0, 0);
        int role = toBroadcast ? 1 : 2;
        if ((toBroadcast && !isBroadcaster()) || (!toBroadcast && isBroadcaster())) {
            // 不同角色
            if (mEngine != null) {
                mEngine.setRole(role, i -> {
                    if (i < 0) {
                        //切换角色失败
                        ToastUtils.showToast(toBroadcast ? getString(R.string.voice_group_talkup_fail) : getString(R.string.voice_group_talkdown_fail));
                        if (!AppContext.isDebugMode()) {
                            LogUtils.info(TAG, "切换角色失败!!!");
                        }
                        RxBusHelper.post2(new EventMessage(412));
                    }
                });
            }
        }
        RxBusHelper.post2(new EventMessage(412));
    }

    public MatchChatBean getMatchChat() {
        return matchChat;
    }

    /**
     * Passes postNow false, so requestMatchDuration skips voice calls and matches without a
     * channel id.
     */
    public static void clearMatchChat(MatchChatBean messageLocal) {
        requestMatchDuration(messageLocal, false);
    }

    /**
     * Forwards to the running service; checkResume decides whether background music may restart.
     */
    public static void stopPlayMusicStatic(boolean checkResume) {
        if (instance != null) {
            instance.stopPlayMusic(checkResume);
        }
    }

    /**
     * Stops the heartbeat, then ends the match. When stoppedByMicOrHangUp is set, event 41
     * carrying the old match is posted on the main thread. matchChat is nulled before the duration
     * request so callbacks see no match. The engine is unmuted and released. Music restarts only
     * if a channel had really been joined, music was on, and the flag is set.
     */
    public synchronized void stopChat(boolean stoppedByMicOrHangUp) {
        DebugLogger.debug(TAG, "stopChat");
        cancelHeartbeat();
        if (matchChat != null) {
            MatchChatBean messageLocal = matchChat;
            if (stoppedByMicOrHangUp) {
                ThreadUtils.runOnMain(() -> RxBusHelper.post2(new EventMessage(41, messageLocal)));
            }
            matchChat = null;
            clearMatchChat(messageLocal);
        }
        if (mEngine != null) {
            mEngine.muteLocalAudio(false);
            mEngine.release();
            mEngine = null;
        }
        if (joinedChannel) {
            if (bgmStarted && stoppedByMicOrHangUp) {
                startBgmDefault();
            }
        }
        joinedChannel = false;
        talking.set(false);
        matchChat = null;
    }

    /**
     * Both success and failure call refreshActivity, which measures the gap between heartbeat
     * responses.
     */
    public void sendGroupHeartbeat(VoiceGroupBean voiceGroup) {
        LogUtils.info(TAG, "heartBeat for group 1");
        if (voiceGroup != null) {
            HttpManager.getInstance().getHeartTalkBar(new ApiCallback() {
                @Override
                public void onFailure(int code, String errMsg) {
                    super.onFailure(code, errMsg);
                    LogUtils.info(TAG, "heartBeat for group 3 : ");
                    refreshActivity();
                }

                @Override
                public void onSuccess(String res, JSONObject fromCache) {
                    super.onSuccess(res, fromCache);
                    LogUtils.info(TAG, "heartBeat for group 2 => " + res);
                    refreshActivity();
                }
            });
        }
    }

    /**
     * Compares channel ids; false when either side is null.
     */
    public boolean isSameVoiceGroup(VoiceGroupBean voiceGroupBean) {
        return voiceGroup != null && voiceGroupBean != null && voiceGroup.getChannelId().equals(voiceGroupBean.getChannelId());
    }

    /**
     * Does nothing unless a one-off track is pending or playing. It clears both flags and fully
     * releases the player. The completion listener is taken and nulled before it is posted, so it
     * runs at most once. Background music resumes only when the caller passes true and
     * resumeAfterStop was recorded. Event 105 is posted with the track URL before that URL is
     * cleared.
     */
    private void stopPlayMusic(boolean completeCallback) {
        LogUtils.info(TAG, "stopPlayMusic : " + playFlags);
        if (isMusicPlaying()) {
            playFlags &= ~MUSIC_PLAY_FLAG;
            playFlags &= ~MUSIC_PARSE_FLAG;
            MusicPlayerManager.getInstance().stop();
            MusicPlayerManager.getInstance().reset();
            MusicPlayerManager.getInstance().release();
            OnCompleteListener completeCallbackLocal = this.completeCallback;
            if (completeCallbackLocal != null) {
                this.completeCallback = null;
                ThreadUtils.runOnMain(() -> completeCallbackLocal.onComplete());
            }
            if (completeCallback && resumeAfterStop) {
                resumeAfterStop = false;
                startBgm(false);
            }
            RxBusHelper.post2(new EventMessage(105, MusicHelper.playingUrl));
            MusicHelper.playingUrl = "";
        }
    }

    /**
     * Needs an active room. On success, or when talkUp fails with 1198 or talkDown fails with
     * 1199, the engine role is switched. A non-zero server code in a success body is routed to
     * onFailure so it gets the same handling.
     */
    public void setTalking(boolean talking) {
        if (voiceGroup == null) {
            return;
        }
        if (talking) {
            //上麦
            HttpManager.getInstance().talkUp(voiceGroup.getRoomId(), new ApiCallback() {
                @Override
                public void onFailure(int code, String errMsg) {
                    if (code == 1198) {
                        switchRole(true);
                    } else {
                        if (code == 1199) {
                            // Code 1199 on talk-up shows the server text and refreshes the mic
                            // state with event 412 without leaving the room.
                            ToastUtils.showToast(errMsg);
                            RxBusHelper.post2(new EventMessage(412));
                        } else {
                            ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.voice_group_talk_up_down_fail) : errMsg);
                            // Codes 1200 to 1202 also make the user leave the room and tell the
                            // server.
                            if (code == 1200
                                    || code == 1201
                                    || code == 1202) {
                                exitVoiceGroupNow();
                            }
                            RxBusHelper.post2(new EventMessage(412));
                        }
                    }
                }

                @Override
                public void onSuccess(String res, JSONObject fromCache) {
                    ServerBean<Object> serverBean = JsonUtils.parseServerBean(res);
                    if (serverBean != null && serverBean.getCode() == 0) {
                        switchRole(true);
                    } else {
                        onFailure(serverBean != null ? serverBean.getCode() : -1, serverBean != null ? serverBean.getMessage() : null);
                    }
                }
            });
        } else {
            //下麦
            HttpManager.getInstance().talkDown(voiceGroup.getRoomId(), new ApiCallback() {
                @Override
                public void onFailure(int code, String errMsg) {
                    if (code == 1199) {
                        switchRole(false);
                    } else {
                        ToastUtils.showToast(TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.voice_group_talk_up_down_fail) : errMsg);
                        if (code == 1200
                                || code == 1201
                                || code == 1202) {
                            exitVoiceGroupNow();
                        }
                        RxBusHelper.post2(new EventMessage(412));
                    }
                }

                @Override
                public void onSuccess(String res, JSONObject fromCache) {
                    ServerBean<Object> serverBean = JsonUtils.parseServerBean(res);
                    if (serverBean != null && serverBean.getCode() == 0) {
                        switchRole(false);
                    } else {
                        onFailure(serverBean != null ? serverBean.getCode() : -1, serverBean != null ? serverBean.getMessage() : null);
                    }
                }
            });
        }
    }

    /**
     * Forwards to the running service; without one, the request is dropped and completeCallback is
     * never called.
     */
    public static void startPlayMusicStatic(int host, String id, OnCompleteListener completeCallback) {
        if (instance != null) {
            instance.startPlayMusic(host, id, completeCallback);
        }
    }

    /**
     * Ignored without user info or while its isPerfect flag is 0. A different theme fetches a new
     * song at once through startBgm(true); the same theme changes nothing.
     */
    public void changeTheme(int type) {
        LogUtils.info(TAG, "changeTheme doIt " + type + ", old = " + themeId);
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUser().getIsPerfect() == 0) {
            return;
        }
        int originTheme = themeId;
        themeId = type;
        if (originTheme != type) {
            startBgm(true);
        }
    }

    public boolean isTalking() {
        return talking.get();
    }

    /**
     * Releases any player used by background music, stops a one-off track without resuming music,
     * and joins the match channel as broadcaster. bgmStarted is captured first, so music that was
     * on is restarted through the engine mixer once the channel is joined.
     */
    public void startMatchChat(final MatchChatBean messageLocal) {
        final boolean isBgmStarted = bgmStarted;
        if (isBgmStarted) {
            MusicPlayerManager.getInstance().release();
        }
        resumeAfterStop = false;
        stopPlayMusic(false);

        mEngine = AudioEngine.getInstance();
        matchChat = messageLocal;
        mEngine.initBroadcaster(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                // Marks the channel as joined so stopChat may restart music later. Effect 1 plays
                // 1200 ms after joining.
                joinedChannel = true;
                ThreadUtils.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mEngine != null) {
                            mEngine.playEffect(1);
                        }
                    }
                }, 1200);
                if (isBgmStarted) {
                    startBgmDefault();
                }

                LogUtils.info(TAG, "onJoinChannelSuccess 。。。uid = " + uid + ", isBgmStarted = " + bgmStarted);
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                super.onAudioMixingStateChanged(state, errorCode);
                LogUtils.info(TAG, "onAudioMixingStateChanged state= " + state);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                LogUtils.info(TAG, "mEngine onUserOffline 。。。uid = " + uid + " reason = " + reason);
                // When the peer goes offline with reason 1, the match is ended and code 213 is
                // logged; the match is copied first because endMatchChat clears it.
                if (reason == 1) {
                    MatchChatBean chatBeanLocal = matchChat;
                    endMatchChat();
                    reportMatchEvent(chatBeanLocal, 213);
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                LogUtils.info(TAG, "onConnectionStateChanged : " + state + "," + reason);
            }

            @Override
            public void onTokenPrivilegeWillExpire(String token) {
                super.onTokenPrivilegeWillExpire(token);
                LogUtils.info(TAG, "onTokenPrivilegeWillExpire : " + token);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                reportVoiceError(220, err);
                LogUtils.info(TAG, "onError  = " + err);
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                LogUtils.info(TAG, "onConnectionLost");
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
                LogUtils.info(TAG, "mEngine onLeaveChannel 。。。users = " + stats.users);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
                LogUtils.info(TAG, "onUserJoined 。。。uid = " + uid);
            }
        });
        // Loads effect 1 ahead of time so the join callback can play it without delay.
        mEngine.preloadEffect(1, "/assets/effect_mic.wav");
        mEngine.joinChannelAsync(matchChat.getAgoraToken(), matchChat.getChannelId(), PrefsManager.getInstance().getUid2(), new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                // The match may already have ended before the join result arrives; then the result
                // is ignored.
                if (matchChat == null) {
                    return;
                }
                DebugLogger.debug(TAG, "joinChannel onResult : " + integer);
                //integer为计算结果 可以根据结果判断是否加入成功
                if (integer < 0) {
                    // A negative result logs code 216, ends the match and restores music that was
                    // on; a non-negative result posts event 40 with the match.
                    reportVoiceError(216, integer);
                    endMatchChat();
                    if (isBgmStarted) {
                        startBgmDefault();
                    }
                } else {
                    RxBusHelper.post2(new EventMessage(40, messageLocal));
                }
            }
        });
        // Replaces any older heartbeat; the first beat runs at once (delay 0).
        cancelHeartbeat();
        //每10s发送一次心跳
        heartFuture = scheduler.scheduleAtFixedRate(this::sendHeartbeat
                , 0, 10, TimeUnit.SECONDS);

    }

    public VoiceGroupBean getVoiceGroup() {
        return voiceGroup;
    }

    /**
     * Joining the room the user is already in only re-posts event 410. Otherwise the old room is
     * dropped quietly: exitVoiceGroup(false) sends no leave request and does not resume music.
     * Whether music was on, or was waiting to resume, is kept in resumeAfterStop so leaving the
     * room later restarts it.
     */
    public void joinVoiceGroup(final VoiceGroupBean voiceGroupBean) {
        if (voiceGroup != null && voiceGroup.getChannelId().equals(voiceGroupBean.getChannelId())) {
            RxBusHelper.post2(new EventMessage(410, voiceGroup));
            return;
        }
        exitVoiceGroup(false);
        boolean isBgmStarted = resumeAfterStop || bgmStarted;
        stopBgm();
        stopPlayMusic(false);
        resumeAfterStop = isBgmStarted;


        voiceGroup = voiceGroupBean;

        volumes.clear();
        //当前用户是否在麦上
        boolean talk = false;
        // The uid is cast to int to compare it with room members; the user's own talk state
        // decides the role the engine starts in.
        int self = (int) PrefsManager.getInstance().getUid2();
        List<UserBean> userList = voiceGroupBean.getUserList();
        if (userList != null) {
            for (UserBean userBean : userList) {
                if (userBean.getUid() == self) {
                    talk = userBean.isTalk();
                    break;
                }
            }
        }
        // The engine is created and the channel joined only when no engine exists yet. With an
        // engine already live, only voiceGroup and the heartbeat change.
        if (mEngine == null) {
            mEngine = AudioEngine.getInstance();
            mEngine.initOnThread(talk, true, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    joinedChannel = true;
                    LogUtils.info(TAG, "onJoinChannelSuccess 。。。uid = " + uid + ", isBgmStarted = " + bgmStarted);
                    // Local volume starts at 30, exactly the speaking threshold in isUserSpeaking.
                    // Each volume change below is pushed to volumeCallback with the whole map.
                    volumes.put(0, 30);
                    if (volumeCallback != null) {
                        volumeCallback.onResult(volumes);
                    }
                }

                @Override
                public void onAudioMixingStateChanged(int state, int errorCode) {
                    super.onAudioMixingStateChanged(state, errorCode);
                    LogUtils.info(TAG, "onAudioMixingStateChanged state= " + state);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);
                    LogUtils.info(TAG, "mEngine onUserOffline 。。。uid = " + uid + " reason = " + reason);
                    // A user who left is shown silent instead of being removed from the map.
                    volumes.put(uid, 0);
                    if (volumeCallback != null) {
                        volumeCallback.onResult(volumes);
                    }
                }

                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);
                    if (speakers == null) {
                        return;
                    }
                    for (AudioVolumeInfo volumeInfo : speakers) {
                        int uid = volumeInfo.uid;
                        // Engine volume reports overwrite earlier values per uid.
                        volumes.put(uid, volumeInfo.volume);
                    }
                    if (volumeCallback != null) {
                        volumeCallback.onResult(volumes);
                    }
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    super.onConnectionStateChanged(state, reason);
                    LogUtils.info(TAG, "onConnectionStateChanged : " + state + "," + reason);
                }

                @Override
                public void onTokenPrivilegeWillExpire(String token) {
                    super.onTokenPrivilegeWillExpire(token);
                    LogUtils.info(TAG, "onTokenPrivilegeWillExpire : " + token);
                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    reportVoiceError(220, err);
                    LogUtils.info(TAG, "onError  = " + err);
                }

                @Override
                public void onConnectionLost() {
                    super.onConnectionLost();
                    LogUtils.info(TAG, "onConnectionLost");
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    super.onLeaveChannel(stats);
                    LogUtils.info(TAG, "mEngine onLeaveChannel 。。。users = " + stats.users);
                    // After leaving, the local user reads as silent.
                    volumes.put(0, 0);
                    if (volumeCallback != null) {
                        volumeCallback.onResult(volumes);
                    }
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);
                    LogUtils.info(TAG, "onUserJoined 。。。uid = " + uid);
                    // A newly joined user starts at 30, so it counts as speaking until a volume
                    // report arrives.
                    volumes.put(uid, 30);
                    if (volumeCallback != null) {
                        volumeCallback.onResult(volumes);
                    }
                }
            });
            mEngine.joinChannelAsync(voiceGroup.getAgoraToken(), voiceGroup.getChannelId(), PrefsManager.getInstance().getUid2(), new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    // Ignores a join result that comes in after the room was left.
                    if (voiceGroup == null) {
                        return;
                    }
                    DebugLogger.debug(TAG, "joinChannel onResult : " + integer);
                    //integer为计算结果 可以根据结果判断是否加入成功
                    if (integer < 0) {
                        // A failed join logs code 216 and leaves the room on the server; success
                        // posts event 410 with the room.
                        reportVoiceError(216, integer);
                        exitVoiceGroupNow();
                    } else {
                        RxBusHelper.post2(new EventMessage(410, voiceGroup));
                    }
                }
            });
        }
        // Replaces any older heartbeat, including one from a match, and beats every 10 s starting
        // at once.
        cancelHeartbeat();
        //每10s发送一次心跳
        heartFuture = scheduler.scheduleAtFixedRate(this::sendHeartbeat, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Posts event 413 when two heartbeat responses are at least 60 s apart. Example: last at t = 0
     * and now at t = 70000 gives 70000 ≥ 60000, so the event is posted. The first call after a
     * reset sets lastHeartTime to now, so its gap is 0.
     */
    private void refreshActivity() {
        long nowTime = System.currentTimeMillis();
        if (lastHeartTime <= 0) {
            lastHeartTime = System.currentTimeMillis();
        }
        if (nowTime - lastHeartTime >= 60000L) {
            RxBusHelper.post2(new EventMessage(413));
        }
        lastHeartTime = nowTime;
    }

    /**
     * Lets the want-meet dialog show again for this channel; empty ids are ignored.
     */
    public static void removeShownChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        shownChannelIds.remove(channelId);
    }

    /**
     * Logs code 211 when the given channel id matches the match's channel, ignoring case; unique
     * is only checked for null.
     */
    public static void endMatchIfSameChannel(MatchChatBean match, MatchChatBean unique, String channelId) {
        if (unique == null || match == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        if (channelId.equalsIgnoreCase(match.getChannelId())) {
            reportMatchEvent(match, 211);
        }
    }

    /**
     * Shows the want-meet dialog only for the match's own channel and only once per channel. The
     * id is recorded before the activity check, so with no current activity the dialog is skipped
     * for good for that channel.
     */
    public static void showWantMeetDialog(MatchChatBean match, String channelId, long duration) {
        if (match == null || TextUtils.isEmpty(channelId)
                || !channelId.equals(match.getChannelId())
                || shownChannelIds.contains(channelId)) {
            return;
        }
        shownChannelIds.add(channelId);
        UserBean userBean = match.getUser();
        String headUrl = userBean != null ? userBean.getAvatar() : null;
        String nickName = userBean != null ? userBean.getDisplayName() : null;
        long userId = userBean != null ? userBean.getUid() : -1;
        Activity activity = AppContext.getActivityHolder().getActivity();
        if (activity != null) {
            WantMeetDlg wantMeetDlg = WantMeetDlg.newInstance(activity, userId, headUrl, nickName, duration, channelId, match.isVoiceCall());
            DialogManager.getInstance().enqueue(wantMeetDlg);
            DialogManager.getInstance().showNext();
        }
    }

    /**
     * With postNow false, voice calls and matches without a channel id are skipped; with postNow
     * true the request always goes out. A code-0 reply passes the returned channel id and duration
     * to showWantMeetDialog, which checks the id against the match. Other replies go to the empty
     * onFailure.
     */
    public static void requestMatchDuration(MatchChatBean match, boolean postNow) {
        if (!postNow && (match == null || TextUtils.isEmpty(match.getChannelId()) || match.isVoiceCall())) {
            return;
        }
        HttpManager.getInstance().matchDuration(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String string, JSONObject fromCache) {
                ServerBean serverBean = JsonUtils.parseServerBeanOf(string, MatchDurationBean.class);
                if (serverBean != null && serverBean.getCode() == 0) {
                    MatchDurationBean data = (MatchDurationBean) serverBean.getData();
                    String channelId = data.getChannelId();
                    long duration = data.getDuration();
                    showWantMeetDialog(match, channelId, duration);
                } else if (serverBean == null) {
                    onFailure(-1, null);
                } else {
                    onFailure(serverBean.getCode(), serverBean.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        }, match.getChannelId());
    }

    /**
     * The listener receives start, stop and chat-end notifications; releaseAll clears it.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Logs the error with the match's channel id, falling back to the room's when there is no
     * match.
     */
    private void reportVoiceError(int logCode, int err) {
        MatchChatBean messageLocal = matchChat;
        long uid = PrefsManager.getInstance().getUid2();
        String channelId = messageLocal != null ? messageLocal.getChannelId() : null;
        VoiceGroupBean voiceGroupLocal = voiceGroup;
        if (TextUtils.isEmpty(channelId) && voiceGroupLocal != null) {
            channelId = voiceGroupLocal.getChannelId();
        }
        HttpManager.getInstance().logBasicWithUid(logCode, "channelId", channelId, "uid", uid, "errorCode", err);
    }

    /**
     * Logs the given code with the match's channel id, or null when there is no match, plus the
     * local uid.
     */
    public static void reportMatchEvent(MatchChatBean match, int logCode) {
        long uid = PrefsManager.getInstance().getUid2();
        String channelId = match != null ? match.getChannelId() : null;
        HttpManager.getInstance().logBasicWithUid(logCode, "channelId", channelId, "uid", uid);
    }

    /**
     * Receives the whole volume map, keyed by uid with 0 for the local user, after each change.
     */
    public void setVolumeCallback(ResultCallback<SparseIntArray> volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    /**
     * Full exit: stops the heartbeat, restores background music, tells the server and posts event
     * 411.
     */
    public void exitVoiceGroupNow() {
        exitVoiceGroup(true);
    }

    /**
     * Without a room it does nothing. It always releases the engine and clears volumes and
     * voiceGroup. Only with request set does it stop the heartbeat, restart music recorded in
     * resumeAfterStop, send the server leave request and post event 411 with the old room.
     */
    public void exitVoiceGroup(boolean request) {
        DebugLogger.debug(TAG, "exitVoiceGroup : " + (voiceGroup != null ? voiceGroup.getRoomId() : " not exit"));
        if (voiceGroup == null) {
            return;
        }
        if (request) {
            cancelHeartbeat();
        }

        if (mEngine != null) {
            mEngine.muteLocalAudio(false);
            mEngine.release();
            mEngine = null;
        }
        volumes.clear();
        VoiceGroupBean voiceGroupLocal = voiceGroup;
        voiceGroup = null;
        if (request && resumeAfterStop) {
            resumeAfterStop = false;
            startBgmDefault();
        }
        if (request) {
            if (voiceGroupLocal != null) {
                VoiceGroupPresenter.leaveRoom(voiceGroupLocal.getRoomId(), (HttpCallback) null);
            }
            RxBusHelper.post2(new EventMessage(411, voiceGroupLocal));
        }
    }

    /**
     * Acts only for the current room. A broadcaster is moved to audience role 2 and event 412
     * refreshes the mic state; a listener only sees the toast.
     */
    public void onVoiceGroupEvent(VoiceGroupEventBean wsBean) {
        if (voiceGroup == null || wsBean == null || voiceGroup.getRoomId() != wsBean.getRoomId()) {
            return;
        }
        ToastUtils.showToast(wsBean.getContent());
        if (isBroadcaster()) {
            //切换角色
            mEngine.setRole(2, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer i) {
                    if (i < 0) {
                        ToastUtils.showToast("切换角色失败!!!");
                        LogUtils.info(TAG, "切换角色失败!!!");
                    }
                }
            });
            RxBusHelper.post2(new EventMessage(412));
        }
    }

    /**
     * Maps the user's own uid to key 0, the key the engine uses for the local user. Example: a
     * stored volume of 45 counts as speaking, 29 does not, and a uid with no entry reads as 0.
     */
    public boolean isUserSpeaking(long uid) {
        long myId = PrefsManager.getInstance().getUid2();
        if (uid == myId) {
            uid = 0;
        }
        return volumes.get((int) uid, 0) >= 30;
    }

    /**
     * Blocked during a match, a room, or while a match or call float view shows. It records
     * whether background music should come back, stops the current audio and sets MUSIC_PLAY_FLAG
     * before requesting the URL. This lets stopPlayMusic cancel a request that is still in flight.
     */
    private void startPlayMusic(int host, String id, OnCompleteListener completeCallback) {
        if (getMatchChat() != null
                || getVoiceGroup() != null
                || FloatViewManager.getInstance().isMatchFloating()
                || FloatViewManager.getInstance().isCallShowing()) {
            ToastUtils.showToastRes(R.string.music_play_disable);
            return;
        }
        LogUtils.info(TAG, "startPlayMusic : " + playFlags);
        resumeAfterStop = bgmStarted || resumeAfterStop;
        stopPlayMusic(false);
        stopBgm();
        playFlags |= MUSIC_PLAY_FLAG;
        this.completeCallback = completeCallback;
        MusicPlayerManager.getInstance().setErrorListener((mp, what, extra) -> {
            ToastUtils.showToastRes(R.string.music_play_fail);
            return false;
        });
        MusicPlayerManager.getInstance().setCompletionListener(() -> {
            // Stopping with true on completion restores background music if it was on.
            stopPlayMusic(true);
        });
        HttpManager.getInstance().getMusicPlayUrl(host, id, new ApiCallback() {
            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                stopPlayMusic(true);
            }

            @Override
            public void onSuccess(String res, JSONObject fromCache) {
                super.onSuccess(res, fromCache);
                // Drops the reply if the track was stopped meanwhile (flag cleared) or a track is
                // already fully playing.
                if ((playFlags & MUSIC_PLAY_FLAG) == 0 || isFullyPlaying()) {
                    return;
                }
                ServerBean bean = JsonUtils.parseServerBeanOf(res, ParseLinkBean.class);
                if (bean == null) {
                    onFailure(-1, null);
                } else if (bean.getCode() != 0) {
                    onFailure(bean.getCode(), bean.getMessage());
                } else {
                    String result = ((ParseLinkBean) bean.getData()).playUrl;
                    playFlags |= MUSIC_PARSE_FLAG;
                    // Marks the URL as resolved before playback starts, so isFullyPlaying turns
                    // true and pause and resume take effect.
                    MusicPlayerManager.getInstance().play(result, false, Math.max(0, 0));
                }
            }
        });
    }

    /**
     * True only once a one-off track was requested and its URL started; false when no service
     * runs.
     */
    public static boolean isFullyPlaying() {
        boolean outcome = false;
        if (instance != null) {
            outcome = (instance.playFlags & MUSIC_PLAY_FLAG) > 0 && (instance.playFlags & MUSIC_PARSE_FLAG) > 0;
        }
        return outcome;
    }

    /**
     * True from the request onward, even before the URL is known; false when no service runs.
     */
    public static boolean isMusicPlaying() {
        boolean outcome = false;
        if (instance != null) {
            outcome = (instance.playFlags & MUSIC_PLAY_FLAG) > 0 || (instance.playFlags & MUSIC_PARSE_FLAG) > 0;
        }
        return outcome;
    }

    /**
     * Callbacks for background-music start and stop, delivered through the main-thread handler,
     * and for the end of a match chat.
     */
    public interface PlaybackListener {
        void onMusicStart();

        void onMusicStop();

        void onChatEnd();
    }

    /**
     * Returned from onBind so a bound client can call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Stores a fetched song in place into its MusicBean, either bgmMusic or nextMusic, so the
     * fields that hold these beans always see the latest song. Only the autoPlay instance starts
     * playback.
     */
    class MusicRequestCallback implements HttpCallback {
        boolean autoPlay;
        MusicBean data;

        public MusicRequestCallback(boolean autoPlay, MusicBean data) {
            this.autoPlay = autoPlay;
            this.data = data;
        }

        @Override
        public void onFailure(int code, String errMsg) {
            LogUtils.info(TAG, "onFailure <===="
                    + code + ", " + errMsg
                    + ", autoPlay : " + autoPlay + ", music : " + data);
            // Code -1 shows the no-network text; other failures show the server message. A failed
            // fetch of the current song also stops background music.
            ToastUtils.showToast(code == -1 ? getString(R.string.s_no_available_network) : errMsg);
            if (autoPlay) {
                stopBgm();
            }
        }

        @Override
        public void onSuccess(String string, JSONObject fromCache) {
            // Reads the code, message and data from the parsed JSON object, not the raw string. A
            // non-zero or missing code, read as -1, is passed to onFailure.
            int code = fromCache.optInt("code", -1);
            String msg = fromCache.optString("message");
            if (code == 0) {
                MusicBean musicBean = JsonUtils.fromJson(fromCache.optString("data"), MusicBean.class);
                LogUtils.info(TAG, "请求歌信息结果 : " + musicBean + ", autoPlay : " + autoPlay + ", music : " + data);
                data.update(musicBean);
                // Plays only when this is the current-song callback and the user has not switched
                // music off since the request.
                if (autoPlay && PlayerService.this.autoPlay) {
                    startBgmPlayback();
                }
            } else {
                onFailure(code, msg);
            }
        }

        @Override
        public void onStart() {

        }
    }
}
