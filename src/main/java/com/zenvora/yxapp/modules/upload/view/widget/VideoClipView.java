/*
 * Video trimming widget: an ExoPlayer preview above a scrolling strip of thumbnails, with a range
 * bar that selects a window of at most 30000 ms. The clip start is the strip's scroll offset
 * converted to milliseconds plus the bar's left value, and both the scroll and range listeners
 * seek there, pause while dragging and resume on release. On the first ready state the duration is
 * read, the bar and pixel scales are built and thumbnails are extracted in batches that forward
 * scrolling releases. A marker sweeps the selection in real time and then seeks back to the start,
 * looping playback; exportClip passes the start and length to a transcoder.
 */
package com.zenvora.yxapp.modules.upload.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.upload.adapter.VideoThumbAdapter;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.VideoTranscoder;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

@SuppressLint("NewApi")
public class VideoClipView extends FrameLayout {
    /**
     * Horizontal inset, in pixels, between the range bar's edges and its track; subtracted twice
     * from the bar width for the pixel scales, and added with frameWidth to the marker's left
     * margin.
     */
    private static final int framePadding = DensityUtils.dp2px(9.5f);
    public static final int frameHeight = DensityUtils.dp2px(48f);
    private static final int frameWidth = DensityUtils.dp2px(48f);
    /**
     * pixelsPerMs and msPerPixel are reciprocal scales set in setupRangeBar from the track width
     * and the selected span; they stay 0 until then, so scroll positions read as 0 ms before the
     * player is ready.
     */
    private float pixelsPerMs;
    private float msPerPixel;
    private int durationMs = 0;
    private int currentPositionMs = 0;
    /**
     * Sum of the strip's horizontal scroll deltas in pixels; multiplied by msPerPixel it gives the
     * video time at the range bar's left edge.
     */
    private int scrollOffset = 0;
    /**
     * Scroll offset at which extraction was last resumed, so a new batch is requested only after
     * another frameWidth pixels of forward scrolling.
     */
    private int extractScrollOffset = 0;
    /**
     * True while an export runs or the view is locked; suspend and resume then leave the player
     * alone.
     */
    private boolean transcoding = false;
    private boolean suspended = false;
    private boolean locked = false;
    /**
     * Makes onPlayerReady act only on the first ready state, not on those that follow every seek.
     */
    private boolean initialized = false;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private MediaPlayer.OnErrorListener errorListener;
    private TextView selectedDurationText;
    private RecyclerView frameRecycler;
    private VideoThumbAdapter frameAdapter;
    private ValueAnimator positionAnimator;
    private LinearLayout seekBarLayout;
    private ImageView positionIcon;
    private View clipRangeView;
    private RangeSeekBarView rangeSeekBar;
    private CustomGridLayoutManager frameLayoutManager;
    private VideoFrameExtractor frameExtractor;
    private int frameCount;
    private VideoTranscoder transcoder;
    private Uri videoUri;
    /**
     * Volume saved before muting for an overlay; 0 means there is nothing to restore.
     */
    private float savedVolume = 0;

