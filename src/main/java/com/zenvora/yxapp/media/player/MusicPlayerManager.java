/*
 * Holds a single MediaPlayer that each play or playFd call replaces. newPlayer releases the
 * previous player, builds a fresh one with music audio attributes and wires its prepared,
 * completion and error callbacks. The caller then sets the data source and starts asynchronous
 * preparation, and playback begins in the prepared callback after an optional seek. The shared
 * listeners are read when a callback fires rather than when the track starts, so setting them
 * later also affects a track already playing. The control methods are synchronized on the
 * instance, act on whichever player is current, and do nothing when there is none.
 */
package com.zenvora.yxapp.media.player;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.zenvora.yxapp.util.LogUtils;

/**
 * The one MediaPlayer of the app's music (theme background music, one-shot music links, the
 * silent loop kept during voice rooms): plays a url or an asset from an offset, optionally
 * looping, and reports completion and errors to the listeners last set.
 */
public class MusicPlayerManager {
    private static final String TAG = "MusicPlayerManager";
    /**
     * Eagerly created; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final MusicPlayerManager instance = new MusicPlayerManager();

    private MediaPlayer player;
    private OnCompleteListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public static MusicPlayerManager getInstance() {
        return instance;
    }

    private MusicPlayerManager() {
    }

    public void setCompletionListener(OnCompleteListener listener) {
        this.completionListener = listener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Starts url from offsetMs once prepared; any track playing before is dropped.
     */
    public synchronized void play(String url, boolean loop, int offsetMs) {
        // newPlayer has already stored mp as the current player, so if a step below throws, mp
        // stays current until the next call's release disposes of it.
        MediaPlayer mp = newPlayer(loop, offsetMs, null);
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtils.error(TAG, "play " + url, e);
            // fail reports the error and then calls the shared completion listener, so code
            // waiting for the track to end moves on even though nothing played.
            fail(mp);
        }
    }

    /**
     * Same as play for an asset; onComplete, when given, is called instead of the completion
     * listener when this track ends.
     */
    public synchronized void playFd(AssetFileDescriptor fd, OnCompleteListener onComplete, boolean loop, int offsetMs) {
        MediaPlayer mp = newPlayer(loop, offsetMs, onComplete);
        try {
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtils.error(TAG, "playFd", e);
            fail(mp);
        }
    }

    /**
     * Releasing first keeps at most one MediaPlayer alive at a time, and a track that is still
     * preparing is dropped too.
     */
    private MediaPlayer newPlayer(boolean loop, int offsetMs, OnCompleteListener onComplete) {
        release();
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mp.setLooping(loop);
        mp.setOnPreparedListener(p -> {
            // An offset of 0 or less starts from the beginning; for example, 15000 seeks to 15 s
            // before start.
            if (offsetMs > 0) {
                p.seekTo(offsetMs);
            }
            p.start();
        });
        mp.setOnCompletionListener(p -> {
            // A per-track listener given to playFd takes precedence; when it is null, the shared
            // listener is used, as it stands at completion time.
            OnCompleteListener l = onComplete != null ? onComplete : completionListener;
            if (l != null) {
                l.onComplete();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            MediaPlayer.OnErrorListener l = errorListener;
            // Returning false when no listener takes the error lets MediaPlayer go on to call the
            // completion callback, as its documented contract states.
            return l != null && l.onError(p, what, extra);
        });
        player = mp;
        return mp;
    }

    private void fail(MediaPlayer mp) {
        MediaPlayer.OnErrorListener l = errorListener;
        if (l != null) {
            l.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        OnCompleteListener c = completionListener;
        if (c != null) {
            c.onComplete();
        }
    }

    public synchronized void pause() {
        // Only a track that is playing is paused, so calling pause twice does nothing the second
        // time.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                // stop on a player that never reached a prepared state throws
                // IllegalStateException; the exception is logged and the player is kept.
                player.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "stop", e);
            }
        }
    }

    public synchronized void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public synchronized void release() {
        if (player != null) {
            // A released player cannot be reused, so the field is cleared and the other controls
            // then see null and do nothing.
            player.release();
            player = null;
        }
    }
}
