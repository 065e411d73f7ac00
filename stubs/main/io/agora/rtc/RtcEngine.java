// Stand-in for Agora RTC SDK 3.x (io.agora.rtc.RtcEngine): the real SDK is not served by any
// registry and runs native code (libagora-rtc-sdk.so). This one keeps the engine's state (channel,
// role, mute, mixing, effects) and reports on its own callback thread, as the SDK does, the
// callbacks the app listens for: join/leave, connection state, audio mixing state and volume
// indications (all silent: there is no audio).
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService callbacks = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RtcEngineCallbacks");
        t.setDaemon(true);
        return t;
    });

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int localUid;
    private long joinedAt;
    private boolean localAudioMuted;
    private String mixingPath;
    private int mixingVolume = 100;
    private int mixingPosition;
    private int playbackVolume = 100;
    private int volumeIntervalMs;
    private ScheduledFuture<?> volumeTask;
    private final Map<Integer, String> effects = new HashMap<>();
    private final IAudioEffectManager effectManager = new IAudioEffectManager() {
        @Override
        public int preloadEffect(int soundId, String filePath) {
            if (filePath == null || !new File(filePath).isFile()) {
                return Constants.ERR_INVALID_ARGUMENT;
            }
            synchronized (RtcEngine.this) {
                effects.put(soundId, filePath);
            }
            return Constants.ERR_OK;
        }

        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
            // Nothing is played, unlike the SDK; the result only tells whether the effect was
            // preloaded or the file exists.
            synchronized (RtcEngine.this) {
                return effects.containsKey(soundId) || (filePath != null && new File(filePath).isFile())
                        ? Constants.ERR_OK : Constants.ERR_INVALID_ARGUMENT;
            }
        }

        @Override
        public int unloadEffect(int soundId) {
            synchronized (RtcEngine.this) {
                effects.remove(soundId);
            }
            return Constants.ERR_OK;
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.stopVolumeIndication();
            sInstance.callbacks.shutdown();
            sInstance = null;
        }
    }

    /**
     * No log file is written, unlike the SDK; the path here, and the filter and size below, are
     * ignored.
     */
    public int setLogFile(String filePath) {
        return Constants.ERR_OK;
    }

    public int setLogFilter(int filter) {
        return Constants.ERR_OK;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        return Constants.ERR_OK;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return Constants.ERR_OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        return Constants.ERR_OK;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return Constants.ERR_OK;
    }

    /**
     * No audio route changes here, unlike the SDK, which sets the default output device;
     * setParameters below is also a no-op.
     */
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return Constants.ERR_OK;
    }

    public int setParameters(String parameters) {
        return Constants.ERR_OK;
    }

    /** Volume indications every interval while in a channel; no audio, so every volume is 0. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIntervalMs = interval;
        stopVolumeIndication();
        if (channel != null) {
            startVolumeIndication();
        }
        return Constants.ERR_OK;
    }

    /**
     * Any token, null included, is accepted and no remote user ever joins, so this stub never
     * fires onUserJoined, onUserOffline, onTokenPrivilegeWillExpire or onError.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return Constants.ERR_REFUSED;
        }
        channel = channelName;
        // With optionalUid 0 the SDK's server assigns the uid; here uptime is masked to a
        // non-negative int instead, e.g. 0x80000005 gives 5.
        localUid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int uid = localUid;
        post(() -> {
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(joined, uid, 0);
        });
        if (volumeIntervalMs > 0) {
            startVolumeIndication();
        }
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return Constants.ERR_OK;
        }
        stopVolumeIndication();
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return Constants.ERR_OK;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    /** Reports playing when the file (or URL) can be opened, else the SDK's open error. */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        boolean url = filePath != null && (filePath.startsWith("http://") || filePath.startsWith("https://"));
        if (filePath == null || (!url && !new File(filePath).isFile())) {
            mixingPath = null;
            post(() -> handler.onAudioMixingStateChanged(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR,
                    Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN));
            return Constants.ERR_OK;
        }
        // A URL is accepted without being fetched, and nothing is decoded, so loopback, replace
        // and cycle are ignored; mixing never ends by itself, where the SDK reports MIXING_STOPPED
        // after the last cycle, so only stopAudioMixing ends it here.
        mixingPath = filePath;
        mixingPosition = 0;
        post(() -> handler.onAudioMixingStateChanged(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0));
        return Constants.ERR_OK;
    }

    public synchronized int stopAudioMixing() {
        if (mixingPath != null) {
            mixingPath = null;
            post(() -> handler.onAudioMixingStateChanged(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED, 0));
        }
        return Constants.ERR_OK;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return Constants.ERR_OK;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingPath == null) {
            return Constants.ERR_NOT_READY;
        }
        mixingPosition = pos;
        return Constants.ERR_OK;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effectManager;
    }

    private void startVolumeIndication() {
        volumeTask = callbacks.scheduleAtFixedRate(() -> {
            IRtcEngineEventHandler.AudioVolumeInfo self = new IRtcEngineEventHandler.AudioVolumeInfo();
            self.uid = 0;
            self.volume = 0;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{self}, 0);
        }, volumeIntervalMs, volumeIntervalMs, TimeUnit.MILLISECONDS);
    }

    private void stopVolumeIndication() {
        if (volumeTask != null) {
            volumeTask.cancel(false);
            volumeTask = null;
        }
    }

    private void post(Runnable r) {
        if (handler != null && !callbacks.isShutdown()) {
            callbacks.execute(r);
        }
    }
}
