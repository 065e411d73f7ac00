/*
 * Supplies the media players for the feed's video view. The player library calls createPlayer with
 * a Context whenever it needs one, and each call returns a new ExoMediaPlayer; create() is a
 * constructor shortcut for registering the factory.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Makes the ExoPlayer-backed players the feed's video view plays with.
 */
public class VideoPlayerFactory extends PlayerFactory<ExoMediaPlayer> {

    public static VideoPlayerFactory create() {
        return new VideoPlayerFactory();
    }

    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
