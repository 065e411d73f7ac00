/*
 * Plays a video from a supplied ExoPlayer inside a frame that stacks a texture surface, a cover
 * image and a spinning buffer indicator, switching their visibility as the player reports
 * progress. setUp sizes the texture and the frame, loads the cover through GlideUtils, then
 * attaches the player, registers this view for both player and analytics callbacks and starts
 * playback. Buffering shows the spinner, and the cover too while still at position 0; the ready
 * state or the first rendered frame hides both. An error shows a toast and notifies the
 * PlaybackListener. Detaching unregisters the callbacks and clears the rendered flag.
 */
package com.hitomi.tilibrary.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;

public class CustomVideoView extends FrameLayout implements AnalyticsListener, Player.Listener {

    private static final String TAG = CustomVideoView.class.getSimpleName();

    /**
     * Children of the inflated layout, found by id in the constructor.
     */
    private DynamicTextureView textureView;
    private ImageView coverView;
    private ImageView bufferView;

    /**
     * Spinner animation, set up in the constructor to loop forever at constant speed.
     */
    private Animation loadingAnimation;
    private CustomVideoView.PlaybackListener listener;
    private SimpleExoPlayer player;

    /**
     * Stored only when setUp gets a non-null player; read in onRenderedFirstFrame to decide
     * whether to record timing in PlayerManager.
     */
    private boolean fitToTexture;
    /**
     * Set after the first rendered frame and cleared on detach; reported by isRendered().
     */
    private boolean firstFrameShown = false;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views join this frame and the findViewById calls
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_player, this, true);
        textureView = findViewById(R.id.video_player);
        coverView = findViewById(R.id.video_cover_iv);
        bufferView = findViewById(R.id.video_buffer_iv);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.video_buffer_rotate_anim);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }


    /**
     * With a null player only the sizing and the cover image are done: no callbacks are registered
     * and fitToTexture keeps its old value.
     */
    public void setUp(int videoWidth, int videoHeight, String videoUrl, boolean fitToTexture, SimpleExoPlayer player,
                      boolean isMute) {
        // The lock is set before the size because DynamicTextureView.a(int, int) reads the lock
        // flag to choose whether to recompute the bounds.
        textureView.a(fitToTexture);
        textureView.a(videoWidth, videoHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Without fitting, the frame takes the fixed default box, turned for portrait: 1920x1080
        // gives 240x180 dp, 720x1280 gives 180x240 dp. Nothing changes if the view has no layout
        // params yet.
        if (!fitToTexture) {
            if (params != null) {
                if (videoWidth >= videoHeight) {
                    params.width = DynamicPlayerView.DEFAULT_WIDTH;
                    params.height = DynamicPlayerView.DEFAULT_HEIGHT;
                } else {
                    params.width = DynamicPlayerView.DEFAULT_HEIGHT;
                    params.height = DynamicPlayerView.DEFAULT_WIDTH;
                }
                setLayoutParams(params);
            }
        } else {
            // In fit mode the cover is resized to the texture's size after 50 ms; reading the size
            // at once could return the size from before the new bounds were laid out.
            textureView.postDelayed(() -> {
                int textureWidth = textureView.getWidth();
                int textureHeight = textureView.getHeight();

                ViewGroup.LayoutParams coverViewParams = coverView.getLayoutParams();
                coverViewParams.width = textureWidth;
                coverViewParams.height = textureHeight;
                coverView.setLayoutParams(coverViewParams);
            }, 50);
        }

        FrameLayout.LayoutParams layoutParams = (LayoutParams) bufferView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        bufferView.setLayoutParams(layoutParams);
        GlideUtils.loadWithPlaceholderId(getContext(), videoUrl, coverView, R.drawable.icon_dynamic_not_support);
        if (player == null) {
            return;
        }

        this.player = player;
        // Syncs the views with the player's current state before the listener is registered;
        // player is assigned first so the buffering branch can read its position.
        onPlayerStateChanged(true, this.player.getPlaybackState());
        // Muting sets the volume to 0 rather than pausing.
        this.player.setVolume(isMute ? 0.0f : 1.0f);
        this.player.setVideoTextureView(textureView);
        // The casts select which add/remove overload registers this view, as it implements both
        // listener types.
        this.player.addListener((Player.Listener) this);
        this.player.addAnalyticsListener((AnalyticsListener) this);
        this.player.setPlayWhenReady(true);

        // The spinner stays up until the ready state, the first frame or an error hides it.
        bufferView.setVisibility(VISIBLE);
        bufferView.startAnimation(loadingAnimation);

        this.fitToTexture = fitToTexture;
    }

    public void setListener(CustomVideoView.PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The toast text is always the generic failure string; the error's message only goes to
        // the log.
        String errorTip = getContext().getString(R.string.str_video_play_fail);
        if (error != null) {
            int errorType = error instanceof ExoPlaybackException ? ((ExoPlaybackException) error).type : -1;
            LogUtils.error(TAG, error.getMessage());
        }
        ToastUtils.show(errorTip);

        bufferView.setVisibility(GONE);
        bufferView.clearAnimation();
        if (listener != null) {
            listener.onPlayFailed();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Values 1 to 4 are ExoPlayer's idle, buffering, ready and ended states; idle and ended
        // leave the views unchanged.
        switch (playbackState) {
            case 1: // idle
            case 4: // ended
                break;
            case 2: // buffering
                if (player != null) {
                    // At position 0 nothing has played yet, so the cover stays visible; buffering
                    // mid-stream hides it and leaves the last frame on the texture.
                    if (player.getCurrentPosition() == 0) {
                        coverView.setVisibility(VISIBLE);
                    } else {
                        coverView.setVisibility(GONE);
                    }
                    bufferView.setVisibility(VISIBLE);
                    bufferView.startAnimation(loadingAnimation);
                    loadingAnimation.start();
                }
                break;
            case 3: // ready
                bufferView.clearAnimation();
                bufferView.setVisibility(GONE);
                // INVISIBLE keeps the cover's layout space, unlike the GONE used for the spinner.
                coverView.setVisibility(INVISIBLE);
                textureView.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object surface, long renderTimeMs) {
        // player is non-null here because this callback only arrives after setUp registered it.
        if (fitToTexture) {
            PlayerManager.startTime = System.currentTimeMillis();
            PlayerManager.duration = player.getDuration();
        }

        bufferView.setVisibility(GONE);
        bufferView.clearAnimation();
        coverView.setVisibility(INVISIBLE);
        textureView.setVisibility(VISIBLE);

        if (listener != null) {
            listener.firstFrameRendered();
        }
        // The flag is set after the listener call, so isRendered() still returns false inside
        // firstFrameRendered().
        firstFrameShown = true;
    }

    /**
     * Returns null only when there is no texture view, or when TextureView itself has no surface
     * to copy from.
     */
    public Bitmap getCurrentFrame() {
        if (textureView != null) {
            return textureView.getBitmap();
        }
        return null;
    }

    public boolean isRendered() {
        return firstFrameShown;
    }


    /**
     * Only the listeners are removed; the player is not stopped or released, so its owner must do
     * that.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.removeListener((Player.Listener) this);
            player.removeAnalyticsListener((AnalyticsListener) this);
        }
        firstFrameShown = false;
    }

    /**
     * onPlayFailed follows any player error; firstFrameRendered follows each onRenderedFirstFrame
     * callback.
     */
    public interface PlaybackListener {
        void onPlayFailed();

        void firstFrameRendered();
    }
}
