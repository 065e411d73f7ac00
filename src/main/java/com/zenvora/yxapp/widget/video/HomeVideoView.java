/*
 * A BaseVideoView with a typed way to reach the ExoPlayer inside its player, when that player is
 * an ExoMediaPlayer.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The one video view the home feed moves into the page that plays a video.
 */
public class HomeVideoView<P extends AbstractPlayer> extends BaseVideoView<P> {

    public HomeVideoView(Context context) {
        super(context);
    }

    /** The ExoPlayer playing now, or null when the player is not an ExoPlayer or not made yet. */
    public SimpleExoPlayer getExoPlayer() {
        // mMediaPlayer is the player BaseVideoView holds; it is checked by type, so other
        // AbstractPlayer kinds give null.
        return mMediaPlayer instanceof ExoMediaPlayer ? ((ExoMediaPlayer) mMediaPlayer).getPlayer() : null;
    }
}
