/*
 * Puts a cover picture over a feed video as a control component of the xyz.doikki player. The
 * player reports each play state to onPlayStateChanged, which hides the cover while playing,
 * paused or buffering and shows it in every other state. setCover makes the cover visible and
 * loads the picture through GlideUtils without animation. The other component callbacks do
 * nothing, so this view never reacts to progress, lock or player-mode changes.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvora.yxapp.image.GlideUtils;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * A feed page's video cover: shown until the video renders, and again when it stops.
 */
public class VideoItemView extends FrameLayout implements IControlComponent {

    private final ImageView coverView;

    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image view is built in code and fills the whole frame. CENTER_CROP covers the frame
        // and cuts off whatever overflows, so a cover of any ratio leaves no bars.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCover(String url) {
        // Made visible here as well, so a view whose last play state hid the cover shows its new
        // picture right away.
        coverView.setVisibility(VISIBLE);
        GlideUtils.loadNoAnimate(getContext(), url, coverView);
    }

    /** The cover picture; the full-screen viewer opens from it. */
    public ImageView getPlayerView() {
        return coverView;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Paused counts as rendered, because the last frame stays on screen. Buffering does too,
        // so the cover does not flash during a stall.
        switch (playState) {
            case BaseVideoView.STATE_PLAYING:
            case BaseVideoView.STATE_PAUSED:
            case BaseVideoView.STATE_BUFFERING:
            case BaseVideoView.STATE_BUFFERED:
                coverView.setVisibility(GONE);
                break;
            // Every other state brings the cover back, so a stopped or failed video shows the
            // picture instead of a blank surface.
            default:
                coverView.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
