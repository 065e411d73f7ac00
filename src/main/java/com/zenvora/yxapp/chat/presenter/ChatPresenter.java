/*
 * Drives a chat screen: it records and plays voice clips, builds video thumbnails, runs videos
 * through VideoTranscoder2 one at a time, uploads media with FileUploader and then posts the chat
 * request through HttpManager.sendChat. Each step writes the message's new status to
 * MessagesDBHelper and pushes it to the attached ChatActivity, falling back to a ChatActivity
 * found through AppContext when no view is attached. Two id sets keep a message from being
 * uploaded or sent twice at once, and nextUniqueTime bumps server timestamps by one when they do
 * not move past the last one. setChatInfo should run first, because chatId and msgId are stamped
 * on every outgoing message.
 */
package com.zenvora.yxapp.chat.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CloseStatusBean;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.UploadBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.bean.IMExtraBean;
import com.zenvora.yxapp.modules.im.bean.IMMusicBean;
import com.zenvora.yxapp.modules.im.bean.MessageSendBean;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.dialog.AudioRecordDialog;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils.StorageUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.ImageCompressor;
import com.zenvora.yxapp.util.ImageUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PermissionHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.VideoTranscoder2;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.media.upload.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

/**
 * mView is the ChatActivity given by BasePresenter; most callbacks here run after network,
 * recorder or transcoder work has finished, so they check isViewAttached before using it.
 */
public class ChatPresenter extends BasePresenter<ChatActivity> {
    /**
     * Sent as a string with every sendChat request and stamped on outgoing media messages; it
     * stays zero until setChatInfo runs.
     */
    private long chatId;
    private MediaRecorder recorder;
    /**
     * File the current or last recording writes to; stopRecording(false) deletes it and
     * stopRecording(true) sends it.
     */
    private String recordPath;
    /**
     * Set only after recorder.start() succeeds; stopRecording measures the clip length from it.
     */
    private long recordStartTime;
    private MediaPlayer mediaPlayer;
    /**
     * True only between entering and leaving audio mode, so the restore branch of setAudioMode
     * runs at most once per entry.
     */
    private boolean audioModeActive;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    /**
     * savedVolume and targetVolume are kept so that leaving audio mode lowers the volume by as
     * many steps as entering raised it.
     */
    private int savedVolume = -1;
    private int targetVolume = -1;
    /**
     * Id of the message whose playback the view shows; onPrepared compares against it to skip a
     * player whose message is no longer current.
     */
    private String playingMsgId;
    /**
     * Picked images waiting to be sent; sendNextMedia takes them one per step.
     */
    private Queue<MediaBean> mediaQueue = new LinkedList<>();
    /**
     * Limits the local notice for send error 10002 to one per presenter until onDestroy resets it.
     */
    private boolean timeoutReported = false;
    private String msgId;
    /**
     * Ids with a sendChat request in flight; sendMessageRequest ignores an id already here and
     * finishSend removes it.
     */
    private Set<String> sendingIds = new HashSet<>();
    /**
     * Ids claimed by sendMessage; removed when an upload fails or when finishSend runs, so a
     * resend of the same message is ignored until then.
     */
    private Set<String> uploadingIds = new HashSet<>();
    /**
     * Starting at Long.MAX_VALUE means the first server time passed to nextUniqueTime is always at
     * or below it and gets bumped by one.
     */
    private long lastTime = Long.MAX_VALUE;

    /**
     * Only chatId and msgId are kept; name and logo are accepted but not stored.
     */
    public void setChatInfo(long chatId, String name, String logo, String msgId) {
        this.chatId = chatId;
        this.msgId = msgId;
    }

