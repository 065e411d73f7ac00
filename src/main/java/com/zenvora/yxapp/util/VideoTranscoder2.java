/*
 * Converts a local video file into an MP4 in the app's external cache. Video is re-encoded to
 * H.264 by decoding onto a SurfaceTexture and drawing through a GL renderer into the encoder's
 * input surface. Audio that is not AAC is decoded and re-encoded to AAC; AAC audio is copied
 * sample by sample. If no conversion is needed, the input path is reported unchanged. The
 * constructor selects the tracks, and start() runs one video task and at most one audio task on a
 * two-thread pool. Both tasks meet in addTrack under `lock`, and finish() tears everything down
 * and reports through EventHandler messages (1 complete, 2 error, 3 progress).
 */
package com.zenvora.yxapp.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.gl.VideoGlRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class VideoTranscoder2 {

    /**
     * Caps for the rotated display size; computeVideoSize scales anything larger down to fit
     * inside this box.
     */
    public static int MAX_WIDTH = 960;
    public static int MAX_HEIGHT = 960;
    /**
     * Error codes carried in arg1 of what-2 messages. finish() reports ERROR_CANCELLED for any run
     * that failed without being cancelled.
     */
    public static int ERROR_OPEN = 1000;
    public static int ERROR_CANCELLED = 1001;
    private TranscodeListener listener;
    private EventHandler eventHandler;

    /**
     * Extractors and MediaCodecs to extract and re-encode Audio and Video
     */
    private MediaExtractor videoExtractor;
    /**
     * Two extractors on the same file let the video and audio tasks each advance their own read
     * position on separate threads.
     */
    private MediaExtractor audioExtractor;
    private MediaCodec videoDecoder;
    private MediaCodec videoEncoder;
    private MediaCodec audioDecoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;

    /**
     * Muxer track indices. They stay -1 until addTrack registers them, and addTrack relies on that
     * -1 to decide whether every expected track is present.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;

    /**
     * Video configurations
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Degrees from KEY_ROTATION, or 0 when absent. It goes to the GL renderer when re-encoding,
     * and to the muxer orientation hint otherwise.
     */
    private int rotation;

    /**
     * Defaults only; computeVideoSize overwrites all three for every video track found.
     */
    private int encodeWidth = 640;
    private int encodeHeight = 960;
    private int encodeBitrate = 1000000;


    /**
     * Guards muxer creation and start. Tasks that reach the muxer early wait on it, and addTrack
     * (on start) and fail() call notifyAll.
     */
    private final Object lock = new Object();
    private boolean muxerStarted = false;

    private String outputPath;

    /**
     * Set when the video side has produced its last output, so the audio side stops pacing itself
     * against videoPtsUs.
     */
    private boolean videoEos;

    /**
     * Timestamps of the last sample written per side. waitForSync compares them, and audioPtsUs
     * also enforces non-decreasing audio writes.
     */
    private long videoPtsUs;
    private long audioPtsUs;

    /**
     * Both flags are read by finish(), which tears down only when the video task and any audio
     * task are done.
     */
    private boolean videoTaskDone = false;
    private boolean audioTaskDone = false;
    private long durationUs = Long.MAX_VALUE; // 需要操作的音视频片段时长(微妙值)
    /**
     * First video sample time. It is subtracted from every video timestamp so the output starts
     * near zero.
     */
    private long startTimeUs;

    /**
     * Volatile because every worker loop polls it while fail() sets it from another thread.
     */
    private volatile boolean failed = false;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface = null;
    private float[] transformMatrix = new float[16];
    /**
     * Handshake between the SurfaceTexture frame callback and renderFrame; frameAvailable is only
     * read or changed while holding frameLock.
     */
    private Object frameLock = new Object();
    private volatile boolean frameAvailable = false;

    private VideoGlRenderer glRenderer;

    // 起始位置的偏移量，needsSeek 为 true 时生效
    private long seekOffsetUs = 0;
    private boolean needsSeek = false;

    private boolean cancelled = false;
    private boolean needsReencode = false;
    private boolean audioNeedsTranscode = false;

    private Bitmap overlay;

    /**
     * Static registry of messages by id, kept apart from any transcoder instance. LinkedHashMap
     * keeps insertion order, so getFirstPending returns the oldest entry.
     */
    private static final Map<String, Messages> pendingMessages = new LinkedHashMap<>();
    // 已经被取消执行的消息id
    private static final Set<String> cancelledPaths = new HashSet<>();

    private String inputPath;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    /**
     * Two threads: one for the video task, one for the audio task. finish() shuts the pool down
     * and nulls the field.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Errors are not thrown to the caller. A missing video track or any exception while opening
     * posts a what-2 message with ERROR_OPEN, and start() then does nothing because videoFormat
     * stays null.
     */
    public VideoTranscoder2(String path, TranscodeListener tListener) {
        listener = tListener;
        eventHandler = new EventHandler(listener);
        inputPath = path;

        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(path);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(path);

            // ALL_CODECS is used only to ask whether some decoder can handle each audio track.
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                // Choosing a video track also computes the display and encode sizes and the
                // duration. An exception there, such as a missing duration key, is caught below
                // and reported as ERROR_OPEN.
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoExtractor.selectTrack(i);
                    videoFormat = format;
                    computeVideoSize();
                } else if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    // 找不到解码器的音频轨道跳过
                    String codecName = codecList.findDecoderForFormat(format);
                    if(!TextUtils.isEmpty(codecName)) {
                        audioExtractor.selectTrack(i);
                        audioFormat = format;
                        checkAudioFormat();
                    }
                }
            }

            // Reached when the file opened but has no video track; audio-only input is treated as
            // an open error.
            if(videoFormat == null){
                if (eventHandler != null) {
                    Message err = eventHandler.obtainMessage();
                    err.what = 2;
                    err.arg1 = ERROR_OPEN;
                    eventHandler.sendMessage(err);
                }
            }

        } catch (Exception e) {
            if (eventHandler != null) {
                Message err = eventHandler.obtainMessage();
                err.what = 2;
                err.arg1 = ERROR_OPEN;
                eventHandler.sendMessage(err);
            }
        }
    }

    /**
     * 开始转码
     * 无需转码时直接回调原文件路径
     */
    public void start() {
        // True only for a non-AVC video track; with no video track it is false.
        boolean needTranscodeVideo = videoFormat == null ? false : !videoFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC);
        long inputFileSize = new File(inputPath).length();
        // No conversion is needed when the audio is absent or AAC, the video is H.264
        // (AVC), and the file is at most 7,500,000 bytes. In that case the original path is
        // reported at once, with 100% progress.
        if (videoFormat != null && !audioNeedsTranscode && !needTranscodeVideo && inputFileSize <= 7500000) {
            if (listener != null) {
                listener.onProgress(100);
                // Reported directly on the calling thread rather than through eventHandler. Width
                // and height are the rotated source size, not an encode size.
                listener.onComplete(inputPath, durationUs, videoWidth, videoHeight, 40001000);
            }
        } else {
            // Conversion path. Nothing is queued without a video track, so an audio-only file
            // produces no output and no completion.
            seekOffsetUs = 0;
            if (videoFormat != null) {
                // Time of the first selected video sample. It becomes the zero point for video
                // timestamps.
                startTimeUs = videoExtractor.getSampleTime();
                if (needsSeek) {
                    videoExtractor.seekTo(startTimeUs + seekOffsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    startTimeUs = videoExtractor.getSampleTime();
                    audioExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                // getSampleTime returns -1 when no sample is available, so the offset is clamped
                // to 0 instead of shifting timestamps forward.
                if (startTimeUs < 0) {
                    startTimeUs = 0;
                }
                // computeVideoSize sets needsReencode for every video track, so this chooses the
                // re-encode task whenever a video track was found.
                if (needsReencode) {
                    executor.execute(videoEncodeTask);
                } else {
                    executor.execute(videoCopyTask);
                }

                // The audio task is queued only if the constructor selected an audio track with a
                // decoder. Otherwise addTrack starts the muxer with video alone, because
                // audioFormat is null.
                if (audioFormat != null) {
                    // 音频是否需要重新编码
                    if (audioNeedsTranscode) {
                        executor.execute(audioTranscodeTask);
                    } else {
                        executor.execute(audioCopyTask);
                    }
                }
            }
        }
    }

    // 将消息id加入已取消集合，并从待处理消息中移除
    public static void cancel(String messageId) {
        cancelledPaths.add(messageId);
        pendingMessages.remove(messageId);
    }

    /**
     * True while any id remains in the cancelled set, until removeCancelled takes it out.
     */
    public static boolean hasCancelled() {
        return !cancelledPaths.isEmpty();
    }


    /**
     * Copies the values into a list and takes index 0, the earliest-inserted entry. Re-adding an
     * existing id does not move it to the back.
     */
    public static Messages getFirstPending() {
        Collection<Messages> list = pendingMessages.values();
        if (list.isEmpty()) {
            return null;
        }
        return new ArrayList<>(list).get(0);
    }

    /**
     * A cancelled id still counts as pending until removeCancelled is called. A null or empty id
     * returns false.
     */
    public static boolean isPending(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }

        return pendingMessages.containsKey(messageId) || cancelledPaths.contains(messageId);
    }

    public static void removeCancelled(String messageId){
        cancelledPaths.remove(messageId);
    }

    /**
     * Keyed by getId(), so adding a second message with the same id replaces the first and keeps
     * the original position.
     */
    public static void addPending(Messages messages) {
        pendingMessages.put(messages.getId(), messages);
    }

    /**
     * Decides whether audio must be transcoded. AAC returns early and leaves audioNeedsTranscode
     * false; every other mime sets it true.
     */
    private void checkAudioFormat() {
        if (audioFormat == null) {
            return;
        }

        if (audioFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
            return;
        }

        String mime = audioFormat.getString(MediaFormat.KEY_MIME);
        // For AC-3 and E-AC-3 without a PCM encoding key, the matching encoding is added to the
        // track format so that audioTranscodeTask copies it into the decoder configuration.
        if (!audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            if (MediaFormat.MIMETYPE_AUDIO_AC3.equals(mime)) {
                audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_AC3);
            } else if (MediaFormat.MIMETYPE_AUDIO_EAC3.equals(mime)) {
                audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_E_AC3);
            }
        }

        audioNeedsTranscode = true;
    }

    /**
     * Derives display size, encode size, bitrate and duration from videoFormat. Example: 1920x1080
     * with rotation 90 gives a display of 1080x1920, f = max(1.125, 2) = 2, and an encode size of
     * 540x960.
     */
    private void computeVideoSize() {
        try {
            // A missing rotation key surfaces as a NullPointerException from getInteger and is
            // taken as no rotation.
            rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        } catch (NullPointerException e) {
            rotation = 0;
        }

        int originWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        int originHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        durationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);

        // At 90 or 270 degrees the stored frame is turned sideways, so width and height are
        // swapped to get the upright display size.
        if (rotation == 90 || rotation == 270) {
            videoWidth = originHeight;
            videoHeight = originWidth;
        } else {
            videoWidth = originWidth;
            videoHeight = originHeight;
        }

        encodeBitrate = 1000000;
        // Scales by the larger overflow ratio to keep the aspect ratio, then rounds each side down
        // to a multiple of 4. Example: 1920x1270 at 0 degrees gives f = 2, then 960x635, and 635
        // is trimmed to 632.
        if (videoWidth > MAX_WIDTH || videoHeight > MAX_HEIGHT) {
            float f = Math.max((float) videoWidth / (float) MAX_WIDTH,
                    (float) videoHeight / (float) MAX_HEIGHT);
            encodeWidth = (int) Math.ceil(videoWidth / f);
            encodeHeight = (int) Math.ceil(videoHeight / f);
            int temp = encodeHeight;
            temp = temp % 4;
            encodeHeight = encodeHeight - temp;
            temp = encodeWidth;
            temp = temp % 4;
            encodeWidth = encodeWidth - temp;
        } else {
            encodeWidth = videoWidth;
            encodeHeight = videoHeight;
            // Sources within the caps keep their size. Those no larger than 480 on both sides get
            // half the bitrate (500000 instead of 1000000).
            if (encodeWidth <= 480 && encodeHeight <= 480) {
                encodeBitrate = 500000;
            }
        }

        // Set for every video track found, which is what makes start() choose videoEncodeTask.
        needsReencode = true;
    }

    /**
     * Any exception marks the run failed but still falls through to the done flag and finish().
     * This keeps teardown and the final message from depending on the copy succeeding.
     */
    private Runnable videoCopyTask = new Runnable() {
        @Override
        public void run() {
            try {
                copyVideo();
            } catch (Exception e) {
                fail();
            }
            // The copy never moves videoPtsUs, so the ended video is marked at end of stream for
            // an audio task waiting in waitForSync.
            videoEos = true;
            videoTaskDone = true;
            finish();
        }
    };
    /**
     * Set-up errors from configureVideo and errors inside the loop both end in fail(). That wakes
     * an audio task blocked on `lock`, so finish() can still run.
     */
    private Runnable videoEncodeTask = new Runnable() {
        @Override
        public void run() {
            try {
                configureVideo(encodeWidth, encodeHeight);
                transcodeVideo();
            } catch (Exception e) {
                fail();
            }
            videoTaskDone = true;
            finish();
        }
    };

    /**
     * Builds the decoder from a fresh format holding the source mime, sample rate, channel count,
     * any PCM encoding and the codec-specific data keys csd-0 to csd-2. The AAC encoder is created
     * later inside transcodeAudio, once the decoder reports its output format.
     */
    private Runnable audioTranscodeTask = new Runnable() {
        @Override
        public void run() {
            try {
                int audioSampoleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int audioChannelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                String audioMIMETyp = audioFormat.getString(MediaFormat.KEY_MIME);

                MediaFormat outputFormat = MediaFormat.createAudioFormat(audioMIMETyp, audioSampoleRate, audioChannelCount);
                if(audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)){
                    outputFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING));
                }
                for (String csdKey : new String[]{"csd-0", "csd-1", "csd-2"}) {
                    if (audioFormat.containsKey(csdKey)) {
                        outputFormat.setByteBuffer(csdKey, audioFormat.getByteBuffer(csdKey));
                    }
                }

                audioDecoder = MediaCodec.createDecoderByType(audioMIMETyp);
                audioDecoder.configure(outputFormat, null, null, 0);
                audioDecoder.start();

                transcodeAudio();
            } catch (Exception e) {
                LogUtils.error("Test", "audio", e);
                fail();
            }
            audioTaskDone = true;
            finish();
        }
    };

    /**
     * Used when the audio is already AAC: the compressed samples go straight to the muxer, with no
     * codec involved.
     */
    private Runnable audioCopyTask = new Runnable() {
        @Override
        public void run() {
            try {
                copyAudio();
            } catch (Exception e) {
                fail();
            }
            audioTaskDone = true;
            finish();
        }
    };

    /**
     * Copies compressed video samples straight into the muxer. It registers the track on the first
     * sample and waits for the muxer to start, shifts timestamps by startTimeUs, and posts a
     * progress message per sample.
     */
    private void copyVideo() {
        ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inputSize;
        long inputPresentationTimeUs;
        long originPresentationTimeUs = 0;
        try {
            videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (Exception e) {

        }

        while (!failed && !cancelled) {
            inputBuffer.clear();
            inputSize = videoExtractor.readSampleData(inputBuffer, 0);
            inputPresentationTimeUs = videoExtractor.getSampleTime();

            // The limit is checked against the previous sample's time. With durationUs 10000000
            // and a previous time of 9990000, one more sample is still written before the loop
            // stops. readSampleData returns a negative size at the end of the stream.
            if (originPresentationTimeUs >= durationUs || inputSize <= 0) {
                break;
            }

            // addTrack starts the muxer only once all expected tracks are registered. Until then
            // this thread waits, releasing `lock`, and is woken by the muxer start or by fail().
            if (!muxerStarted) {
                addTrack(videoFormat, 0);

                // 等待直到muxer起作用
                synchronized (lock) {
                    if (!muxerStarted && !failed) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // Example: startTimeUs 66000 and a sample at 100000 give an output time of 34000.
            info.presentationTimeUs = inputPresentationTimeUs - startTimeUs;
            info.offset = 0;
            info.size = inputSize;
            info.flags = videoExtractor.getSampleFlags();

            originPresentationTimeUs = info.presentationTimeUs;


            if (muxerStarted && muxer != null) {
                muxer.writeSampleData(videoTrack, inputBuffer, info);
            }

            if (eventHandler != null) {
                Message msg = eventHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = computeProgress(originPresentationTimeUs, durationUs);
                eventHandler.sendMessage(msg);
            }

            videoExtractor.advance();
        }
    }

    /**
     * Each pass of the outer loop offers one sample to the decoder, handles one decoder output by
     * rendering it through GL into the encoder surface, drains every ready encoder output into the
     * muxer, and then paces against audio.
     */
    private void transcodeVideo() throws Exception {
        long inputPresentationTimeUs;
        long originPresentationTimeUs = 0;

        try {
            videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (Exception e) {

        }

        // Uses the legacy buffer-array API. The encoder array is refreshed when
        // INFO_OUTPUT_BUFFERS_CHANGED is reported; the decoder input array is not.
        ByteBuffer[] inputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] outBuffers = videoEncoder.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
        int inputIndex;
        int outputIndex;
        ByteBuffer inputBuffer;
        ByteBuffer outBuffer;
        boolean decoderInputDone = false;
        boolean decoderOutputDone = false;
        boolean encoderOutputDone = false;
        while ((!encoderOutputDone) && !failed && !cancelled) {
            // Feed input to decoder
            if (!decoderInputDone) {
                // A zero timeout polls without blocking, so the loop keeps cycling instead of
                // stalling on a busy codec.
                inputIndex = videoDecoder.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    int sampleSize = videoExtractor.readSampleData(inputBuffer, 0);
                    inputPresentationTimeUs = videoExtractor.getSampleTime();

                    // The timestamp given to the decoder is already shifted by startTimeUs. As in
                    // copyVideo, the duration check uses the previous shifted time.
                    if (originPresentationTimeUs < durationUs && sampleSize > 0) {
                        originPresentationTimeUs = inputPresentationTimeUs - startTimeUs;
                        videoDecoder.queueInputBuffer(inputIndex, 0, sampleSize, originPresentationTimeUs, 0);
                        videoExtractor.advance();
                    } else {
                        // End of stream is queued once, when the extractor is empty or the
                        // duration has been reached; decoderInputDone then stops further input.
                        decoderInputDone = true;
                        videoDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }
            // output decoder
            if (!decoderOutputDone) {
                outputIndex = videoDecoder.dequeueOutputBuffer(info, 0);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        if (outputIndex >= 0) {
                            long presentationTimeUs = info.presentationTimeUs;

                            // Empty buffers are released without rendering. Releasing with render
                            // true sends the frame to the SurfaceTexture, which fires
                            // onFrameAvailable, and renderFrame then waits for that signal. The
                            // release must come before renderFrame, or the wait never ends.
                            boolean doRender = (info.size != 0);
                            videoDecoder.releaseOutputBuffer(outputIndex, doRender);

                            if (doRender) {
                                renderFrame(presentationTimeUs);
                            }

                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // The encoder takes its input from a surface, so end of stream is
                                // signalled with signalEndOfInputStream rather than a flagged
                                // buffer.
                                videoEncoder.signalEndOfInputStream();
                                decoderOutputDone = true;
                            }
                        }
                        break;
                }
            }

            // output encoder
            boolean outputDone = true;
            // Drains the encoder until it reports INFO_TRY_AGAIN_LATER or end of stream.
            while (outputDone) {
                outputIndex = videoEncoder.dequeueOutputBuffer(outInfo, 0);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outBuffers = videoEncoder.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat newFormat = videoEncoder.getOutputFormat();
                        // The encoder's output format carries the codec-specific data the muxer
                        // needs. It is registered as the video track, and the muxer starts once
                        // any audio track is registered too.
                        addTrack(newFormat, 0);

                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        outputDone = false;
                        break;
                    default:
                        // Inside the switch, continue goes to the next pass of the drain loop.
                        if (outputIndex < 0) {
                            continue;
                        }

                        outBuffer = outBuffers[outputIndex];

                        // The final buffer sets videoEos, which frees the audio task from waiting
                        // in waitForSync, and ends both loops.
                        encoderOutputDone = (outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (encoderOutputDone) {
                            videoEos = true;
                            outputDone = false;
                        }

                        // 跳过时间戳为0且小于50字节的数据
                        if (outInfo.presentationTimeUs == 0 && !encoderOutputDone && outInfo.size < 50) {
                            continue;
                        }


                        if (outInfo.size != 0) {
                            outBuffer.position(outInfo.offset);
                            outBuffer.limit(outInfo.offset + outInfo.size);

                            // Same wait as in copyVideo, for the case where encoder output arrives
                            // before the audio track is registered.
                            if (!muxerStarted && !failed) {
                                synchronized (lock) {
                                    if (!muxerStarted && !failed) {
                                        try {
                                            lock.wait();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            if (muxerStarted && muxer != null) {
                                // Updated only when a sample is actually written, so waitForSync
                                // compares timestamps of samples that really reached the muxer.
                                videoPtsUs = outInfo.presentationTimeUs;
                                muxer.writeSampleData(videoTrack, outBuffer, outInfo);
                            }

                            if (eventHandler != null) {
                                Message msg = eventHandler.obtainMessage();
                                msg.what = 3;
                                // Progress follows encoder output timestamps. Example: 2500000 out
                                // of 10000000 posts 25.
                                msg.arg1 = computeProgress(outInfo.presentationTimeUs, durationUs);
                                eventHandler.sendMessage(msg);
                            }
                        }
                        // Every processed output buffer goes back to the encoder without
                        // rendering, whether or not it was written.
                        videoEncoder.releaseOutputBuffer(outputIndex, false);
                        break;
                }

            }

            // output sync
            waitForSync(false);
        }
    }

    private boolean audioDone = true;
    /**
     * Pipeline of decoder input from the extractor, decoder output copied into encoder input, and
     * encoder output into the muxer. pendingDecodeIndex holds a decoded buffer back when the
     * encoder has no free input. Timestamps are made relative to the first audio sample rather
     * than startTimeUs. Every codec wait is limited to 500 µs.
     */
    private void transcodeAudio() {
        ByteBuffer[] decodeBuffers = audioDecoder.getInputBuffers();
        ByteBuffer[] afterBuffers = audioDecoder.getOutputBuffers();
        ByteBuffer[] encodeBuffers = null;
        ByteBuffer[] encodeOutBuffers = null;

        MediaCodec.BufferInfo decodeBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        boolean decodeDone = false;
        boolean decodeOutputDone = false;
        boolean encodeDone = false;

        long inputPresentationTimeUs;
        // Zero point for audio timestamps, taken from the first selected audio sample.
        long originPresentationTimeUs = audioExtractor.getSampleTime();
        long outPresentationTimeUs = 0;


        int pendingDecodeIndex = -1;
        while (!encodeDone && !failed && !cancelled) {
            if (!decodeDone) {
                int inputIndex = audioDecoder.dequeueInputBuffer(500);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = decodeBuffers[inputIndex];
                    buffer.clear();
                    int sampleSize = audioExtractor.readSampleData(buffer, 0);
                    inputPresentationTimeUs = audioExtractor.getSampleTime();

                    // Same previous-timestamp duration check as the video path. The decoder's
                    // sample flags are passed through with each sample.
                    if (outPresentationTimeUs < durationUs && sampleSize > 0) {
                        outPresentationTimeUs = inputPresentationTimeUs - originPresentationTimeUs;
                        audioDecoder.queueInputBuffer(inputIndex, 0, sampleSize, outPresentationTimeUs, audioExtractor.getSampleFlags());
                        audioExtractor.advance();
                    } else {
                        audioDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        decodeDone = true;
                    }
                }
            }

            // output decoder
            if (!decodeOutputDone) {
                // When a buffer is pending, its index is reused without dequeuing again, so
                // decodeBufferInfo still describes that same buffer.
                int outputIndex = pendingDecodeIndex >= 0 ? pendingDecodeIndex : audioDecoder.dequeueOutputBuffer(decodeBufferInfo, 500);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        afterBuffers = audioDecoder.getOutputBuffers();
                        break;
                    // The encoder is created here, so that its sample rate and channel count match
                    // the decoded PCM. It encodes AAC at 96000 bit/s with an 8192-byte input
                    // limit. Until then audioEncoder is null and the encoder drain loop below is
                    // skipped.
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat afterAudioFormat = audioDecoder.getOutputFormat();
                        int audioChannelCount = afterAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        int audioSampoleRate = afterAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioSampoleRate, audioChannelCount);
                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
                        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
                        try {
                            audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                            audioEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            audioEncoder.start();

                            encodeBuffers = audioEncoder.getInputBuffers();
                            encodeOutBuffers = audioEncoder.getOutputBuffers();
                        } catch (IOException e) {
                            e.printStackTrace();
                            fail();
                            // Leaving here hands control back to audioTranscodeTask, which marks
                            // audio done and calls finish().
                            return;
                        }
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        if (outputIndex >= 0) {
                            ByteBuffer outBuffer = afterBuffers[outputIndex];

                            int index = audioEncoder.dequeueInputBuffer(500);
                            if (index >= 0) {
                                ByteBuffer buffer = encodeBuffers[index];
                                buffer.clear();
                                int size = decodeBufferInfo.size;
                                int offset = decodeBufferInfo.offset;
                                // Copies the decoder output chunk into the encoder input buffer.
                                // If no encoder buffer is free within 500 µs, the decoder buffer is
                                // kept and offered again on the next pass.
                                outBuffer.position(offset);
                                outBuffer.limit(offset + size);
                                // Copies the bytes between offset and offset + size. If they do
                                // not fit in the encoder buffer, put throws and the task fails
                                // through its catch.
                                buffer.put(outBuffer);
                                audioEncoder.queueInputBuffer(index, 0, size, decodeBufferInfo.presentationTimeUs, decodeBufferInfo.flags);
                            } else {
                                pendingDecodeIndex = outputIndex;
                                break;
                            }
                            // Reached only after the data has been queued to the encoder. The
                            // pending slot is cleared and the decoder buffer freed.
                            pendingDecodeIndex = -1;
                            audioDecoder.releaseOutputBuffer(outputIndex, false);
                            // The decoder's end-of-stream flag was forwarded to the encoder with
                            // the flags above, so encoder end of stream follows from it.
                            if ((decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                decodeOutputDone = true;
                            }
                        }
                        break;
                }
            }

            boolean encoderOutputAvailable = true;
            while (encoderOutputAvailable && audioEncoder != null) {
                int outputIndex = audioEncoder.dequeueOutputBuffer(info, 500);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        encodeOutBuffers = audioEncoder.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // The encoder's output format is registered as the audio track; the muxer
                        // may start here if video is already registered.
                        addTrack(audioEncoder.getOutputFormat(), 1);
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        encoderOutputAvailable = false;
                        break;
                    default:
                        if (outputIndex < 0) {
                            continue;
                        }

                        ByteBuffer outBuffer = encodeOutBuffers[outputIndex];

                        // Encoder end of stream ends both the drain loop and the outer loop.
                        encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (encodeDone) {
                            audioDone = true;
                            encoderOutputAvailable = false;
                        }

                        if (info.size != 0) {
                            outBuffer.position(info.offset);
                            outBuffer.limit(info.offset + info.size);

                            if (!muxerStarted && !failed) {
                                synchronized (lock) {
                                    if (!muxerStarted && !failed) {
                                        try {
                                            lock.wait();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // 跳过标识为BUFFER_FLAG_CODEC_CONFIG的数据
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                outBuffer = null;
                            }

                            // The muxer needs non-decreasing audio timestamps. A smaller one
                            // throws, and audioTranscodeTask turns that into fail().
                            if (muxerStarted && muxer != null && outBuffer != null) {
                                if (audioPtsUs > info.presentationTimeUs) {
                                    throw new IllegalStateException("audio pts is smaller than newest timestamp");
                                }
                                audioPtsUs = info.presentationTimeUs;
                                LogUtils.debug("Test2", "Audio writeSampleData pts: " + info.presentationTimeUs + ", clipDurationUs : " + durationUs);
                                muxer.writeSampleData(audioTrack, outBuffer, info);
                            }
                        }
                        audioEncoder.releaseOutputBuffer(outputIndex, false);
                        break;
                }
            }



            // output sync
            waitForSync(true);
        }
    }

    /**
     * Copies compressed audio samples into the muxer with timestamps relative to the first audio
     * sample. It uses a 500 KiB buffer and posts no progress messages. The stop rule and the wait
     * for the muxer match copyVideo.
     */
    private void copyAudio() {
        ByteBuffer inputBuffer = ByteBuffer.allocate(500*1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inputSize;
        long inputPresentationTimeUs;
        long originPresentationTimeUs = audioExtractor.getSampleTime();
        long outPresentationTimeUs = 0;

        while (!failed && !cancelled) {
            inputBuffer.clear();
            inputSize = audioExtractor.readSampleData(inputBuffer, 0);
            inputPresentationTimeUs = audioExtractor.getSampleTime();
            if (outPresentationTimeUs >= durationUs || inputSize <= 0) {
                break;
            }

            if (!muxerStarted) {
                addTrack(audioFormat, 1);

                // 等待直到muxer起作用
                synchronized (lock) {
                    if (!muxerStarted && !failed) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            info.presentationTimeUs = inputPresentationTimeUs - originPresentationTimeUs;
            info.offset = 0;
            info.size = inputSize;
            info.flags = audioExtractor.getSampleFlags();

            outPresentationTimeUs = info.presentationTimeUs;

            if (muxerStarted && muxer != null) {
                muxer.writeSampleData(audioTrack, inputBuffer, info);
            }

            audioExtractor.advance();
        }
    }

    /**
     * Setting the flag and notifying while holding `lock` means a thread about to wait either sees
     * failed or gets the notify. Every waiter rechecks failed after waking.
     */
    private void fail() {
        synchronized (lock) {
            failed = true;
            lock.notifyAll();
        }
    }

    /**
     * Each task calls this when it ends, so it is synchronized. Teardown runs once both tasks are
     * done, or when there is no audio and video is done. It runs only once.
     */
    public synchronized void finish() {
        // executor becomes null after the first teardown, so a second call from the other task
        // does nothing.
        if (executor != null && videoTaskDone && (audioTaskDone || audioFormat == null)) {
            try {
                // Codecs and extractors are released before the muxer. The muxer is released only
                // if it was started.
                releaseAudio();
                releaseVideo();

                if (muxer != null && muxerStarted) {
                    muxer.release();
                    muxer = null;
                }
            } catch (Exception e) {
                failed = true;
            }

            if (executor != null) {
                // Both tasks have ended here, so the pool is shut down.
                executor.shutdownNow();
                executor = null;
            }

            if (eventHandler != null) {
                // A cancelled run drops any queued progress messages and sends nothing more.
                // Otherwise exactly one completion or error message is posted.
                if (!cancelled) {
                    Message msg = eventHandler.obtainMessage();
                    if (!failed) {
                        msg.what = 1;
                        // Results travel as JSON in msg.obj. EventHandler reads back the same key
                        // names, including the spelling "encodeBiteRate".
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("outputPath", outputPath);
                            obj.put("duration", durationUs);
                            obj.put("encodeWidth", encodeWidth);
                            obj.put("encodeHeight", encodeHeight);
                            obj.put("encodeBiteRate", encodeBitrate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msg.obj = obj;
                    } else {
                        // A failed run deletes any partial output before reporting the error.
                        if (outputPath != null) {
                            File file = new File(outputPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        msg.what = 2;
                        msg.arg1 = ERROR_CANCELLED;
                    }
                    eventHandler.sendMessage(msg);
                } else {
                    eventHandler.removeCallbacksAndMessages(null);
                    eventHandler = null;
                }
            }
        }
    }

    /**
     * Sets up the surface pipeline in a fixed order. The H.264 encoder (24 fps, key frame every 2
     * s, surface input) gets its input surface between configure and start, as MediaCodec
     * requires. The renderer draws into that surface and applies rotation. The SurfaceTexture
     * wraps the renderer's texture, and the decoder is configured last because it needs a Surface
     * over that texture.
     */
    private void configureVideo(int width, int height) throws Exception {
        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, encodeBitrate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        videoEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface encoderSurface = videoEncoder.createInputSurface();
        videoEncoder.start();
        glRenderer = new VideoGlRenderer();
        if (!glRenderer.init(width, height, rotation, encoderSurface, overlay)) {
            throw new Exception("GLRenderer_OES init error");
        }

        surfaceTexture = new SurfaceTexture(glRenderer.getTextureId());
        surfaceTexture.setDefaultBufferSize(width, height);
        // The callback may arrive on another thread, so the flag is set and waiters are woken
        // under frameLock.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            }
        });
        videoDecoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
        decoderSurface = new Surface(surfaceTexture);
        videoDecoder.configure(videoFormat, decoderSurface, null, 0);
        videoDecoder.start();
    }

    /**
     * Waits, in 500 ms slices with no overall limit, until the decoder's frame reaches the
     * SurfaceTexture, then clears the flag for the next frame. It latches the frame, reads its
     * texture transform, and draws it with the timestamp converted from µs to ns, e.g. 34000 µs to
     * 34000000 ns.
     */
    private void renderFrame(long presentationTimeUs) throws Exception {
        synchronized (frameLock) {
            // Wait for output surface
            while (!frameAvailable) {
                frameLock.wait(500);
            }
            frameAvailable = false;
        }

        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);

        glRenderer.draw(transformMatrix, presentationTimeUs * 1000);
    }

    /**
     * Paces one side against the other using the last written timestamps, in 30 ms sleeps with a
     * 30000 µs tolerance.
     */
    private void waitForSync(boolean isAudio) {
        if (isAudio) {
            while (!videoEos && !failed && audioPtsUs - videoPtsUs > 30000L) {
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            while (!audioDone && videoPtsUs - audioPtsUs > 30000L) {
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Float division truncated to an int. Example: 7500000 out of 10000000 gives 75.
     */
    private int computeProgress(long presentationTimeUs, long duration) {
        return (int) (((float) presentationTimeUs / (float) duration) * 100);
    }

    // mediaStreamType: 0 为视频轨道，1 为音频轨道
    private void addTrack(MediaFormat newFormat, int mediaStreamType) {
        // Everything runs under `lock`. Once the muxer has started, later calls return at once, so
        // a task can call this on every pass without registering its track twice.
        synchronized (lock) {
            if (muxerStarted) {
                return;
            }

            try {
                // The first track to arrive creates the output file and the muxer.
                if (muxer == null) {
                    outputPath = createOutputPath();
                    muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }
                if (mediaStreamType == 0) {
                    videoTrack = muxer.addTrack(newFormat);
                    // When frames are re-encoded, the renderer has already applied the rotation,
                    // so the orientation hint is set only for copied video.
                    if (!needsReencode) {
                        muxer.setOrientationHint(rotation);
                    }
                } else if (mediaStreamType == 1) {
                    audioTrack = muxer.addTrack(newFormat);
                }
            } catch (Exception e) {
                LogUtils.error("Test", "error", e);
                fail();
                return;
            }

            // With audio present, registering video alone leaves audioTrack at -1 and the muxer
            // unstarted. The later audio call completes the set, starts the muxer and wakes the
            // waiters.
            boolean allTracksAdded = videoTrack != -1 && !muxerStarted && (audioFormat != null && audioTrack != -1 || audioFormat == null);

            if (allTracksAdded) {
                muxer.start();
                muxerStarted = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Names the output "IM_" plus the input's base name with a .mp4 extension, in the external
     * cache directory. Example: clip.mov becomes IM_clip.mp4. If that file exists, the name
     * becomes "IM_" plus the current time to the millisecond.
     */
    private String createOutputPath() {
        String filename = new File(inputPath).getName();
        if (filename == null) {
            return null;
        }

        int dotIndex = filename.lastIndexOf(".");
        String name = "IM_" + (dotIndex >= 0 ? filename.substring(0, dotIndex) : filename);
        File root = AppContext.getInstance().getContext().getExternalCacheDir();

        if (root != null && !root.exists()) {
            root.mkdirs();
        }

        File outFile = new File(root, name + ".mp4");
        if (outFile.exists()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            String now = df.format(Calendar.getInstance().getTime());
            name = "IM_" + now;
            outFile = new File(root, name + ".mp4");
        }

        String outputFilePath = outFile.getAbsolutePath();
        LogUtils.debug("Test", "input:" + inputPath + ", output:" + outputFilePath);
        return outputFilePath;
    }

    /**
     * Each resource is released once and its field nulled, so a repeated call skips anything
     * already gone. The decoder is stopped before release.
     */
    private void releaseAudio() {
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder.release();
            audioDecoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
    }

    /**
     * Releases the encoder, renderer, decoder surface and SurfaceTexture, then stops and releases
     * the decoder, nulling each field as it goes.
     */
    private void releaseVideo() {
        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder.release();
            videoDecoder = null;
        }
    }

    /**
     * onComplete receives the output path, the duration in µs, the width and height, and a
     * bitrate. onProgress receives a percentage, and onError receives ERROR_OPEN or
     * ERROR_CANCELLED.
     */
    public interface TranscodeListener {
        void onComplete(String outputPath, long duration, int width, int height, int bitRate);

        void onProgress(int progress);

        void onError(int errorCode);
    }

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructed the transcoder. That thread must have one, and listener callbacks run there.
     */
    private static class EventHandler extends Handler {
        private TranscodeListener listener;

        public EventHandler(TranscodeListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    String newPath = "";
                    long duration = 0;
                    int encodeWidth = 0;
                    int encodeHeight = 0;
                    int encodeBiteRate = 0;
                    // If reading any key throws, that field and every field after it keep their
                    // defaults ("" or 0), and onComplete is still called with them.
                    try {
                        newPath = obj.getString("outputPath");
                        duration = obj.getLong("duration");
                        encodeWidth = obj.getInt("encodeWidth");
                        encodeHeight = obj.getInt("encodeHeight");
                        encodeBiteRate = obj.getInt("encodeBiteRate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onComplete(newPath, duration, encodeWidth, encodeHeight, encodeBiteRate);
                    break;
                case 2:
                    listener.onError(msg.arg1);
                    break;
                case 3:
                    listener.onProgress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }
}
