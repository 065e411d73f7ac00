/*
 * Holds at most one ExoPlayer for the whole app, keyed by the url it was prepared with. getPlayer
 * returns the existing player for the same url; otherwise it releases the old one and builds,
 * loops and prepares a new one. The state listener only toggles play-when-ready on whichever
 * player is current, so the viewer starts and pauses playback without owning the player. The
 * static release frees the player, and the next getPlayer builds a new one. The public static
 * fields are plain shared values with no logic here.
 */
package com.zenvora.yxapp.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.hitomi.tilibrary.transfer.Transferee;

/**
 * The one video player of the feeds, profiles and chats: an ExoPlayer looping one url, handed on
 * with the viewer's state listener to the video viewer (Transferee), which plays it while shown
 * and pauses it when closed. A request for another url replaces the player.
 */
public class PlayerManager {
    /** When the viewer drew its first frame, and the length of that video. */
    public static long startTime;
    public static long duration;
    /** The post whose video the viewer shows. */
    public static long currentTimelineId;
    public static long currentTimelineUid;

    private static PlayerManager instance;

    private SimpleExoPlayer player;
    /**
     * The url the current player was prepared with; it is null once the player is released.
     */
    private String url;

    private final Transferee.OnTransfereeStateChangeListener stateChangeListener =
            new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                    // The null check covers calls after release, when no player exists.
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }

                @Override
                public void onDismiss() {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                }
            };

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** The player prepared with url, the same one while the url stays the same. */
    public SimpleExoPlayer getPlayer(String url) {
        // TextUtils.equals compares content and treats two nulls as equal, so a different String
        // with the same text reuses the player.
        if (player != null && TextUtils.equals(this.url, url)) {
            return player;
        }
        // The old player's resources are freed before the new one is built, so only one player is
        // held at a time.
        releasePlayer();
        Context context = AppContext.getInstance().getContext();
        player = new SimpleExoPlayer.Builder(context).build();
        // REPEAT_MODE_ONE restarts the same item when it ends, which gives the loop.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        // The user agent passed to the data source factory is derived from the package name.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()));
        // prepare starts loading now, but playback waits until play-when-ready is set, for example
        // by the listener's onShow.
        player.prepare(new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(url)));
        this.url = url;
        return player;
    }

    public SimpleExoPlayer createPlayer(String url) {
        return getPlayer(url);
    }

    public SimpleExoPlayer buildPlayer(String url) {
        return getPlayer(url);
    }

    /** The listener the viewer calls when it shows and closes the video; callers name it so. */
    public Transferee.OnTransfereeStateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    /**
     * Returns the same listener as getStateChangeListener, as getPlayerKey and
     * getDataSourceFactory also do.
     */
    public Transferee.OnTransfereeStateChangeListener getPlayerView() {
        return stateChangeListener;
    }

    public Transferee.OnTransfereeStateChangeListener getPlayerKey() {
        return stateChangeListener;
    }

    public Transferee.OnTransfereeStateChangeListener getDataSourceFactory() {
        return stateChangeListener;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // Clearing the url as well means getPlayer cannot match a released player.
            url = null;
        }
    }

    /** Drops the player, as when the feed is left. */
    public static void release() {
        // Does nothing before the first getInstance, so calling it early has no effect.
        if (instance != null) {
            instance.releasePlayer();
        }
    }
}
