package com.zenvora.yxapp.modules.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.d1.b_2;
import com.google.android.exoplayer2.d1.d_2;
import com.google.android.exoplayer2.k0;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.n0;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.e_2;
import com.google.android.exoplayer2.trackselection.j_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.v0;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.w0;
import com.google.android.exoplayer2.y;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.AppContext;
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

/**
 * Full-screen preview of a local video picked for chat. The send button hands the media to an open
 * ChatActivity, and background music is paused while the preview is shown.
 */
public class VideoPreviewActivity extends BaseActivity {
    /**
     * Set by start() and cleared in onExit(), so rapid repeated taps open only one preview.
     */
    public static boolean isStarting;
    private PlayerView playerView;
    private v0 player;
    private DefaultTrackSelector trackSelector;
    private final r controller = new s();
    private boolean paused = false;
    /**
     * Zero means no volume has been saved yet, so onResume restores volume only after it has muted
     * the player once.
     */
    private float savedVolume = 0f;
    private MediaBean media;
    private TextView sendText;
    private ImageView playButton;

    /**
     * True only while the player is buffering or ready with play requested; an ended or idle
     * player, or a paused one, counts as inactive.
     */
    private boolean isPlaybackActive() {
        if (player == null) {
            return false;
        }
        int state = player.m();
        boolean playWhenReady = player.d();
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
        // The player is released before finishing so audio stops at once; the video is sent only
        // if the chat screen still exists and is not finishing.
        sendText.setOnClickListener(v -> {
            if (player != null) {
                player.B();
                player = null;
            }
            finish();
            ChatActivity activity = AppContext.getInstance().findActivity(ChatActivity.class);
            if (activity != null && !activity.isFinishing()) {
                activity.sendVideo(media);
            }
        });
        // Sending stays off until playback has started once, which confirms the file can be
        // played.
        sendText.setEnabled(false);

        playerView = (PlayerView) findViewById(R.id.video_view);
        playButton = (ImageView) findViewById(R.id.iv_play);

        playerView.a(false);

        trackSelector = new DefaultTrackSelector();
        player = y.a(VideoPreviewActivity.this, trackSelector, new t());
        // Repeat mode 1 loops the video.
        player.a(1);
        player.b(true);
        playerView.a(player);


        playerView.a(errorEvent -> {
            Context context2 = getApplicationContext();
            String errorString2 = context2.getString(R.string.error_generic);
            if (errorEvent.a == 1) {
                Exception cause = errorEvent.a();
                if (cause instanceof b_2.a_2) {
                    b_2.a_2 decoderInitializationException = (b_2.a_2) cause;
                    if (decoderInitializationException.c == null) {
                        if (decoderInitializationException.getCause() instanceof d_2.c_2) {
                            errorString2 = context2.getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.b) {
                            errorString2 = context2.getString(R.string.error_no_secure_decoder, decoderInitializationException.a);
                        } else {
                            errorString2 = context2.getString(R.string.error_no_decoder, decoderInitializationException.a);
                        }
                    } else {
                        errorString2 = context2.getString(R.string.error_instantiating_decoder, decoderInitializationException.c);
                    }
                }
            }
            return Pair.create(0, errorString2);
        });
        player.a(new m0.b_2() {
            @Override
            public void a(k0 playbackParameters) {
                n0.a(this, playbackParameters);
            }

            @Override
            public void a(int repeatMode) {
                n0.b(this, repeatMode);
            }

            @Override
            public void b(boolean shuffleModeEnabled) {
                n0.b(this, shuffleModeEnabled);
            }

            @Override
            public void a() {
                n0.a(this);
            }

            @Override
            public void a(boolean isLoading) {
                n0.a(this, isLoading);
            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // The buttons are only ever turned on here; only the error callback turns them off
                // again.
                boolean isEnabled = VideoPreviewActivity.this.isPlaybackActive();
                if (!VideoPreviewActivity.this.playButton.isEnabled() && isEnabled) {
                    VideoPreviewActivity.this.playButton.setEnabled(true);
                }

                if (!VideoPreviewActivity.this.sendText.isEnabled() && isEnabled) {
                    VideoPreviewActivity.this.sendText.setEnabled(true);
                }

                // The play overlay shows whenever playback is not active, including after the
                // video ends or is paused.
                playButton.setVisibility(isEnabled ? View.GONE : View.VISIBLE);

                LogUtils.log(tag, "playWhenReady:" + playWhenReady + ", state: " + playbackState);
            }

            @Override
            public void a(w w) {
                ToastUtils.show(R.string.error_play_error);
                // After a playback error the user can neither send the video nor retry from the
                // play button.
                VideoPreviewActivity.this.sendText.setEnabled(false);
                VideoPreviewActivity.this.playButton.setEnabled(false);
                VideoPreviewActivity.this.playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(w0 timeline, Object manifest, int reason) {
                n0.a(this, timeline, manifest, reason);
            }

            // Track errors are reported once per new set of track groups, not on every track
            // selection callback.
            TrackGroupArray lastTrackGroups = null;

            @Override
            public void a(TrackGroupArray trackGroups, j_2 trackSelections) {
                if (trackGroups != lastTrackGroups) {
                    e_2.a_2 mappedTrackInfo = trackSelector.b();
                    if (mappedTrackInfo != null) {
                        // A support value of 1 for video (2) or audio (1) tracks triggers the
                        // unsupported-format toast.
                        if (mappedTrackInfo.d(2) == 1) {
                            ToastUtils.show(R.string.error_unsupported_video);
                        }
                        if (mappedTrackInfo.d(1) == 1) {
                            ToastUtils.show(R.string.error_unsupported_audio);
                        }
                    }
                    lastTrackGroups = trackGroups;
                }
            }

            @Override
            public void b(int reason) {
                n0.a(this, reason);
            }
        });
        // A down then up reaches performClick, so taps go through the click listener below.
        playerView.setOnTouchListener(new View.OnTouchListener() {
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
            // Tapping toggles: an active player is paused, and an inactive one is asked to play.
            controller.b(player, !isEnabled);
        });


    }

    @Override
    public void onExit() {
        if (player != null) {
            player.B();
            player = null;
        }

        // Background music resumes only if it is enabled and no floating audio is playing.
        if (PrefsManager.getInstance().isBgmEnabled() && !FloatViewManager.getInstance().isAudioActive()) {
            PlayerService.tryStartBgm();
        }
        isStarting = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The paused flag pairs onPause with onResume so play state is changed only once per
        // pause.
        if (paused) return;
        paused = true;
        if (player != null) {
            controller.b(player, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatViewManager manager = FloatViewManager.getInstance();
        // Any floating window, call or audio mutes the preview. The volume is saved so a later
        // clear resume can restore it.
        if (!manager.isFloatShowing()
                && !manager.isCallActive()
                && !manager.isVideoCallActive()
                && !manager.isAudioActive()) {
            if (savedVolume > 0) {
                if (player != null) {
                    player.a(savedVolume);
                }
            }
        } else {
            if (player != null) {
                savedVolume = player.z();
                player.a(0f);
            }
            ToastUtils.showText(getString(R.string.text_video_mute_tip));
        }
        // Playback resumes only if onPause actually paused it.
        if (!paused) return;
        paused = false;
        if (player != null) {
            controller.b(player, true);
        }

    }


    /**
     * Uses FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the screen.
     */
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
        // Without the video extra there is nothing to play, so the screen closes.
        if (intent == null || !intent.hasExtra("video")) {
            finish();
            return;
        }
        media = intent.getParcelableExtra("video");
        Uri uris = Uri.parse(media.getOriginalPath());
        com.google.android.exoplayer2.f1.t dataSourceFactory = new com.google.android.exoplayer2.f1.t(this, HttpManager.getInstance().getUserAgent());
        com.google.android.exoplayer2.source.d0 mediaSource = new com.google.android.exoplayer2.source.d0.a_2(dataSourceFactory)
                .a(uris);
        // The media is prepared with the position reset; because play-when-ready is already set,
        // it starts on its own.
        player.a(mediaSource, true, false);
        playerView.requestFocus();
        LogUtils.log(tag, "videoURI:" + uris.toString());

        // A one-shot skip flag keeps the music running this time and is then consumed.
        if (MusicHelper.isSkipBgmStop()) {
            MusicHelper.setSkipBgmStop(false);
        } else if (PrefsManager.getInstance().isBgmEnabled()) {
            PlayerService.stopBgmStatic();
        }
    }
}
