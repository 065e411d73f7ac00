/*
 * Full-screen preview of a chosen video before it is sent in chat. start launches the screen with
 * a MediaBean extra. initView builds the title bar, an ExoPlayer and its listeners, and initData
 * then prepares the media on that player and pauses background music. The send button turns on
 * only once playback runs, and pressing it releases the player and hands the media to an open
 * ChatActivity. Pause, resume and exit keep playback, muting and background music in line with
 * other audio in the app.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

public class VideoPreviewActivity extends BaseActivity {
    /**
     * Set by start and cleared in onExit. While it is true, further start calls return without
     * launching another preview.
     */
    public static boolean isStarting;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Records that onPause stopped playback. onResume therefore only restarts playback this
     * activity paused itself, and repeated pause or resume calls do nothing.
     */
    private boolean paused = false;
    /**
     * Volume in effect before onResume muted the player because of other app audio. Zero means
     * there is nothing to restore.
     */
    private float savedVolume = 0f;
    private MediaBean media;
    private TextView sendText;
    private ImageView playButton;

    /**
     * True only while a player exists, wants to play and is neither ended nor idle, so buffering
     * also counts as active.
     */
    private boolean isPlaybackActive() {
        if (player == null) {
            return false;
        }
        int state = player.getPlaybackState();
        boolean playWhenReady = player.getPlayWhenReady();
        // 4 and 1 are the ended and idle playback states
        return state != 4 && state != 1 && playWhenReady;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_preview);
        StatusBarUtils.apply(this);
        ViewInsetHelper.applyTopMargin(findViewById(R.id.layout_title));
        ImageView backButton = (ImageView) findViewById(R.id.white_iv_back);
        backButton.setImageResource(R.drawable.icon_close_white);
        sendText = (TextView) findViewById(R.id.white_tv_right_text);
        ImageView closeButton = (ImageView) findViewById(R.id.white_iv_right);
        backButton.setOnClickListener(v -> {
            finish();
        });
        backButton.setVisibility(View.VISIBLE);
        sendText.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        sendText.setText(R.string.im_video_preview_send);
        // Releases the player before finishing so playback stops at once. It then passes the media
        // to ChatActivity only if one is found and is not finishing.
        sendText.setOnClickListener(v -> {
            if (player != null) {
                player.release();
                player = null;
            }
            finish();
            ChatActivity activity = AppContext.getInstance().findActivity(ChatActivity.class);
            if (activity != null && !activity.isFinishing()) {
                activity.onMediaSelected(media);
            }
        });
        // Stays disabled until the player listener sees playback running, so a file that never
        // plays cannot be sent.
        sendText.setEnabled(false);

        playerView = (PlayerView) findViewById(R.id.video_view);
        playButton = (ImageView) findViewById(R.id.iv_play);

        // The default controls are off, and taps go through the touch and click listeners below
        // instead.
        playerView.setUseController(false);

        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        player.setRepeatMode(1);
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);


        playerView.setErrorMessageProvider(errorEvent -> {
            Context context2 = getApplicationContext();
            String errorString2 = context2.getString(R.string.error_generic);
            // Only renderer failures, whose cause is read with getRendererException, get a
            // specific text. For example, a DecoderInitializationException without codecInfo whose
            // cause is a DecoderQueryException shows error_querying_decoders. One with codecInfo
            // shows error_instantiating_decoder with that codec's name, and any other error keeps
            // error_generic.
            if (errorEvent instanceof ExoPlaybackException && ((ExoPlaybackException) errorEvent).type == 1) {
                Exception cause = ((ExoPlaybackException) errorEvent).getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString2 = context2.getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString2 = context2.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString2 = context2.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString2 = context2.getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString2);
        });
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The send and play buttons are enabled the first time playback becomes active and
                // are not disabled again here; only onPlayerError turns them off. The play icon
                // shows whenever playback is not active, for example while paused or ended.
                boolean isEnabled = VideoPreviewActivity.this.isPlaybackActive();
                if (!VideoPreviewActivity.this.playButton.isEnabled() && isEnabled) {
                    VideoPreviewActivity.this.playButton.setEnabled(true);
                }

                if (!VideoPreviewActivity.this.sendText.isEnabled() && isEnabled) {
                    VideoPreviewActivity.this.sendText.setEnabled(true);
                }

                playButton.setVisibility(isEnabled ? View.GONE : View.VISIBLE);

                LogUtils.log(tag, "playWhenReady:" + playWhenReady + ", state: " + playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException w) {
                // Turning off send keeps a video that failed to play from being passed to the
                // chat.
                ToastUtils.show(R.string.error_play_error);
                VideoPreviewActivity.this.sendText.setEnabled(false);
                VideoPreviewActivity.this.playButton.setEnabled(false);
                VideoPreviewActivity.this.playButton.setVisibility(View.VISIBLE);
            }

            // Held per listener so the unsupported-track toasts appear once per new Tracks
            // instance. The check compares references, not contents.
            Tracks lastTrackGroups = null;

            @Override
            public void onTracksChanged(Tracks trackGroups) {
                if (trackGroups != lastTrackGroups) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    // The selector's mapping can be null before tracks are mapped, and then no
                    // toast is shown.
                    if (mappedTrackInfo != null) {
                        if (mappedTrackInfo.getTypeSupport(2) == 1) {
                            ToastUtils.show(R.string.error_unsupported_video);
                        }
                        if (mappedTrackInfo.getTypeSupport(1) == 1) {
                            ToastUtils.show(R.string.error_unsupported_audio);
                        }
                    }
                    lastTrackGroups = trackGroups;
                }
            }
        });
        playerView.setOnTouchListener(new View.OnTouchListener() {
            // Set on ACTION_DOWN, which returns true so the view also receives the ACTION_UP. Only
            // an ACTION_UP that follows such a press counts as a tap.
            private boolean pressed;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            pressed = false;
                            // performClick runs the click listener below, which toggles playback.
                            playerView.performClick();
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
        playerView.setOnClickListener(v -> {
            boolean isEnabled = VideoPreviewActivity.this.isPlaybackActive();
            // Active playback is paused, and any other state asks the player to play.
            player.setPlayWhenReady(!isEnabled);
        });


    }

    @Override
    public void onExit() {
        // Frees the player and restarts background music when the setting is on and no floating
        // audio runs. It also clears isStarting so that a new preview can be started.
        if (player != null) {
            player.release();
            player = null;
        }

        if (PrefsManager.getInstance().isBgmEnabled() && !FloatViewManager.getInstance().isAudioActive()) {
            PlayerService.tryStartBgm();
        }
        isStarting = false;

    }

    /**
     * A destroy without finishing (a configuration change) skips onExit, so the player is
     * released here then.
     */
    @Override
    public void releaseResources() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (paused) return;
        paused = true;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatViewManager manager = FloatViewManager.getInstance();
        // While a floating window, call, video call or audio is active, the player is muted and
        // its nonzero volume is saved; otherwise a saved volume is restored. For example, volume
        // 1.0 during a call becomes 0 with savedVolume 1.0, and the next resume without a call
        // sets it back to 1.0.
        if (!manager.isFloatShowing()
                && !manager.isCallActive()
                && !manager.isVideoCallActive()
                && !manager.isAudioActive()) {
            if (savedVolume > 0) {
                if (player != null) {
                    player.setVolume(savedVolume);
                }
            }
        } else {
            if (player != null) {
                if (player.getVolume() > 0) savedVolume = player.getVolume();
                player.setVolume(0f);
            }
            ToastUtils.showText(getString(R.string.text_video_mute_tip));
        }
        // The first resume after creation stops here, leaving playWhenReady as initView set it.
        if (!paused) return;
        paused = false;
        if (player != null) {
            player.setPlayWhenReady(true);
        }

    }


    public static void start(Context context, MediaBean media) {
        if (isStarting) {
            return;
        }
        isStarting = true;
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("video", media);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        DensityUtils.update(context, true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without the video extra there is nothing to preview, so the screen closes before
        // touching the player.
        if (intent == null || !intent.hasExtra("video")) {
            finish();
            return;
        }
        media = intent.getParcelableExtra("video");
        Uri uris = Uri.parse(media.getOriginalPath());
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, HttpManager.getInstance().getUserAgent());
        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uris));
        // Relies on initView having created the player. prepare resets the position to the start
        // but keeps the player's state.
        player.prepare(mediaSource, true, false);
        playerView.requestFocus();
        LogUtils.log(tag, "videoURI:" + uris.toString());

        // The skip flag is used once: if it is set, it is cleared and background music keeps
        // playing. Otherwise music is stopped when the setting is on.
        if (MusicHelper.isSkipBgmStop()) {
            MusicHelper.setSkipBgmStop(false);
        } else if (PrefsManager.getInstance().isBgmEnabled()) {
            PlayerService.stopBgmStatic();
        }
    }
}
