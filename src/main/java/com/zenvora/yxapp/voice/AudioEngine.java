/*
 * Wraps one Agora RtcEngine for live audio: it creates the engine with a client role, joins a
 * channel, mixes music and plays preloaded sound effects. Most operations are posted to a single
 * HandlerThread created by initOnThread, so engine creation, use and teardown run in posting order
 * on that thread, and posting calls made before the thread exists do nothing. initOnThread queues
 * release's teardown ahead of creating the new engine, so re-initialising destroys the old engine
 * first. Effect ids that preloaded successfully are remembered for playback and unloaded on
 * release. The client role is cached and rolled back if the engine rejects a change.
 */
package com.zenvora.yxapp.voice;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioEngine {

    protected final String tag = AudioEngine.class.getSimpleName();

    private static final String logPath = new File(Environment.getExternalStorageDirectory(), "youxi/agrora/log").getAbsolutePath();

    /**
     * Created eagerly when the class loads; the engine itself is only created later, on the engine
     * thread.
     */
    private static AudioEngine instance = new AudioEngine();

    private RtcEngine engine;

    private Handler handler;
    private HandlerThread thread;

    /**
     * Filled only by successful preloads on the engine thread; playEffect checks it before
     * posting.
     */
    private Map<Integer, String> effectPaths = new HashMap<>();

    private int role;

    public static AudioEngine getInstance() {
        return instance;
    }

    private AudioEngine() {

    }

    /**
     * 销毁
     */
    public void release() {
        if (handler != null) {
            // Drops queued but not yet run tasks, such as a pending music start, so teardown is
            // the next thing that runs.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
                        Iterator<Integer> it = effectPaths.keySet().iterator();
                        while(it.hasNext()){
                            Integer e = it.next();
                            audioEffectManager.unloadEffect(e);
                        }
                        effectPaths.clear();
                        LogUtils.log(tag, "unInit");
                        // 让当前用户离开频道
                        engine.leaveChannel();
                        engine.stopAudioMixing();
                        // 释放引擎所使用的资源
                        RtcEngine.destroy();
                        engine = null;
                    }
                }
            });
        }
    }

    public void initEngine(boolean anchor, IRtcEngineEventHandler handler) {
        initOnThread(anchor, false, handler);
    }

    /**
     * Does nothing if an engine already exists; initOnThread clears it beforehand through release.
     * On an exception the engine stays null, and every later engine call is skipped.
     */
    public void createEngine(boolean anchor, IRtcEngineEventHandler handler) {
        LogUtils.log(tag, "init");
        if (engine == null) {
            try {
                // The log file settings apply only in the non-rc branch.
                if (TextUtils.equals(PrefsManager.getInstance().getServerType(), "rc")) { // rc 环境使用单独的 appId
                    engine = RtcEngine.create(AppContext.getInstance().getContext(), "YOUR_AGORA_TEST_APP_ID", handler);
                } else {
                    engine = RtcEngine.create(AppContext.getInstance().getContext(), "YOUR_AGORA_APP_ID", handler);
                    engine.setLogFile(logPath);
                    engine.setLogFilter(15);
                    engine.setLogFileSize(1024);
                }
            } catch (Exception e) {
                LogUtils.log("AgoraEngine", "Exception = " + e);
            }
            if (engine != null) {
                engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                // The chosen role is also cached in role, which setRole and getRole use.
                role = anchor ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;
                engine.setClientRole(role);
                engine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT,
                        Constants.AUDIO_SCENARIO_DEFAULT);

                engine.adjustPlaybackSignalVolume(150);
                // 防止路不断自动更新成耳机
                engine.setDefaultAudioRoutetoSpeakerphone(true);
            }
        }

    }

    public void stopMusic() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(tag, "sopAudioMixing ..");
                    if (engine != null) {
                        engine.stopAudioMixing();
                    }
                }
            });
        }
    }

    public void preloadEffect(int id, String filePath) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
                        int r = audioEffectManager.preloadEffect(id, filePath);
                        if (r >= 0) {
                            effectPaths.put(id, filePath);
                        }
                    }
                }
            });
        }
    }

    public void playEffect(int id) {
        // containsKey is checked at call time on the caller's thread, so an effect whose preload
        // task has not run yet is skipped.
        if (handler != null && effectPaths.containsKey(id)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null && !TextUtils.isEmpty(effectPaths.get(id))) {
                        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
                        String filePath = effectPaths.get(id);
                        audioEffectManager.playEffect(id, filePath, 0, 1, 0, 100, false);
                    }
                }
            });
        }
    }

    public void initBroadcaster(IRtcEngineEventHandler handler) {
        initEngine(true, handler);
    }

    /**
     * On the first call, handler is null, so release does nothing; after that, its teardown task
     * is queued before the creation task below.
     */
    public void initOnThread(final boolean anchor, final boolean isOnLine, final IRtcEngineEventHandler handler) {
        release();

        if (thread == null) {
            thread = new HandlerThread("IMEngineThread");
            thread.start();
            this.handler = new Handler(thread.getLooper());
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Inside this Runnable, handler is the IRtcEngineEventHandler parameter, which
                // shadows the Handler field; that is why the field is written this.handler above.
                createEngine(anchor, handler);
                // createEngine can leave engine null when creation fails, so these two calls are
                // skipped then.
                if (isOnLine && engine != null) {
                    engine.enableAudioVolumeIndication(1000, 3, true);
                    engine.setParameters("{\"che.audio.opensl\":false}");
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns -110 when no engine exists. The uid is
     * narrowed to int, so large values wrap: 4294967295L becomes -1.
     */
    public int joinChannel(String token, String channelName, long uid) {
        if (engine != null) {
            // 加入 token
            return engine.joinChannel(token, channelName, "Extra Optional Data", (int) uid);
        } else {
            return -110;
        }
    }

    /**
     * The callback runs on the engine thread; if no thread exists yet, nothing runs and the
     * callback is never called.
     */
    public void joinChannelAsync(final String token, final String channelName, final long uid, final ResultCallback<Integer> callback) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int r = joinChannel(token, channelName, uid);
                    LogUtils.log(tag, "joinChannel " + channelName + "," + uid + ", ret:" + r);
                    if (callback != null) {
                        callback.onResult(r);
                    }
                }
            });
        }
    }

    public void startMusic(final String path, final int cycles, final long position) {
        // Defaults the mixing volume to 20.
        startMusicAt(path, cycles, position, 20);
    }

    public void startMusicAt(final String path, final int cycles, final long position, final int volume) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(tag, "startAudioMixing .. " + path + " position = " + position + " mEngine = " + engine);
                    if (engine != null) {
                        engine.startAudioMixing(path, true, false, cycles);
                        engine.adjustAudioMixingVolume(volume);
                        // A position of zero or less leaves mixing at its start; the long is cast
                        // to int.
                        if (position > 0) {
                            engine.setAudioMixingPosition((int) position);
                        }
                    }
                }
            });
        }
    }

    public void muteLocalAudio(final boolean isMute) {
        if (handler != null && engine != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(tag, "enableLocalAudio isMute" + isMute);
                    if (engine != null) {
                        engine.muteLocalAudioStream(isMute);
                    }
                }
            });
        }
    }

    /**
     * role is changed at once on the caller's thread and restored on the engine thread if
     * setClientRole returns a negative value, or if the engine is gone by then (ret stays -1).
     * Example: audience to broadcaster fails with -1, so role reverts and the callback gets -1.
     * Without a handler or engine, role still changes and the callback is never called.
     */
    public void setRole(int r, ResultCallback<Integer> callback) {
        final int backupRole = role;
        final int newRole = r;
        this.role = newRole;
        if (handler != null && engine != null) {
            handler.post(() -> {
                int ret = -1;
                if (engine != null) {
                    ret = engine.setClientRole(newRole);
                    LogUtils.log(tag, "setRole " + newRole + ", ret :" + ret);
                }
                if (ret < 0) {
                    role = backupRole;
                }
                if (callback != null) {
                    callback.onResult(ret);
                }
            });
        }
    }

    /**
     * May report a change that setRole has not yet confirmed.
     */
    public int getRole() {
        return role;
    }
}