    private void refreshMessageView(Messages message) {
        if (message == null) {
            return;
        }
        // Falls back to a ChatActivity held by AppContext, so status changes still reach a screen
        // after this presenter lost its view.
        ChatActivity view = mView != null ? mView : AppContext.getInstance().getActivity(ChatActivity.class);
        if (view == null || view.isFinishing()) {
            return;
        }
        // Upload and transcoder callbacks may arrive off the main thread, so the view update is
        // posted to the UI thread then.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(() -> view.updateMessageStatus(message.getId(), message));
        } else {
            view.updateMessageStatus(message.getId(), message);
        }
    }

    private void saveMessage(Messages message) {
        if (message == null) {
            return;
        }
        // A message without a time (zero or less) waits for the server time and a bumped unique
        // value before it is inserted, so in that branch the insert happens later, inside the
        // callback.
        if (message.getTime() <= 0) {
            HttpManager.getInstance().fetchServerTime(time -> {
                message.setTime(nextUniqueTime(time));
                MessagesDBHelper.getInstance().insertMessage(message);
            });
        } else {
            MessagesDBHelper.getInstance().insertMessage(message);
        }
    }

    /**
     * Grabs an early frame of the video, scales it to fit a 140 dp square, writes it as a JPEG
     * into the external cache, then creates a type 11 message with status 1005 and queues it for
     * transcoding. Any failure before the message exists shows a toast and creates nothing.
     */
    public void createVideoThumbnail(String path, long duration, int videoWidth, int videoHeight) {
        if (path == null) {
            return;
        }
        IMExtraBean extra = new IMExtraBean();
        try {
            // 获取视频的宽高
            MediaMetadataRetriever current = new MediaMetadataRetriever();
            current.setDataSource(path);
            // Only dimensions the caller did not supply (zero or less) are read from the file's
            // metadata.
            if (videoWidth <= 0) {
                String width = current.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (width != null) {
                    videoWidth = Integer.parseInt(width);
                }
            }
            if (videoHeight <= 0) {
                String height = current.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (height != null) {
                    videoHeight = Integer.parseInt(height);
                }
            }
            Bitmap bitmap;
            float scale = 0;
            int width = videoWidth;
            int height = videoHeight;
            int maxSize = DensityUtils.dp2px(140.0F);
            boolean scaled = false;
            // Example: with maxSize 420 px a 1920x1080 video gets scale 420/1920 = 0.21875, so the
            // thumbnail is 420x236; a video already within 420 px keeps its size.
            if (videoWidth > maxSize || videoHeight > maxSize) {
                scale = 1.0f * maxSize / Math.max(videoWidth, videoHeight);
                height = (int) (videoHeight * scale);
                width = (int) (videoWidth * scale);
                scaled = true;
            }

            // The time argument is in microseconds, so the frame is taken at most 500 µs in. API
            // 27 and up decode straight at the target size; older versions decode full size and
            // scale afterwards.
            if (Build.VERSION.SDK_INT >= 27) {
                bitmap = current.getScaledFrameAtTime(Math.min(500, duration * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
            } else {
                bitmap = current.getFrameAtTime(Math.min(500, duration * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (scaled) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    // createScaledBitmap can return the same instance when no scaling is needed,
                    // so the source is recycled only when a new bitmap came back.
                    if (bitmap != newBitmap) {
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                }
            }
            current.release();

            File tmp = new File(path);
            File thumbDir = AppContext.getInstance().getContext().getExternalCacheDir(); //获取缓存路径
            String tmpName = tmp.getName();
            // The suffix is taken from the last dot; a name without a dot makes substring(-1)
            // throw, which the catch below turns into the error toast.
            String surfixName = tmpName.substring(tmpName.lastIndexOf("."));
            // Example: "clip.mp4" becomes "thumb_clip.jpg" inside the external cache directory.
            String tmpPathName = "thumb_" + tmpName.replace(surfixName, ".jpg");
            File tmpFile = new File(thumbDir, tmpPathName);
            String thumbPath = tmpFile.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out); // 将图片转成JPEG
            out.close();

            // The extra records the video's own size, not the scaled thumbnail size.
            extra.thumbPath = thumbPath;
            extra.width = videoWidth;
            extra.height = videoHeight;
        } catch (Throwable e) {
            // Catching Throwable lets an out-of-memory bitmap decode show its own message instead
            // of crashing.
            if (e instanceof OutOfMemoryError) {
                ToastUtils.show(R.string.im_video_thumb_oom);
            } else {
                ToastUtils.show(R.string.im_video_thumb_error);
            }
            return;
        }

        Messages message = new Messages();
        message.setId(IMManager.generateId());
        message.setMsgType(11);
        // Duration arrives in milliseconds and is stored as rounded seconds, e.g. 2600 ms becomes
        // 3.
        message.setDuration(Math.round(duration / 1000.0f));
        message.setSrc(1002);
        message.setOriginPath(path);
        message.setMsgID(msgId);
        message.setChatId(chatId);
        message.setExtra(JsonUtils.toJson(extra));

        // Only the origin path is set here; path stays empty until transcoding finishes, and
        // status 1005 marks the message as not yet transcoded.
        message.setStatus(1005);
        message.setPlayed(true);

        // The message is shown, saved and queued only after the server time arrives, so it sorts
        // by server time.
        HttpManager.getInstance().fetchServerTime(time -> {
            message.setTime(nextUniqueTime(time));
            if (isViewAttached()) {
                mView.onMessageUpdated(message);
            }
            saveMessage(message);
            enqueueVideo(message, false);
        });
    }

    /**
     * Transcodes the origin file. On success it stores the output path, the duration and the
     * output size, sets status 0 and starts the upload; on error it marks the message with status
     * 1004 and frees the transcoding slot so the next pending video can start.
     */
    private void clipVideo(Messages message) {
        String origin = message.getOriginPath();
        VideoTranscoder2 transcoder = new VideoTranscoder2(origin, new VideoTranscoder2.TranscodeListener() {
            @Override
            public void onProgress(int progress) {
                LogUtils.d("Test", "Clipper onProgress : " + progress);
            }

            @Override
            public void onComplete(String target, long duration, int width, int height, int startOffset) {
                LogUtils.d("Test", "Clipper onFinished : " + target + ", origin = " + message.getOriginPath());
                message.setPath(target);
                // The transcoder reports microseconds; integer division gives whole seconds, e.g.
                // 12,500,000 becomes 12, and Long.MAX_VALUE is stored as 0.
                message.setDuration(duration == Long.MAX_VALUE ? 0 : duration / (1000 * 1000));
                String extraStr = message.getExtra();
                IMExtraBean extra = null;
                if (extraStr != null) {
                    extra = JsonUtils.fromJson(extraStr, IMExtraBean.class);
                }
                // The existing extra is reused so its thumbPath and thumbKey survive; only width
                // and height are replaced.
                if (extra == null) {
                    extra = new IMExtraBean();
                }
                extra.width = width;
                extra.height = height;
                message.setExtra(JsonUtils.toJson(extra));

                message.setStatus(0);
                saveMessage(message);
                refreshMessageView(message);
                uploadMedia(message);
            }

            @Override
            public void onError(int errCode) {
                LogUtils.d("Test", "Clipper onError : " + errCode);
                markMessageFailed(message);
                // Passing true ends this message's turn through removeCancelled and lets
                // processPendingVideo pick the next one.
                enqueueVideo(message, true);
            }
        });
        transcoder.start();
    }

    /**
     * cancel true ends a message's turn and false adds it to the pending list; either way the next
     * pending video is tried right away.
     */
    private void enqueueVideo(Messages message, boolean cancel) {
        if (cancel) {
            VideoTranscoder2.removeCancelled(message.getId());
        } else {
            VideoTranscoder2.addPending(message);
        }
        processPendingVideo();
    }

    private void processPendingVideo() {
        // Nothing starts while VideoTranscoder2 reports a cancelled entry. processPendingVideo
        // calls cancel(id) on the message it takes, and every path that finishes that message
        // calls enqueueVideo(message, true), which removes the mark again, so only one video is
        // handled at a time.
        if (VideoTranscoder2.hasCancelled()) {
            return;
        }
        Messages message = VideoTranscoder2.getFirstPending();
        if (message == null) {
            return;
        }
        VideoTranscoder2.cancel(message.getId());
        boolean missing = false;
        String origin = message.getOriginPath();
        // A missing origin file cannot be transcoded, so the message is marked with status 1004
        // and its turn ends at once.
        if (origin == null || !new File(origin).exists()) {
            ToastUtils.show(R.string.im_video_not_exist);
            missing = true;
        }
        // A message without an extra has no thumbnail data to upload, so it is treated like a
        // missing file.
        if (missing || message.getExtra() == null) {
            markMessageFailed(message);
            enqueueVideo(message, true);
            return;
        }
        // 原始文件路径和数据库中的相同，则从数据库查找之前的记录
        MessagesDBHelper.getInstance().queryVideoForOrigin(origin, m -> {
            if (m != null) {
                // 之前已经有原先得转码记录
                message.setExtra(m.getExtra());
                message.setPath(m.getPath());
                message.setDuration(m.getDuration());
                message.setKey(m.getKey());
                message.setUrl(m.getUrl());
                message.setThumbUrl(m.getThumbUrl());
                message.setStatus(0);
                refreshMessageView(message);
                saveMessage(message);
                uploadMedia(message);
                return;
            }
            clipVideo(message);
        });
    }

    private void markMessageFailed(Messages message) {
        // Status 1004 is what the upload and send paths also set on failure; the message is
        // redrawn and then stored.
        message.setStatus(1004);
        refreshMessageView(message);
        saveMessage(message);
    }

    /**
     * stop() throws when nothing was recorded; the catch keeps cleanup going and still releases
     * the recorder.
     */
    private void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            DebugLogger.exception("ChatPresenter", e);
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag lets the 10002 notice appear again next time; stopRecording(false)
        // discards any clip still being recorded instead of sending it.
        timeoutReported = false;
        msgId = null;
        stopRecording(false);
        stopPlayback();
        AudioRecordDialog.getInstance().dismiss();
    }

    private void releasePlayer() {
        // MediaPlayer.stop() throws when the player is in a state such as still preparing; the
        // catch still releases it so the next playAudio starts from a clean player.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            // 释放失败时忽略
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopPlayback() {
        // Audio mode is restored before the player is released; the view then resumes its
        // background music and clears the playing mark of the previous message.
        setAudioMode(false);
        releasePlayer();
        if (isViewAttached()) {
            mView.resumeBackgroundMusic();
        }
        if (isViewAttached() && !TextUtils.isEmpty(playingMsgId)) {
            mView.stopAudioPlaying(playingMsgId);
        }
        playingMsgId = null;
    }

    /**
     * Plays a voice message from its local file, or from its URL when the file is gone. The
     * previous playback stops first, the message is marked played and saved, and the player starts
     * only when asynchronous preparation ends for the still-current message.
     */
    public void playAudio(final Messages message) {
        if (message == null) {
            return;
        }
        // 优先使用本地路径
        String audioPath = message.getPath();
        // Example: a deleted local file with a URL "http…" plays the remote copy, which needs a
        // network; a missing file with no URL returns silently.
        if (audioPath == null || !new File(audioPath).exists()) {
            audioPath = message.getUrl();
        }
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (audioPath.startsWith("http")) {
            if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                ToastUtils.showText(AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
                return;
            }
        }
        stopPlayback();
        if (!message.getPlayed()) {
            message.setPlayed(true);
            // The played flag is written to the database only when it changes.
            saveMessage(message);
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastUtils.show(R.string.str_audio_play_fail);
                    // Returning false makes MediaPlayer call the completion listener next, so
                    // stopPlayback runs after a playback error too.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // playAudio sets playingMsgId only while the view is attached, so a player
                    // prepared with no view never starts.
                    if (playingMsgId == null || !playingMsgId.equals(message.getId())) {
                        return;
                    }
                    mp.start();
                    setAudioMode(true);
                }
            });
            // prepareAsync returns at once; the id is set just after it, before onPrepared can run
            // on the main looper.
            mediaPlayer.prepareAsync();
            if (isViewAttached()) {
                mView.pauseBackgroundMusic();
                playingMsgId = message.getId();
                mView.startAudioPlaying(playingMsgId);
            }
        } catch (Exception e) {
            DebugLogger.exception("ChatPresenter", e);
        }
    }

    private void setAudioMode(boolean enter) {
        if (enter) {
            AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            // The current mode, speaker state and music volume are saved first so leaving audio
            // mode can put them back.
            savedAudioMode = audioManager.getMode();
            savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 耳机模式
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);

            // 音量至少提升到最大音量的3/5
            int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15 and saved volume 4 give target max(4, 9) = 9, so five raise steps
            // now and five lower steps on exit; a saved volume of 12 needs no steps.
            targetVolume = Math.max(savedVolume, maxLevel * 3 / 5);
            for (int i = 0; i < targetVolume - savedVolume; i++) {
                audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, 0);
            }
            audioModeActive = true;
        } else {
            // Leaving when not active does nothing, so stopPlayback can call this freely;
            // clearAudioModeFlag makes the next exit skip the restore entirely.
            if (!audioModeActive) {
                return;
            }
            AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(savedAudioMode);
            audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);

            for (int i = 0; i < targetVolume - savedVolume; i++) {
                audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, 0);
            }
            audioModeActive = false;
        }
    }

    /**
     * Ends recording. With upload true a clip of at least one second becomes a type 4 message that
     * is uploaded and shown; a shorter one only sets view state 3. With upload false the recorded
     * file is deleted.
     */
    public void stopRecording(boolean upload) {
        DebugLogger.debug("ChatPresenter", "recoding audio.... done, upload = " + upload);
        releaseRecorder();
        if (isViewAttached()) {
            mView.resumeBackgroundMusic();
        }

        if (upload) {
            float interval = System.currentTimeMillis() - recordStartTime;
            // A clip under 1000 ms produces no message; the file is left in place.
            if (interval < 1000) {
                // 录音时间过短
                if (isViewAttached()) {
                    mView.onVoiceStateChanged(3);
                }
                return;
            }
            Messages message = new Messages();
            message.setId(IMManager.generateId());
            message.setMsgType(4);
            // Example: 1400 ms gives (1400 + 500) / 1000 = 1.9, stored as 2 seconds; 2000 ms gives
            // 2.5, which Math.round turns into 3.
            long duration = Math.round((interval + 500) / 1000.0f);
            message.setDuration(duration);
            message.setPath(recordPath);
            message.setSrc(1002);
            message.setMsgID(msgId);
            message.setChatId(chatId);
            message.setPlayed(true);
            // uploadMedia returns true whenever it took the message, including the no-network path
            // that marks it with status 1004, so the bubble is still shown; false means the file
            // was missing and nothing is shown.
            if (uploadMedia(message)) {
                HttpManager.getInstance().fetchServerTime(time -> {
                    message.setTime(nextUniqueTime(time));
                    if (isViewAttached()) {
                        mView.onMessageUpdated(message);
                    }
                });
            }
        } else {
            // With no recording ever started there is no path to delete.
            if (TextUtils.isEmpty(recordPath)) {
                return;
            }
            File tmpFile = new File(recordPath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    public void startRecording() {
        DebugLogger.trace("startAudio");
        // Playback and any earlier recorder are stopped first, so the microphone and audio focus
        // are not shared.
        stopPlayback();
        releaseRecorder();
        String audioDirPath = ImageCompressor.getStoragePath();
        File audioDir = new File(audioDirPath);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        // Clips go into a ".audio" subfolder with a no-media marker, keeping them out of media
        // scans.
        audioDir = new File(audioDir, ".audio");
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        StorageUtils.mkdirNoMedia(audioDir);
        if (isViewAttached()) {
            mView.pauseBackgroundMusic();
        }
        // The name carries the time down to milliseconds, so two recordings started in the same
        // second still get separate files.
        String filename = DateUtils.format(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss_SSS");
        File file = new File(audioDir, "audio_" + filename + ".aac");
        recordPath = file.getAbsolutePath(); //音频文件路径
        try {
            recorder = new MediaRecorder();
            // MediaRecorder stops capturing by itself after 60000 ms.
            recorder.setMaxDuration(60000);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //从麦克风采集数据
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);  //设置输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);  //设置编码格式
            recorder.setAudioEncodingBitRate(96000);
            recorder.setAudioChannels(2);
            recorder.setAudioSamplingRate(44100);
            recorder.setOutputFile(recordPath);  //设置音频文件存储地址
            recorder.prepare();
            recorder.start();
            recordStartTime = System.currentTimeMillis();
            DebugLogger.debug("ChatPresenter", "recoding audio...." + file.getAbsolutePath());
        } catch (Exception e) {
            DebugLogger.exception("ChatPresenter", e);
            // A failed setup discards the partial file through the same path used for a cancelled
            // recording.
            stopRecording(false);
        }
    }

    /**
     * Resends a stored message. uploadingIds rejects a second call for the same id until the first
     * finishes; the message is then routed by type to upload, transcoding, the music send or the
     * plain text send.
     */
    public void sendMessage(Messages message) {
        if (message == null || message.getId() == null) {
            return;
        }

        if (uploadingIds.contains(message.getId())) {
            return;
        }
        uploadingIds.add(message.getId());

        boolean shouldShowFailed = false;
        String path = message.getPath();
        // path is the processed file; for a video it is the transcoder's output, separate from the
        // origin path.
        if (path == null || !new File(message.getPath()).exists()) {
            shouldShowFailed = true;
        }
        // A video whose transcoded file is gone goes back to status 1005 and the transcoding
        // queue; everything else restarts at status 0 with zero progress.
        if (message.getMsgType() == 11 && shouldShowFailed) {
            message.setStatus(1005);
        } else {
            message.setStatus(0);
        }

        message.setProgress(0);
        saveMessage(message);
        refreshMessageView(message);
        if (message.getMsgType() == 4 || message.getMsgType() == 1) {
            uploadMedia(message);
        } else if (message.getMsgType() == 11) {
            if (shouldShowFailed) {
                enqueueVideo(message, false);
            } else {
                uploadMedia(message);
            }
        } else if (message.getMsgType() == 10) {
            sendMusicMessage(message);
        } else {
            sendTextMessage(message, message.getTextContent());
        }
    }

    /**
     * 发送音乐消息
     */
    public void sendMusicMessage(Messages message) {
        // The song's link URL goes in the key slot of the request; when the extra does not parse,
        // nothing is sent and the status is not changed.
        IMMusicBean music = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
        if (music != null) {
            sendMessageRequest(message, 10, music.getLinkUrl(), null, null, null,
                    null, null, null, music.getImage(), music.getTitle(), music.getContent(), music.getSource(),
                    music.getSongId(), music.isVip());
        }
    }

    /**
     * Advances a media message one step per call and calls itself again after each asynchronous
     * step: first the file is uploaded to get a URL, then for a video its thumbnail, then the chat
     * request goes out with the key. It returns false only for a type other than 4, 1 or 11, or
     * when there is neither a URL nor a local file.
     */
    public boolean uploadMedia(Messages message) {
        if (message == null || (message.getMsgType() != 4 && message.getMsgType() != 1
                && message.getMsgType() != 11)) {
            return false;
        }

        String path = message.getPath();
        String url = message.getUrl();
        File audio = path != null ? new File(path) : null;
        // A URL alone is enough, because the file was uploaded earlier and only the later steps
        // remain.
        if (TextUtils.isEmpty(url) && (audio == null || !audio.exists())) {
            ToastUtils.show(R.string.str_audio_not_exists);
            uploadingIds.remove(message.getId());
            return false;
        }

        long uid = PrefsManager.getInstance().getUid2();
        // A negative uid is treated like no network: the message gets status 1004, a video's
        // transcoding turn ends, and true is still returned.
        if (!NetworkMonitor.getInstance().isNetworkAvailable() || uid < 0) {
            ToastUtils.show(R.string.s_no_available_network);
            message.setStatus(1004);
            refreshMessageView(message);
            uploadingIds.remove(message.getId());
            saveMessage(message);
            if (message.getMsgType() == 11) {
                enqueueVideo(message, true);
            }
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            FileUploader uploader = new FileUploader();
            UploadCallback callback = new UploadCallback() {
                @Override
                public void onProgress(String key, int progress) {
                    // A negative progress carries the upload key early; it is saved at once.
                    if (progress < 0) {
                        // 保存上传得到的key
                        message.setKey(key);
                        message.setProgress(0);
                        saveMessage(message);
                    } else if (message.getMsgType() == 11) {
                        int pre = message.getProgress();
                        // 视频上传进度最多显示到99%
                        int current = Math.min(progress, 99);
                        if (pre == current) {
                            return;
                        }
                        message.setProgress(current);
                        LogUtils.d("Test", "Upload onProgress : " + progress + ", pre : " + pre + ", current : " + current);
                        refreshMessageView(message);
                    }
                }

                @Override
                public void onSuccess(String key, JSONObject jsonObject) {
                    if (key != null && jsonObject != null) {
                        message.setKey(key);
                        LogUtils.d("ChatPresenter", "key = " + key + ", path = " + path);
                        ServerBean<UploadBean> upload = JsonUtils.parseServerBean(jsonObject.toString(), UploadBean.class);
                        UploadBean uploadBean = upload.getData();
                        if (uploadBean != null && !TextUtils.isEmpty(uploadBean.getDownloadDomain())) {
                            // The file's URL is the returned download domain followed by the key.
                            message.setUrl(uploadBean.getDownloadDomain() + key);
                            if (message.getMsgType() == 4) {
                                sendVoiceMessage(message, message.getKey(), message.getDuration());
                            } else if (message.getMsgType() == 1) {
                                sendImageMessage(message, message.getKey(), message.getImageScale());
                            } else if (message.getMsgType() == 11) {
                                // A video still needs its thumbnail, so it is saved and this
                                // method runs again with the URL now set.
                                saveMessage(message);
                                uploadMedia(message);
                            }
                            return;
                        }
                    }
                    // A missing key, body or download domain is handled as a failure with code -1.
                    onFailure(-1, null);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // Releasing the id lets a later sendMessage retry this message.
                    uploadingIds.remove(message.getId());
                    message.setStatus(1004);
                    String tips = errorMsg;
                    if (TextUtils.isEmpty(tips)) {
                        tips = null;
                        if (message.getMsgType() == 4) {
                            tips = AppContext.getInstance().getContext().getString(R.string.str_audio_upload_fail);
                        } else if (message.getMsgType() == 1) {
                            tips = AppContext.getInstance().getContext().getString(R.string.str_image_fail);
                        } else if (message.getMsgType() == 11) {
                            tips = AppContext.getInstance().getContext().getString(R.string.str_video_fail);
                        }
                        if (statusCode == -1 && TextUtils.isEmpty(tips)) {
                            tips = AppContext.getInstance().getContext().getString(R.string.s_no_available_network);
                        }
                    }
                    saveMessage(message);
                    ToastUtils.showText(tips);
                    refreshMessageView(message);
                    if (message.getMsgType() == 11) {
                        enqueueVideo(message, true);
                    }
                }

                @Override
                public void onStart() {
                }
            };
            // Each message type maps to the upload business type string the uploader receives: 4
            // to "5", 1 to "4", 11 to "7".
            String businessType;
            if (message.getMsgType() == 4) {
                businessType = "5";
            } else if (message.getMsgType() == 1) {
                businessType = "4";
            } else if (message.getMsgType() == 11) {
                businessType = "7";
            } else {
                businessType = "4";
            }
            uploader.upload(businessType, uid, audio, callback);
            // Saving right after the upload starts stores the message before any progress or key
            // arrives.
            saveMessage(message);
            return true;
        }

        // 视频缩略图尚未上传时，先上传缩略图
        String thumbUrl = message.getThumbUrl();
        // This step runs only for a video that has a URL but no thumbnail URL; if the thumbnail
        // file is already gone, the message goes straight to the send step.
        if (message.getMsgType() == 11 && TextUtils.isEmpty(thumbUrl) && message.getExtra() != null) {
            IMExtraBean extra = JsonUtils.fromJson(message.getExtra(), IMExtraBean.class);
            if (extra.thumbPath != null && new File(extra.thumbPath).exists()) {
                File thumb = new File(extra.thumbPath);
                new FileUploader().upload("7", uid, thumb, new ApiCallback() {
                    @Override
                    public void onSuccess(String key, JSONObject jsonObject) {
                        if (key != null && jsonObject != null) {
                            extra.thumbKey = key;
                            LogUtils.d("ChatPresenter", "key = " + key + ", path = " + path);
                            ServerBean<UploadBean> upload = JsonUtils.parseServerBean(jsonObject.toString(), UploadBean.class);
                            UploadBean uploadBean = upload.getData();
                            if (uploadBean != null && !TextUtils.isEmpty(uploadBean.getDownloadDomain())) {
                                message.setThumbUrl(uploadBean.getDownloadDomain() + key);
                                // thumbPath is cleared only when the local file was really
                                // deleted, so a thumbnail that failed to delete keeps its path.
                                if (thumb.delete()) {
                                    extra.thumbPath = null;
                                }
                                message.setExtra(JsonUtils.toJson(extra));
                                // 将视频的进度置为100%
                                message.setProgress(100);
                                saveMessage(message);
                                uploadMedia(message);
                                return;
                            }
                        }
                        onFailure(-1, null);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // Any thumbnail failure marks the message with status 1004 and ends its
                        // transcoding turn, so the next queued video can start.
                        uploadingIds.remove(message.getId());
                        message.setStatus(1004);
                        String tips = errorMsg;
                        if (TextUtils.isEmpty(tips)) {
                            tips = AppContext.getInstance().getContext().getString(R.string.str_video_fail);
                            if (statusCode == -1 && TextUtils.isEmpty(tips)) {
                                tips = AppContext.getInstance().getContext().getString(R.string.s_no_available_network);
                            }
                        }
                        saveMessage(message);
                        ToastUtils.showText(tips);
                        refreshMessageView(message);
                        enqueueVideo(message, true);
                    }
                });
                saveMessage(message);
                return true;
            }
        }

        // Final step: all uploads are done, so the chat request is sent with the stored key.
        if (message.getMsgType() == 4) {
            sendVoiceMessage(message, message.getKey(), message.getDuration());
        } else if (message.getMsgType() == 1) {
            sendImageMessage(message, message.getKey(), message.getImageScale());
        } else if (message.getMsgType() == 11) {
            IMExtraBean extra = JsonUtils.fromJson(message.getExtra(), IMExtraBean.class);
            sendVideoMessage(message, message.getKey(), message.getDuration(), extra.thumbKey, extra.width, extra.height);
            // The transcoding turn ends as soon as the send request is issued, without waiting for
            // the server reply.
            enqueueVideo(message, true);
        }
        return true;
    }

    public void sendTextMessage(final Messages message, String content) {
        // The text itself is passed in the key slot; empty text is dropped by the empty-key check
        // in sendMessageRequest.
        sendMessageRequest(message, 0, content, null, null, null, null, null, null,
                null, null, null, null, null, null);
    }

    private void sendVoiceMessage(final Messages message, String key, long duration) {
        sendMessageRequest(message, 4, key, duration, null, null, null, null,
                null, null, null, null, null, null, null);
    }

    public void sendImageMessage(final Messages message, String key, Double imageScale) {
        sendMessageRequest(message, 1, key, null, 1, imageScale, null, null,
                null, null, null, null, null, null, null);
    }

    public void sendVideoMessage(final Messages message, String key, long videoTime, String thumbKey, int width, int height) {
        sendMessageRequest(message, 11, key, videoTime, null, null, thumbKey, width,
                height, null, null, null, null, null, null);
    }

    public void sendMessageRequest(final Messages message, int msgType, String key,
                                   Long videoTime, Integer isGif, Double imageScale, String thumbKey,
                                   Integer width, Integer height, String image, String title,
                                   String content, Integer source, String songId, Boolean vip) {
        // Nothing is sent without a key or a message id, and an id already in flight is ignored,
        // so repeated calls cannot post the same message twice.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(message.getId())) {
            return;
        }
        String id = message.getId();
        if (sendingIds.contains(id)) {
            return;
        }
        sendingIds.add(id);

        HttpManager.getInstance().sendChat(new ApiCallback() {
            private void finishSend() {
                String id = message.getId();
                // Both id sets are cleared after the redraw, on success and on failure alike, so
                // the message can be sent again later.
                refreshMessageView(message);
                sendingIds.remove(id);
                uploadingIds.remove(id);
            }

            @Override
            public void onSuccess(final String s, JSONObject jsonObject) {
                MessageSendBean response = JsonUtils.fromJson(jsonObject.toString(), MessageSendBean.class);
                // Only code 0 counts as sent; any other reply goes through onFailure with the
                // server's code and text.
                if (response != null && response.getCode() == 0) {
                    MessageSendBean.DataBean data = response.getData();
                    message.setCode(response.getCode());
                    if (data != null) {
                        data.getTimestamp();
                        MessageSendBean.DataBean.InfoBean info = data.getInfo();
                        if (info != null) {
                            String messageId = info.getMessageId();
                            message.setMessageId(messageId);
                        }
                    }
                    // Status 1003 is set only here, after a code 0 reply, together with the
                    // server's message id when present.
                    message.setStatus(1003);
                    finishSend();
                    saveMessage(message);
                } else {
                    onFailure(response != null ? response.getCode() : -1, response != null ? response.getMessage() : null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                message.setStatus(1004);
                // The error code is saved on the message so the view can react to it.
                message.setCode(errorCode);
                finishSend();
                saveMessage(message);
                if (errorCode == -1) {
                    errorMsg = AppContext.getInstance().getContext().getString(R.string.s_no_available_network);
                }
                // Code 10002 with a server text adds one local notice of type -2 to the chat
                // instead of a toast; code 401 closes the chat and opens the registration screen.
                if (errorCode == 10002) {
                    if (!TextUtils.isEmpty(errorMsg) && !timeoutReported) {
                        timeoutReported = true;
                        addLocalMessage(-2, errorMsg);
                    }
                } else if (errorCode == 401) {
                    if (isViewAttached()) {
                        mView.finish();
                    }
                    RegistActivity.startRegist();
                } else if (TextUtils.isEmpty(errorMsg) && errorCode == 1000) {
                    ToastUtils.showText(AppContext.getInstance().getContext().getString(R.string.str_pic_time_out));
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showText(errorMsg);
                }
            }
        }, msgType, String.valueOf(chatId), key, videoTime, isGif, imageScale, thumbKey, width, height,
                image, title, content, source, songId, vip);
    }

    /**
     * 构建一条本地消息（提示类消息）
     */
    public void addLocalMessage(int type, String content) {
        // Builds a local-only notice that is never sent; it gets a bumped server time, is inserted
        // straight into the database and is then shown. chatId is not set on it, only msgId.
        Messages message = new Messages();
        message.setId(IMManager.generateId());
        message.setMsgType(type);
        message.setTextContent(content);
        message.setMsgID(msgId);
        HttpManager.getInstance().fetchServerTime(time -> {
            message.setTime(nextUniqueTime(time));
            MessagesDBHelper.getInstance().insertMessage(message);
            if (isViewAttached()) {
                mView.onMessageUpdated(message);
            }
        });
    }

    public void clearAudioModeFlag() {
        // After this the next setAudioMode(false) returns early and does not restore the saved
        // mode, speaker state or volume.
        this.audioModeActive = false;
    }

    private long nextUniqueTime(long serverTime) {
        // Example: with lastTime 1000 a server time of 1000 becomes 1001, while 1005 is kept as
        // 1005; the first call ever always adds one because lastTime starts at Long.MAX_VALUE.
        if (serverTime <= lastTime) {
            serverTime += 1;
        }
        lastTime = serverTime;
        return serverTime;
    }

    /**
     * 语音通话
     */
    public void startVoiceCall(long friendsUid) {
        // Needs an attached view that is not finishing; the thrown exception is caught below and
        // shown as the call-failed toast.
        if (!isViewAttached()) {
            return;
        }
        try {
            if (mView.isFinishing()) {
                throw new IllegalStateException();
            }
            com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(mView);
            // RECORD_AUDIO granted starts the call request; a plain denial shows a toast; a
            // permanent denial opens the settings dialog with type 2.
            rxPermissions.requestEach("android.permission.RECORD_AUDIO").subscribe((io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>) permission -> {
                if (permission.granted) {
                    requestVoiceCall(friendsUid);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.show(R.string.str_start_voice_call_fail);
                } else {// 用户拒绝且不再询问
                    PermissionHelper.showSettingDialog(mView, 2);
                }
            }, (io.reactivex.functions.Consumer<Throwable>) t -> ToastUtils.show(R.string.str_start_voice_call_fail));
        } catch (Exception e) {
            ToastUtils.show(R.string.str_start_voice_call_fail);
        }
    }

    private void requestVoiceCall(long uid) {
        HttpManager.getInstance().callVoice(uid, new HttpCallback() {
            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                // An unparsable reply is treated as code -1 and a nonzero code as a failure with
                // the server's text.
                ServerBean<VoiceCallBean> data = JsonUtils.parseServerBean(s, VoiceCallBean.class);
                if (data == null) {
                    onFailure(-1, null);
                    return;
                }
                if (data.getCode() != 0) {
                    onFailure(data.getCode(), data.getMessage());
                    return;
                }
                // The call screen starts and the request time is stored only while the view is
                // attached.
                if (isViewAttached()) {
                    CallActivity.start(mView, data.getData());
                    PrefsManager.getInstance().setLastRequestTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                // Code -1 with no text falls back to the no-network message; any other failure
                // shows the server's text.
                errorMsg = errCode == -1 && TextUtils.isEmpty(errorMsg) ? AppContext.getInstance().getContext().getString(R.string.s_no_available_network) : errorMsg;
                ToastUtils.showText(errorMsg);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 依次发送选择的图片
     */
    private void sendNextMedia() {
        // Sends queued images one after another: each becomes a type 1 message with the image's
        // scale, and the next is taken only after this one's server time arrives, or at once when
        // uploadMedia rejects it. Only the time fetches are chained; the uploads themselves can
        // overlap.
        if (mediaQueue.isEmpty()) {
            return;
        }
        MediaBean mediaBean = mediaQueue.poll();
        Messages message = new Messages();
        message.setId(IMManager.generateId());
        message.setMsgType(1);
        message.setSrc(1002);
        double imageScale = ImageUtils.getImageScale(mediaBean.getOriginalPath());
        message.setImageScale(imageScale);
        message.setPath(mediaBean.getOriginalPath());
        message.setMsgID(msgId);
        message.setChatId(chatId);
        if (uploadMedia(message)) {
            HttpManager.getInstance().fetchServerTime(time -> {
                message.setTime(nextUniqueTime(time));
                if (isViewAttached()) {
                    mView.onMessageUpdated(message);
                }
                sendNextMedia();
            });
        } else {
            sendNextMedia();
        }
    }

    public void enqueueMedia(List<MediaBean> datas) {
        // Calling this while an earlier batch still waits on a time callback starts another drain
        // of the same queue.
        mediaQueue.addAll(datas);
        sendNextMedia();
    }

    /**
     * 通过长连接发送 uid 和服务器时间
     */
    public void sendAuthMessage(long selfUid) {
        // Sends the server time as "t" together with the uid as a JSON map, with message type 6,
        // over the long connection.
        HttpManager.getInstance().withServerTimeCallback(null, time -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("t", time);
            params.put("uid", selfUid);
            String data = JsonUtils.toJson(params);
            NettyClient.getInstance().sendMsgInner(6, data);
        });
    }

    /**
     * 获取亲密关系
     */
    public void fetchCloseStatus(long uid) {
        // Shows the friendship flag and a score rounded down to a multiple of ten, only for a code
        // 0 reply while the view is attached; failures are only logged.
        HttpManager.getInstance().getRelationScoreItem(uid, new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<CloseStatusBean> data = JsonUtils.parseServerBean(response, CloseStatusBean.class);
                if (data == null || data.getCode() != 0) {
                    return;
                }
                CloseStatusBean statusData = data.getData();
                if (mView != null) {
                    int realScore = statusData.getScore();
                    // Integer division truncates, e.g. 57 becomes 50 and 9 becomes 0.
                    int showScore = realScore / 10 * 10;
                    mView.setCloseStatus(statusData.isFriendliness(), showScore);
                    DebugLogger.debug("ChatPresenter", "真实的亲密分realScore=" + realScore + "\t展示的亲密分showScore=" + showScore);
                }
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                DebugLogger.error("ChatPresenter", "fetch close status failed, errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * 解析音乐消息的链接
     */
    public void parseMusicLink(Messages message) {
        // Asks the server to parse the song link; the parsed result is handed to the view with
        // type 1, and a failed parse, an error code or an unparsable extra marks the message
        // failed in the view.
        IMMusicBean music = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
        if (music != null) {
            HttpManager.getInstance().parseLinkDefault(music.getLinkUrl(), new ApiCallback() {
                @Override
                public void onSuccess(String s, JSONObject jsonObject) {
                    super.onSuccess(s, jsonObject);
                    if (!isViewAttached()) {
                        return;
                    }
                    ServerBean<ParseLinkBean> data = JsonUtils.parseServerBean(s, ParseLinkBean.class);
                    // An unparsable reply is handled as code -1 and a nonzero code as a failure
                    // with the server's text.
                    if (data == null) {
                        onFailure(-1, null);
                        return;
                    }
                    if (data.getCode() != 0) {
                        onFailure(data.getCode(), data.getMessage());
                        return;
                    }
                    ParseLinkBean linkBean = data.getData();
                    mView.sendParsedLink(1, linkBean, message);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    super.onFailure(errorCode, errorMsg);
                    if (!isViewAttached()) {
                        return;
                    }
                    mView.markMessageFailed(1, message);
                }
            });
        } else {
            if (isViewAttached()) {
                mView.markMessageFailed(1, message);
            }
        }
    }
}
