/*
 * Maps DKPlayer's AbstractPlayer calls to a SimpleExoPlayer and turns ExoPlayer's state callbacks
 * back into DKPlayer events through mPlayerEventListener. initPlayer must run first, since every
 * other call uses the player it builds. The preparing flag ties prepareAsync to the next ready
 * state, so that one becomes the prepared event and later ready states mean buffering ended.
 * getPlayer hands out that same instance.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * DKPlayer's player interface over an ExoPlayer, so the feed's video view can hand its ExoPlayer
 * to the full-screen viewer.
 */
public class ExoMediaPlayer extends AbstractPlayer implements Player.Listener {

    private final Context context;
    /**
     * Null until initPlayer runs.
     */
    private SimpleExoPlayer player;
    private boolean preparing;

    public ExoMediaPlayer(Context context) {
        // Only the application context is kept, so the player holds no Activity.
        this.context = context.getApplicationContext();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void initPlayer() {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        player.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        // ExoPlayer reads assets through a Uri only; the feed plays URLs
    }

    @Override
    public void start() {
        // Only sets playWhenReady; playback begins once the player is ready.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void prepareAsync() {
        // Set before prepare, so the first READY can be told apart from the ready states that
        // follow buffering.
        preparing = true;
        player.prepare();
    }

    @Override
    public void reset() {
        // Keeps the player for reuse, unlike release. The surface is cleared so a new view can set
        // its own, and with preparing false, a later prepareAsync reports prepared again.
        player.stop();
        player.clearMediaItems();
        player.setVideoSurface(null);
        preparing = false;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        // Buffering counts as playing while playWhenReady is set, so a stall does not read as
        // paused.
        return (state == Player.STATE_BUFFERING || state == Player.STATE_READY) && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void release() {
        // The listener is removed before release so no callbacks arrive afterwards; initPlayer
        // must run again before further use.
        player.removeListener(this);
        player.release();
        preparing = false;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder clears the video surface.
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has one volume, so the two channels are averaged: 1.0 and 0.0 give 0.5.
        player.setVolume((left + right) / 2);
    }

    @Override
    public void setLooping(boolean looping) {
        // With the single media item set, REPEAT_MODE_ALL replays that item.
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        // Only the speed is set; pitch stays at its default.
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getSpeed() {
        return player.getPlaybackParameters().speed;
    }

    @Override
    public long getTcpSpeed() {
        // Always 0.
        return 0;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (mPlayerEventListener == null) {
            return;
        }
        // Example: prepareAsync then READY gives onPrepared and rendering start; a later BUFFERING
        // then READY gives buffering start, then buffering end. IDLE is not reported.
        if (preparing && state == Player.STATE_READY) {
            preparing = false;
            mPlayerEventListener.onPrepared();
            mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
        } else if (state == Player.STATE_BUFFERING) {
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, getBufferedPercentage());
        } else if (state == Player.STATE_READY) {
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, getBufferedPercentage());
        } else if (state == Player.STATE_ENDED) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (mPlayerEventListener != null) {
            // The error's detail is not passed on; the listener only learns that playback failed.
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        if (mPlayerEventListener != null) {
            // Width and height come in pixels from ExoPlayer's VideoSize.
            mPlayerEventListener.onVideoSizeChanged(size.width, size.height);
        }
    }
}