    // buffering components
    private TextView progressPercentText;
    private ViewGroup progressContainer;
    private ImageView roundProgressBar;
    Animation rotateAnimation;
    /**
     * Seeks to the dragged thumb: the clip start for MIN, or the start plus the span (at least
     * 1000 ms) for MAX. Example: scrolled to 5000 ms with the selection at 2000 to 12000 ms, the
     * MIN thumb seeks to 7000 and the MAX thumb to 17000.
     */
    private final RangeSeekBarView.RangeSeekListener rangeSeekListener = new RangeSeekBarView.RangeSeekListener() {
        @Override
        public void onRangeChanged(RangeSeekBarView rangeSeekBarView, long minTimestamp, long maxTimestamp, int action, boolean isMin, RangeSeekBarView.ThumbType thumbType) {
            boolean isThumbTypeMin = (thumbType == RangeSeekBarView.ThumbType.MIN);
            long positionInVideo = getScrollPositionMs() + minTimestamp;
            long unclippedDuration = Math.max((maxTimestamp - minTimestamp), 1000L);
            int positionToSeek = (int) (isThumbTypeMin ? positionInVideo : positionInVideo + unclippedDuration);

            // Skips seeks within 200 ms of the last one, so continuous drag events do not each
            // queue a seek.
            if (Math.abs(currentPositionMs - positionToSeek) >= 200) {
                seekTo(positionToSeek);
            }

            selectedDurationText.setText(DateUtils.formatDuration(unclippedDuration));
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //pause player and cancel the animator
                    pausePlayback();
                    if (positionAnimator != null) {
                        // Listeners are removed before cancel so the end listener does not seek
                        // and resume playback while the user is still dragging.
                        positionAnimator.removeAllListeners();
                        positionAnimator.cancel();
                    }
                    clipRangeView.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    // start or resume player
                    currentPositionMs = getCurrentPositionMs();
                    seekTo(currentPositionMs);
                    resumePlayback();
                    clipRangeView.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Same pattern for the thumbnail strip: dragging pauses and stops the marker, settling seeks
     * to the clip start and resumes, and each scroll step moves the preview.
     */
    private final RecyclerView.OnScrollListener frameScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                pausePlayback();
                if (positionAnimator != null) {
                    positionAnimator.removeAllListeners();
                    positionAnimator.cancel();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                currentPositionMs = getCurrentPositionMs();
                seekTo(currentPositionMs);
                resumePlayback();
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While locked the deltas are dropped, so scrollOffset stops following the strip.
            if (isLocked()) return;
            scrollOffset += dx;
            int scrollPositionMs = getScrollPositionMs();
            if (Math.abs(currentPositionMs - scrollPositionMs) >= 200) {
                seekTo(scrollPositionMs);
            }
            // resume the frame extraction
            if (frameExtractor != null && scrollOffset - extractScrollOffset >= frameWidth) {
                extractScrollOffset = scrollOffset;
                frameExtractor.resumeExtraction();
            }
        }
    };

    /**
     * Example: 950 px of scrolling at about 31.6 ms per pixel gives about 30000 ms.
     */
    private int getScrollPositionMs() {
        return (int) (scrollOffset * msPerPixel);
    }

    /**
     * Clip start in the video: scroll time plus the range bar's left value; before the bar exists
     * only the scroll time counts.
     */
    private int getCurrentPositionMs() {
        int scrollPosition = getScrollPositionMs();
        final RangeSeekBarView rangeSeekBarView = rangeSeekBar;
        if (rangeSeekBarView != null) {
            return (int) (scrollPosition + rangeSeekBarView.getSelectedMinValue());
        } else {
            return scrollPosition;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        if (null != frameExtractor) {
            frameExtractor.cancelExtraction();
            frameExtractor = null;
        }

        // Restarts the background music that setVideoUri may have stopped, unless a voice group
        // overlay is showing.
        if(PrefsManager.getInstance().isMusicToggleState() && !FloatViewManager.getInstance().isVoiceGroupShowing()){
            PlayerService.tryStartBgm();
        }
    }

    /**
     * Runs once, since later calls find rangeSeekBar set. It needs durationMs, and must run before
     * startFrameExtraction, which uses the frameCount set here.
     */
    private void setupRangeBar() {
        Context context = getContext();
        if (rangeSeekBar != null) return;
        // determine the range of the clip
        int minSec = 0;
        // Values are milliseconds: the selection covers the whole video, up to 30000 ms.
        int maxSec = Math.min(durationMs, 30000);
        selectedDurationText.setText(DateUtils.formatDuration(maxSec - minSec));

        // setup extract frames count
        frameCount = (int) ((durationMs * 1.0f / (1.0f * (maxSec - minSec) )) * 10);
        // The gap of frameWidth + framePadding on the first and last thumbnails matches the offset
        // at which the marker's track begins.
        frameRecycler.addItemDecoration(new ClipFrameSpacingDecoration(frameWidth + framePadding, frameCount));

        rangeSeekBar = new RangeSeekBarView(context, minSec, maxSec);
        rangeSeekBar.setSelectedMinValue(minSec);
        rangeSeekBar.setSelectedMaxValue(maxSec);
        rangeSeekBar.setMinRange(1000L);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekListener(rangeSeekListener);
        seekBarLayout.addView(rangeSeekBar);

        // calculate thumb width
        int seekBarLayoutWidth = seekBarLayout.getWidth();
        // Before layout the width is 0, so it is estimated as the screen width less one frame
        // width per side.
        if (seekBarLayoutWidth <= 0) {
            seekBarLayoutWidth = DensityUtils.getScreenWidth() - frameWidth * 2;
        }
        final int totalThumbWidth = seekBarLayoutWidth - framePadding * 2;
        // Ten thumbnails fill the track (fewer if frameCount is below 10): a 950 px track gives 95
        // px each.
        int thumbWidth = (int) ((totalThumbWidth * 1.0f) / Math.min(frameCount, 10));
        frameAdapter.setThumbWidth(thumbWidth);

        // Example: a 30000 ms selection over a 950 px track gives about 31.6 ms per pixel and
        // 0.0317 pixels per ms.
        msPerPixel = (maxSec - minSec) * 1.0f / totalThumbWidth;
        pixelsPerMs = totalThumbWidth * 1.0f / (maxSec - minSec);
    }

    private void startFrameExtraction() {
        Context context = getContext();
        // start extract video frames using background thread
        frameExtractor = new VideoFrameExtractor();
        // Frames are spread from 0 to durationMs and capped at frameHeight; bitmaps arrive on the
        // main thread and are appended to the adapter in order.
        frameExtractor.extractFrames(context,
                videoUri,
                frameCount,
                0,
                durationMs,
                frameHeight,
                new VideoFrameExtractor.FrameCallback() {
                    @Override
                    public void onFrameReady(Bitmap bitmap) {
                        if (frameAdapter != null) {
                            frameAdapter.addBitmap(bitmap);
                        }
                    }
                }, true);
    }

    private void pausePlayback() {
        // Records where the player stopped and pauses, rather than cancels, the marker so
        // startPositionAnimation can resume it.
        currentPositionMs = (int) player.getCurrentPosition();
        player.setPlayWhenReady(false);
        if (positionAnimator != null) {
            positionAnimator.pause();
        }
    }

    private void resumePlayback() {
        player.setPlayWhenReady(true);
    }

    /**
     * Moves the marker across the selection over as many real milliseconds as the selection is
     * long, so it keeps pace with normal playback.
     */
    private void startPositionAnimation() {
        positionIcon.setVisibility(View.VISIBLE);
        int fromValue = (int) (rangeSeekBar.getSelectedMinValue());
        int toValue = (int) (rangeSeekBar.getSelectedMaxValue());
        int animationDuration = toValue - fromValue;
        if (positionAnimator == null) {
            positionAnimator = ValueAnimator.ofInt(fromValue, toValue).setDuration(animationDuration);
            positionAnimator.setInterpolator(new LinearInterpolator());
            positionAnimator.addUpdateListener(animation -> {
                MarginLayoutParams layoutParams = (MarginLayoutParams) positionIcon.getLayoutParams();
                // Maps the animated time to pixels past the track start; for example 5000 ms at
                // 0.0317 px/ms lands 158 px in.
                layoutParams.leftMargin = frameWidth + framePadding + (int) (((Integer)(animation.getAnimatedValue())).intValue() * pixelsPerMs);
                positionIcon.setLayoutParams(layoutParams);
            });
        } else {
            positionAnimator.setIntValues(fromValue, toValue);
            positionAnimator.setDuration(animationDuration);
        }
        // Drops the previous end listener so only one seek-and-resume runs when a pass finishes.
        positionAnimator.removeAllListeners();
        positionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Each finished pass seeks back to the clip start, so preview and marker loop over
                // the selected window.
                positionAnimator.removeListener(this);
                currentPositionMs = getCurrentPositionMs();
                seekTo(currentPositionMs);
                resumePlayback();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                positionIcon.setVisibility(View.VISIBLE);
            }
        });
        // A paused animator continues from where it stopped; otherwise the pass restarts from the
        // selection start.
        if (positionAnimator.isPaused()) {
            positionAnimator.resume();
        } else {
            positionAnimator.start();
        }
    }

    public void hideBufferingIndicator() {
        if (progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
            progressContainer.setVisibility(View.GONE);
        }
        // rotateAnimation is created only in showBufferingIndicator, where roundProgressBar is
        // also set, so this check covers it.
        if (null != roundProgressBar){
            rotateAnimation.cancel();
        }
    }

    private void seekTo(int positionMs) {
        // Recording the requested position lets the 200 ms checks compare against the last seek
        // rather than the player's clock.
        player.seekTo(player.getCurrentWindowIndex(), positionMs);
        currentPositionMs = positionMs;
    }

    public void suspendPlayback() {
        // Repeated calls are no-ops; during transcoding exportClip has already paused the player.
        if (suspended) return;
        suspended = true;
        if (!transcoding) {
            pausePlayback();
        }
    }

    public void resumeSuspendedPlayback() {
        FloatViewManager viewManager = FloatViewManager.getInstance();
        // Runs on every call, even when not suspended: the player is muted while any of these
        // overlays is showing, and otherwise the saved volume is restored.
        if (viewManager.isMatchFloating() || viewManager.isCallShowing()
                || viewManager.isMatchChatShowing() || viewManager.isVoiceGroupShowing()) {
            if (player != null) {
                // Only a nonzero volume is saved, so muting twice does not overwrite the saved
                // level with 0.
                if (player.getVolume() > 0) savedVolume = player.getVolume();
                player.setVolume(0.0F);
            }
            ToastUtils.showText(getContext().getString(R.string.text_video_mute_tip));
        } else if (savedVolume > 0 && player != null) {
            player.setVolume(savedVolume);
        }
        if (!suspended) return;
        suspended = false;
        if (!transcoding) {
            resumePlayback();
        }
    }

    public void showBufferingIndicator(){
        // Views are looked up on each call; setExtractProgress changes the percent text only after
        // this has run.
        progressContainer = findViewById(R.id.ll_round_progress_bar);
        roundProgressBar = findViewById(R.id.round_progress_bar);
        progressPercentText = findViewById(R.id.tv_progress_percent);
        progressContainer.setVisibility(VISIBLE);

        // The rotation is built once and attached to the spinner; later calls just restart it and
        // reset the text to 0.
        if (null == rotateAnimation){
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_buffer_rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            roundProgressBar.setAnimation(rotateAnimation);
        }
        progressPercentText.setText(getResources().getString(R.string.clip_progress_tip, 0));
        rotateAnimation.start();
    }

    // initialize the components
    private void initView(Context context) {
        // Builds the player and the strip and installs the player listener; the range bar, scales
        // and thumbnails wait for the first ready state.
        LayoutInflater.from(context).inflate(R.layout.video_clip_view, this, true);
        // setup video player
        playerView = findViewById(R.id.video_view);
        playerView.setUseController(false);
        trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        // Loops the whole video and starts playing as soon as it is prepared.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        // Turns renderer decoder failures into specific messages (decoder query failed, no secure
        // decoder, no decoder for the MIME type, or a named decoder that failed to start); other
        // errors keep the generic text.
        playerView.setErrorMessageProvider(new ErrorMessageProvider<PlaybackException>() {
            @Override
            public Pair<Integer, String> getErrorMessage(PlaybackException e) {
                Context context = getContext();
                context= context.getApplicationContext();
                String errorString = context.getString(R.string.error_generic);
                if (e instanceof ExoPlaybackException && ((ExoPlaybackException) e).type == ExoPlaybackException.TYPE_RENDERER) {
                    Exception cause = ((ExoPlaybackException) e).getRendererException();
                    if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                (MediaCodecRenderer.DecoderInitializationException) cause;
                        if (decoderInitializationException.codecInfo == null) {
                            if (decoderInitializationException.getCause()
                                    instanceof MediaCodecUtil.DecoderQueryException) {
                                errorString = context.getString(R.string.error_querying_decoders);
                            } else if (decoderInitializationException.secureDecoderRequired) {
                                errorString =
                                        context.getString(
                                                R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                            } else {
                                errorString =
                                        context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                            }
                        } else {
                            errorString =
                                    context.getString(
                                            R.string.error_instantiating_decoder,
                                            decoderInitializationException.codecInfo.name);
                        }
                    }
                }
                return Pair.create(0, errorString);
            }
        });

        seekBarLayout = findViewById(R.id.seekBarLayout);
        positionIcon = findViewById(R.id.positionIcon);
        clipRangeView = findViewById(R.id.view_clip_range);
        selectedDurationText = findViewById(R.id.video_selected_duration);

        frameRecycler = findViewById(R.id.video_frames_recyclerView);
        // Horizontal strip whose scrolling setLocked can switch off.
        frameLayoutManager = new CustomGridLayoutManager(context, RecyclerView.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        frameAdapter = new VideoThumbAdapter(context);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.addOnScrollListener(frameScrollListener);

        player.addListener(new Player.Listener() {
                      Tracks lastTrackGroups = null;

                      @Override
                      public void onPlayerStateChanged(boolean playWhenReady,int playbackState) {
                          // Every ready state, including those after seeks, starts or resumes the
                          // marker when playing and hides it when paused; onPlayerReady acts only
                          // on the first.
                          if (playbackState == Player.STATE_READY) {
                              onPlayerReady(player);
                              if (playWhenReady) {
                                  startPositionAnimation();
                              } else {
                                  positionIcon.setVisibility(GONE);
                              }
                          }
                          LogUtils.log("VideoClipView","playWhenReady:"+playWhenReady+", state: "+playbackState);

                      }

                      @Override
                      public void onPlayerError(PlaybackException exoPlaybackException) {
                          // After an error the player is released and the view locked, yet a 30000
                          // ms range bar is still built so the layout is complete.
                          release();
                          setLocked(true);
                          if (errorListener != null) {
                              errorListener.onError(null, 0, 0);
                          }
                          ToastUtils.showTextRes(R.string.error_play_error);
                          durationMs = 30000;
                          setupRangeBar();
                          // Locked again because the first call ran before setupRangeBar created
                          // the range bar, which only this call locks.
                          setLocked(true);
                      }

                      @Override
                      public void onTracksChanged(Tracks trackGroups) {
                          // Tracks are compared by reference, so the unsupported-format toasts
                          // show once per new track set.
                          if (trackGroups != lastTrackGroups) {
                              MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
                              if (info != null) {
                                  if (info.getTypeSupport(C.TRACK_TYPE_VIDEO)
                                          == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                                      ToastUtils.showTextRes(R.string.error_unsupported_video);
                                  }
                                  if (info.getTypeSupport(C.TRACK_TYPE_AUDIO)
                                          == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                                      ToastUtils.showTextRes(R.string.error_unsupported_audio);
                                  }
                              }
                              lastTrackGroups = trackGroups;
                          }
                      }
        });

        clipRangeView.setVisibility(View.GONE);
    }

    public VideoClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoClipView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stops the spinner, extraction, transcoder, marker and player; the player is created only in
     * initView, so after this the view does not play again.
     */
    public void release() {
        hideBufferingIndicator();
        if (null != frameExtractor) {
            frameExtractor.cancelExtraction();
        }
        frameAdapter.recycleBitmaps();
        if (transcoder != null) {
            transcoder.cancel();
            transcoder = null;
        }
        if (player != null) player.release();
        if (positionIcon != null) {
            positionIcon.clearAnimation();
            positionIcon.setVisibility(View.GONE);
        }
        if (positionAnimator != null) {
            positionAnimator.removeAllListeners();
            positionAnimator.cancel();
            positionAnimator = null;
        }
    }

    public void setVideoUri(Uri uri) {
        this.videoUri = uri;
        // Builds a progressive source with the app's HTTP user agent; prepare resets the position
        // to the start.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getContext(), HttpManager.getInstance().getUserAgent());
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        player.prepare(videoSource, true, false);
        playerView.requestFocus();
        LogUtils.log("VideoClipView", "videoURI:" + uri.toString());
        // The skip flag is consumed once: that call keeps background music playing, later calls
        // stop it while music is toggled on.
        if (MusicHelper.isSkipBgmStop()) {
            MusicHelper.setSkipBgmStop(false);
        } else if(PrefsManager.getInstance().isMusicToggleState()){
            PlayerService.stopBgmStatic();
        }
    }

    private void onPlayerReady(SimpleExoPlayer player) {
        if (initialized) return;
        Context context = getContext();
        initialized = true;
        // durationMs must be set before setupRangeBar, and setupRangeBar must run before
        // startFrameExtraction, which uses frameCount.
        durationMs = (int) player.getDuration();
        setupRangeBar();
        startFrameExtraction();
    }

    public void setExtractProgress(int progress) {
        if (progressPercentText != null) {
            // Caps the shown percentage at 100.
            progressPercentText.setText(getResources().getString(R.string.clip_progress_tip, Math.min(progress, 100)));
        }
    }

    /**
     * Locks both the range bar and the strip, and sets transcoding to the same value so suspend
     * and resume leave the player paused.
     */
    public void setLocked(boolean lock) {
        this.locked = lock;
        if (rangeSeekBar != null) rangeSeekBar.setSeekLocked(lock);
        if (frameLayoutManager != null) frameLayoutManager.setScrollEnabled(!lock);
        this.transcoding = lock;
    }

    public boolean isLocked() {
        return locked;
    }

    public void exportClip(int thumbWidth, VideoTranscoder.TranscodeListener listener) {
        // Example: scrolled to 5000 ms with the selection at 2000 to 12000 ms gives a start of
        // 7000 ms and a length of 10000 ms.
        int clipStartMs = getCurrentPositionMs();
        // clipLengthMs is max minus min; it is 0 if the range bar was never set up.
        int clipLengthMs = rangeSeekBar != null ? (int) (rangeSeekBar.getSelectedMaxValue() - rangeSeekBar.getSelectedMinValue()) : 0;
        // Pausing and setting transcoding keep suspend and resume from restarting the player while
        // the export runs.
        pausePlayback();
        transcoding = true;

        // The transcoder is given the URI's file path.
        transcoder = new VideoTranscoder(videoUri.getPath(), listener);
        transcoder.startClip(clipStartMs, clipLengthMs);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Horizontal linear manager whose horizontal scrolling can be switched off.
     */
    public class CustomGridLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomGridLayoutManager(Context context,
                                       int orientation,
                                       boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }
    }
}
