/*
 * Cuts a time range out of a media file and writes it to a new MP4, either by copying compressed
 * samples or by decoding and re-encoding them. The constructor opens two extractors on the same
 * file, selects the video and audio tracks and decides whether each one needs re-encoding.
 * startClip seeks and submits one video task and, when there is audio, one audio task to a
 * two-thread pool. Both tasks add their track to a shared muxer under `lock` and block until it
 * starts. Each task ends by calling finish, which releases everything once every existing track is
 * done and reports through a Handler as message 1 (success), 2 (error) or 3 (progress).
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.gl.VideoGlRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频转码和裁切类
 */
@SuppressLint("NewApi")
public class VideoTranscoder {

    /**
     * Limits on the rotated source size; if either rotated dimension is larger, computeVideoSize
     * scales the video down to fit and forces re-encoding.
     */
    public static int MAX_WIDTH = 1280;
    public static int MAX_HEIGHT = 1280;
    /**
     * Codes passed as arg1 of an error message: the constructor sends ERROR_CODE, and finish sends
     * CANCEL_CODE when `failed` is set.
     */
    public static int ERROR_CODE = 1000;
    public static int CANCEL_CODE = 1001;

    /**
     * Two extractors on the same file let the video and audio tasks read and advance on separate
     * threads, each with its own position.
     */
    private MediaExtractor videoExtractor;
    private MediaExtractor audioExtractor;
    private MediaMuxer muxer;
    private MediaCodec videoDecoder;
    private MediaCodec videoEncoder;
    private MediaCodec audioDecoder;
    private MediaCodec audioEncoder;

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private ExecutorService executor;
    private TranscodeListener listener;
    private ResultHandler handler;

    private String outputPath;

    /**
     * Both stay -1 until muxer.addTrack returns; addMuxerTrack uses these values to decide when it
     * can start the muxer.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;

    /**
     * Defaults that computeVideoSize overwrites as soon as a video track is found.
     */
    private int outputWidth 		= 720;
    private int outputHeight 		= 1280;
    private int bitrate 			= 2000000;
    /**
     * Rotation in degrees from the track format; it swaps width and height, is handed to the
     * renderer, and is set as the muxer orientation hint when copying.
     */
    private int rotation;
    /**
     * Extractor time of the first video sample in the clip; it is subtracted from every video
     * timestamp so the output starts near zero.
     */
    private long startTimeUs;
    /**
     * Stays Long.MAX_VALUE until startClip sets it; each loop stops queueing samples once the
     * relative time it last used reaches this value.
     */
    private long clipDurationUs = Long.MAX_VALUE;

    /**
     * Guards muxer creation, muxerStarted and failed; tasks wait on it until the muxer starts or a
     * failure is marked, and both of those paths call notifyAll.
     */
    private final Object lock = new Object();
    private boolean muxerStarted = false;
    /**
     * Each task sets its flag just before calling finish, and cleanup runs only after both are
     * set, or after the video flag alone when there is no audio track.
     */
    private boolean videoTaskDone = false;
    private boolean audioTaskDone = false;
    private boolean failed = false;
    /**
     * Set by computeVideoSize and picks the video task in startClip: true runs the
     * decode/GL/encode path, false copies samples.
     */
    private boolean needsReencode;
    /**
     * Set by prepareAudioFormat for any non-AAC track; this selects the audio decode/encode path
     * instead of the copy path.
     */
    private boolean audioNeedsConvert;

    /**
     * 初始化并需要传递视频文件路径和转成功失败等结果回调
     * @param file 视频文件路径
     * @param listener 转码回调
     */
    public VideoTranscoder (String file, TranscodeListener listener) {

        // Two threads let the video and audio tasks run at the same time; each may block waiting
        // for the muxer, which starts only after the other has added its track.
        executor = Executors.newFixedThreadPool(2);
        this.listener = listener;
        // Handler() binds to the Looper of the thread that calls this constructor, so every
        // listener callback runs on that thread.
        this.handler = new ResultHandler(this.listener);

        try {

            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(file);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(file);
            // Used only to check that a decoder exists for an audio track; an audio track without
            // one is skipped, which leaves audioFormat null and produces a clip without audio.
            MediaCodecList codelist = new MediaCodecList(MediaCodecList.ALL_CODECS);

            // Tracks are sorted by MIME prefix: video/ tracks are selected on the video extractor,
            // decodable audio/ tracks on the audio extractor, and any other track is ignored.
            for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoExtractor.selectTrack(i);
                    videoFormat = format;
                    // computeVideoSize reads videoFormat, so it has to run after the assignment
                    // above.
                    computeVideoSize();
                }
                else if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")
                        && !TextUtils.isEmpty(codelist.findDecoderForFormat(format))) {
                    audioExtractor.selectTrack(i);
                    audioFormat = format;
                    prepareAudioFormat();
                }
            }

            // With no video track the error goes out here, and startClip later does nothing
            // because videoFormat is null.
            if (videoFormat == null && handler != null) {
                Message workMsg = handler.obtainMessage();
                workMsg.what = 2;
                workMsg.arg1 = ERROR_CODE;
                handler.sendMessage(workMsg);
            }

        }
        catch (Exception e) {

            // Any failure while opening or probing the file, such as setDataSource throwing, is
            // reported with the same error message.
            if (handler != null) {
                Message workMsg = handler.obtainMessage();
                workMsg.what = 2;
                workMsg.arg1 = ERROR_CODE;
                handler.sendMessage(workMsg);
            }
        }
    }

    /**
     * Passed to the renderer's init and checked by createOutputPath when it picks the file name
     * prefix.
     */
    private Bitmap overlayBitmap;

    // --- 解码器输出 Surface ---
    private Surface inputSurface = null;

    private VideoGlRenderer renderer;          // GL 渲染器
    private SurfaceTexture surfaceTexture;    // 解码输出接收
    private float[] transformMatrix = new float[16]; // SurfaceTexture 采样矩阵
    /**
     * frameAvailable is set by the SurfaceTexture callback and cleared by renderVideoFrame;
     * frameLock lets the render thread sleep until a decoded frame arrives.
     */
    private Object frameLock = new Object();
    private volatile boolean frameAvailable = false;

    /**
     * Builds the re-encode chain in the order each part needs its input: the encoder first, so its
     * input surface exists, then the renderer drawing into that surface, then a SurfaceTexture on
     * the renderer's texture, and finally the decoder writing into a Surface made from that
     * texture. Frames then go decoder → SurfaceTexture → renderer → encoder.
     */
    private void setupVideoPipeline(int width, int height) throws Exception {
        // 1. 创建编码器
        MediaFormat encFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Bitrate comes from computeVideoSize; frame rate 24 and a 2-second key-frame interval are
        // fixed and do not depend on the source.
        encFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        encFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        // COLOR_FormatSurface is needed for createInputSurface, which must be called after
        // configure and before start.
        encFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        encFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        videoEncoder.configure(encFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface encoderInputSurface = videoEncoder.createInputSurface();
        videoEncoder.start();

        // 2. 初始化 GL 渲染器
        renderer = new VideoGlRenderer();
        // A failed init throws; videoTranscodeTask catches the exception and marks the job failed.
        if (!renderer.init(width, height, rotation, encoderInputSurface, overlayBitmap)) {
            throw new Exception("GLRenderer_OES init error");
        }
        // 3. 创建 SurfaceTexture（接收解码输出）
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        // The buffer size matches the encoder size, so decoded frames land in a texture of the
        // output dimensions.
        surfaceTexture.setDefaultBufferSize(width, height);
        // The callback can run on another thread; it only raises the flag and wakes
        // renderVideoFrame.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            }
        });

        // 4. 创建解码器，输出到 SurfaceTexture
        videoDecoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
        inputSurface = new Surface(surfaceTexture);
        // With a Surface as output, decoded frames reach the SurfaceTexture when
        // releaseOutputBuffer is called with render set to true, not through readable byte
        // buffers.
        videoDecoder.configure(videoFormat, inputSurface, null, 0);
        videoDecoder.start();
    }

    // 解码后用 GLES 渲染当前帧
    private void renderVideoFrame(long ptsUs) throws Exception {
        // 等待帧可用
        synchronized (frameLock) {
            // Waits in 500 ms slices and checks the flag again after each wake-up.
            while (!frameAvailable) {
                frameLock.wait(500);
                boolean tmp = frameAvailable;
            }
            // Clearing the flag makes the next call wait for the next decoded frame.
            frameAvailable = false;
        }

        // updateTexImage latches the newest frame, and the transform matrix read after it belongs
        // to that frame.
        surfaceTexture.updateTexImage();      // 采集解码帧到 OES texture
        surfaceTexture.getTransformMatrix(transformMatrix);

        renderer.draw(transformMatrix, ptsUs * 1000L);
    }

    // ---------------
    // Video transcode
    // ---------------
    private void transcodeVideo() throws Exception {

        // The frame rate read here is discarded, and a missing key is ignored.
        try {
            videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        catch (Exception ignore) { }

        ByteBuffer[] decoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();

        MediaCodec.BufferInfo decoderOutputInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();
        // Relative pts of the last sample queued. Example: with startTimeUs 2,000,000 and a
        // 5,000,000 us clip, the sample at 7,000,000 is queued as 5,000,000, and the next free
        // input buffer gets end-of-stream.
        long endTimestamp = 0;

        boolean sawOutputEOS = false;
        boolean inputDone = false;
        boolean decoderDone = false;

        while (!sawOutputEOS && !failed && !cancelled) {

            if (!inputDone) {
                // A timeout of 0 polls without blocking, so one pass never stalls on the decoder.
                int index = videoDecoder.dequeueInputBuffer(0);
                if (index >= 0) {

                    ByteBuffer inputBuffer = decoderInputBuffers[index];
                    inputBuffer.clear();

                    int size = videoExtractor.readSampleData(inputBuffer, 0);
                    long timestamp = videoExtractor.getSampleTime();

                    // readSampleData returns a negative size at the end of the track, which also
                    // ends the input.
                    if (endTimestamp < clipDurationUs && size > 0) {
                        endTimestamp = timestamp - startTimeUs;
                        videoDecoder.queueInputBuffer(index, 0, size, endTimestamp, 0);
                        videoExtractor.advance();
                    }
                    else {
                        videoDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }

            if (decoderDone == false) {
                int decoderOutputIndex = videoDecoder.dequeueOutputBuffer(decoderOutputInfo, 0);
                if (decoderOutputIndex >= 0) {
                    long presentationTimeUs = decoderOutputInfo.presentationTimeUs;
                    // Outputs of size 0, such as a bare end-of-stream, are released without
                    // rendering, so renderVideoFrame does not wait for a frame that never comes.
                    boolean render = decoderOutputInfo.size != 0;

                    // Releasing with render set to true sends the frame to the SurfaceTexture and
                    // fires onFrameAvailable, which renderVideoFrame waits for.
                    videoDecoder.releaseOutputBuffer(decoderOutputIndex, render);

                    // 解码帧可用，走 GLES 渲染路径
                    if (render) {
                        renderVideoFrame(presentationTimeUs);
                    }

                    if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // An encoder fed from a Surface gets end-of-stream through
                        // signalEndOfInputStream; it then emits an EOS buffer, which ends the
                        // outer loop.
                        videoEncoder.signalEndOfInputStream();
                        decoderDone = true;
                    }
                }
            }

            // 获取编码后的数据
            boolean outputDone = false;
            // Drains the encoder until it reports nothing ready, or until end-of-stream is seen.
            while (!outputDone) {
                int encoderOutputIndex = videoEncoder.dequeueOutputBuffer(encoderOutputInfo, 0);
                if (encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    outputDone = true;
                }
                else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = videoEncoder.getOutputBuffers();
                }
                else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's output format, including its codec config, is only available
                    // at this point, so the video track is added to the muxer here.
                    addMuxerTrack(videoEncoder.getOutputFormat(), 0);
                } else if (encoderOutputIndex >= 0) {
                    ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputIndex];;

                    // videoFinished lets the audio task's throttle stop waiting for video.
                    if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        sawOutputEOS = true;

                    if (sawOutputEOS){
                        videoFinished = true;
                        outputDone = true;
                    }

                    // 时间戳为 0 且数据很小的输出直接跳过
                    if (encoderOutputInfo.presentationTimeUs == 0 && !sawOutputEOS && encoderOutputInfo.size < 50) {
                        continue;
                    }

                    if (encoderOutputInfo.size != 0) {

                        encoderOutputBuffer.position(encoderOutputInfo.offset);
                        encoderOutputBuffer.limit(encoderOutputInfo.offset + encoderOutputInfo.size);

                        // Checked again under the lock so a notifyAll between the first check and
                        // the wait is not missed; the wait ends when the muxer starts or
                        // markFailed runs.
                        if (muxerStarted == false && failed == false){

                            synchronized (lock) {
                                if (muxerStarted == false && failed == false) {
                                    try {
                                        lock.wait();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Reaching here without a started muxer means a failure was marked, and
                        // the sample is dropped.
                        if (muxerStarted && muxer != null) {
                            // Recorded so throttle can compare how far video is from audio.
                            videoPts = encoderOutputInfo.presentationTimeUs;
                            muxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, encoderOutputInfo);
                        }

                        if (handler != null) {
                            // For example, pts 2,500,000 in a 5,000,000 us clip reports 50.
                            int progress = computeProgress(encoderOutputInfo.presentationTimeUs, clipDurationUs);
                            Message workMsg = handler.obtainMessage();
                            workMsg.what = 3;
                            workMsg.arg1 = progress;
                            handler.sendMessage(workMsg);
                        }
                    }
                    videoEncoder.releaseOutputBuffer(encoderOutputIndex, false);
                }
            }

            // Pauses video while it is more than 30 ms ahead of audio.
            throttle(false);
        }
    }

    /**
     * Copies compressed video samples straight into the muxer without decoding. Each sample is
     * read into a 1 MiB buffer and its time is shifted by startTimeUs. The loop stops after the
     * first sample whose relative time reaches clipDurationUs, or at the end of the track.
     */
    private void copyVideo() {

        ByteBuffer buffer = ByteBuffer.allocate(1 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        long endTimestamp = 0;
        try {
            videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        catch (Exception ignore) { }

        while (failed == false && !cancelled) {

            buffer.clear();

            int size = videoExtractor.readSampleData(buffer, 0);
            long time = videoExtractor.getSampleTime();

            if (endTimestamp < clipDurationUs && size > 0){

                // The first sample registers the source format as the video track, then waits for
                // the muxer; addMuxerTrack returns at once if the muxer has already started.
                if (muxerStarted == false) {
                    addMuxerTrack(videoFormat, 0);
                    synchronized (lock) {
                        if (muxerStarted == false && failed == false) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                info.presentationTimeUs = time - startTimeUs;
                info.offset = 0;
                info.size = size;
                // Extractor sample flags are passed on so key frames stay marked in the output.
                info.flags = videoExtractor.getSampleFlags();

                // The stop check on the next pass uses this value, so the sample that reaches the
                // duration is still written.
                endTimestamp = info.presentationTimeUs;

                if (muxerStarted && muxer != null) {
                    muxer.writeSampleData(videoTrackIndex, buffer, info);
                }

                if (handler != null) {
                    int progress = computeProgress(endTimestamp, clipDurationUs);
                    Message workMsg = handler.obtainMessage();
                    workMsg.what = 3;
                    workMsg.arg1 = progress;
                    handler.sendMessage(workMsg);
                }

                videoExtractor.advance();

            }
            else {
                break;
            }
        }
    }

    /**
     * Flags read by throttle: while a track's finished flag is true, the other track does not wait
     * for it. audioFinished starts as true.
     */
    private boolean audioFinished = true;
    private boolean videoFinished;
    /**
     * Last pts written by each track; each task sets its own value and the other task's throttle
     * reads it.
     */
    private long audioPts, videoPts;

    /**
     * If this track is running ahead of the other one, wait here until it catches up.
     */
    private void throttle(boolean audio) {
        // The side that is ahead sleeps in 30 ms steps until the gap is no more than 30,000 us or
        // the other side finishes. Example: audioPts 1,100,000 and videoPts 1,000,000 give a gap
        // of 100,000, so audio sleeps.
        if (audio) {
            while (!videoFinished && (audioPts - videoPts > 30000L)) {
                try {
                    Thread.sleep(30);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {

            while (!audioFinished && (videoPts - audioPts > 30000L)) {
                try {
                    Thread.sleep(30);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the audio track to PCM and re-encodes it as AAC at 96 kbps. The encoder is created
     * only when the decoder reports its output format, because the sample rate and channel count
     * come from that format. When the encoder has no free input buffer, the decoded chunk is kept
     * in pendingDecoderIndex and retried on the next pass instead of dequeuing another one.
     */
    private void transcodeAudio() {

        ByteBuffer[] decoderInputBuffers = audioDecoder.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers = audioDecoder.getOutputBuffers();
        MediaCodec.BufferInfo decoderOutputInfo = new MediaCodec.BufferInfo();

        ByteBuffer[] encoderInputBuffers = null;
        ByteBuffer[] encoderOutputBuffers = null;
        MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();

        // Audio timestamps are made relative to the first audio sample after the seek, not to
        // startTimeUs.
        long audioStart = audioExtractor.getSampleTime();
        long endTimestamp = 0;
        int pendingDecoderIndex = -1;
        boolean sawOutputEOS = false;
        boolean inputDone = false;
        boolean decoderDone = false;

        while (sawOutputEOS == false && failed == false && !cancelled) {

            if (!inputDone) {
                int index = audioDecoder.dequeueInputBuffer(500);
                if (index >= 0) {

                    ByteBuffer inputBuffer = decoderInputBuffers[index];
                    inputBuffer.clear();

                    int size = audioExtractor.readSampleData(inputBuffer, 0);
                    long timestamp = audioExtractor.getSampleTime();

                    if (endTimestamp < clipDurationUs && size > 0) {
                        endTimestamp = timestamp - audioStart;
                        audioDecoder.queueInputBuffer(index, 0, size, endTimestamp, audioExtractor.getSampleFlags());
                        audioExtractor.advance();
                    }
                    else {
                        audioDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }

            if (!decoderDone) {
                int decoderOutputIndex;
                // Drain audio decoder output, or retry a chunk the encoder could not take yet.
                decoderOutputIndex = pendingDecoderIndex >= 0 ? pendingDecoderIndex
                        : audioDecoder.dequeueOutputBuffer(decoderOutputInfo, 500);
                // Reset here so a retried index is used once; it is set again below only if the
                // encoder is still full.
                pendingDecoderIndex = -1;
                if (decoderOutputIndex >= 0) {

                    ByteBuffer inOutputBuffer = decoderOutputBuffers[decoderOutputIndex];
                    int inputIndex = audioEncoder.dequeueInputBuffer(500);

                    if (inputIndex >= 0) {
                        ByteBuffer inInputBuffer = encoderInputBuffers[inputIndex];
                        inInputBuffer.clear();

                        // On a retried pass no new dequeue took place, so decoderOutputInfo still
                        // describes the pending buffer.
                        int outSize = decoderOutputInfo.size;
                        int outOffset = decoderOutputInfo.offset;
                        inOutputBuffer.position(outOffset);
                        inOutputBuffer.limit(outOffset + outSize);
                        inInputBuffer.put(inOutputBuffer);

                        // The decoder's flags are passed along, so its end-of-stream reaches the
                        // encoder, which later emits its own EOS buffer.
                        audioEncoder.queueInputBuffer(inputIndex, 0, outSize,
                                decoderOutputInfo.presentationTimeUs, decoderOutputInfo.flags);

                        audioDecoder.releaseOutputBuffer(decoderOutputIndex, false);

                        if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                            decoderDone = true;
                    }
                    else {
                        // The decoder buffer stays unreleased until a later pass hands it to the
                        // encoder.
                        pendingDecoderIndex = decoderOutputIndex;
                    }
                }
                else if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // The AAC encoder uses the decoded PCM's sample rate and channel count.
                    MediaFormat outFormat = audioDecoder.getOutputFormat();
                    int channelCount = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                    MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);

                    try {
                        audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                        audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        audioEncoder.start();
                        encoderInputBuffers = audioEncoder.getInputBuffers();
                        encoderOutputBuffers = audioEncoder.getOutputBuffers();
                    }
                    catch (IOException e) {
                        e.printStackTrace();

                        // A failed encoder creation marks the job failed and returns;
                        // audioTranscodeTask still sets its done flag and calls finish.
                        markFailed();
                        return;
                    }
                }
                else if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    decoderOutputBuffers = audioDecoder.getOutputBuffers();
                }
            }

            boolean outputDone = false;
            while (outputDone == false) {
                // 编码器在解码器输出格式确定后才创建
                if (audioEncoder == null) {
                    break;
                }
                // The 500 us timeout keeps each drain attempt short.
                int encoderOutputIndex = audioEncoder.dequeueOutputBuffer(encoderOutputInfo, 500);
                if (encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    outputDone = true;
                }
                else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = audioEncoder.getOutputBuffers();
                }
                else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The audio track is added with the encoder's output format; the muxer may
                    // start now if video is already added.
                    addMuxerTrack(audioEncoder.getOutputFormat(), 1);
                }
                else if (encoderOutputIndex >= 0) {

                    ByteBuffer encodedData = encoderOutputBuffers[encoderOutputIndex];

                    if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        sawOutputEOS = true;

                    if (sawOutputEOS) {
                        // audioFinished lets the video task's throttle stop waiting.
                        audioFinished = true;
                        outputDone = true;
                    }

                    if (encoderOutputInfo.size != 0) {

                        encodedData.position(encoderOutputInfo.offset);
                        encodedData.limit(encoderOutputInfo.offset + encoderOutputInfo.size);

                        // Same double-checked wait as the video path; it ends when the muxer
                        // starts or markFailed runs.
                        if (muxerStarted == false && failed == false) {
                            synchronized (lock) {
                                if (muxerStarted == false && failed == false) {
                                    try {
                                        lock.wait();
                                    }
                                    catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Codec config buffers are not written as samples; nulling the buffer
                        // skips the write below.
                        if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encodedData = null;
                        }

                        if (muxerStarted && muxer != null && encodedData != null) {

                            // Audio pts must not go backwards. The exception propagates to
                            // audioTranscodeTask, which marks the job failed.
                            if (audioPts>encoderOutputInfo.presentationTimeUs) {
                                throw new IllegalStateException("audio pts is smaller than newest timestamp");
                            }

                            audioPts = encoderOutputInfo.presentationTimeUs;
                            LogUtils.log("Test2", "Audio writeSampleData pts: "+encoderOutputInfo.presentationTimeUs
                                    +", clipDurationUs : "+clipDurationUs);
                            muxer.writeSampleData(audioTrackIndex, encodedData, encoderOutputInfo);
                        }
                    }
                    audioEncoder.releaseOutputBuffer(encoderOutputIndex, false);
                }
            }

            // Pauses audio while it is more than 30 ms ahead of video.
            throttle(true);
        }
    }

    /**
     * Copies compressed audio samples into the muxer through a 500 KiB buffer, with timestamps
     * made relative to the first audio sample after the seek, and stops under the same
     * clip-duration rule as copyVideo.
     */
    private void copyAudio() {

        ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        long startTime = audioExtractor.getSampleTime();
        long endTimestamp = 0;

        while (failed == false && !cancelled) {

            buffer.clear();
            int size = audioExtractor.readSampleData(buffer, 0);
            long time = audioExtractor.getSampleTime();

            if (endTimestamp < clipDurationUs && size > 0) {

                if (muxerStarted == false) {
                    // The first sample registers the source audio format as the audio track, then
                    // waits for the muxer to start.
                    addMuxerTrack(audioFormat, 1);
                    synchronized (lock) {
                        if (muxerStarted == false && failed == false) {
                            try {
                                lock.wait();
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                info.presentationTimeUs = time - startTime;
                info.offset = 0;
                info.size = size;
                info.flags = audioExtractor.getSampleFlags();

                endTimestamp = info.presentationTimeUs;

                if (muxerStarted && muxer != null){
                    muxer.writeSampleData(audioTrackIndex, buffer, info);
                }

                audioExtractor.advance();
            }
            else {

                break;
            }
        }
    }

    /**
     * Sets rotation, output size, bitrate and needsReencode. Width and height are swapped for 90
     * or 270 degrees. Example: 1920x1080 at rotation 90 becomes 1080x1920; k = max(1080/1280,
     * 1920/1280) = 1.5, giving 720x1280. Sizes are rounded down to a multiple of 4, so a computed
     * width of 915 becomes 912.
     */
    private void computeVideoSize() {

        try {
            // MediaFormat.getInteger throws NullPointerException when the key is absent, so a
            // missing rotation counts as 0.
            rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
        catch (NullPointerException e) {
            rotation = 0;
        }

        int width, height, rotatedWidth, rotatedHeight;
        width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (rotation == 90 || rotation == 270) {
            // The decoded video is going to be rotated by 90 or 270 degrees
            rotatedWidth = height;
            rotatedHeight = width;
        }
        else {
            rotatedWidth = width;
            rotatedHeight = height;
        }

        // Downscaled video uses 4 Mbps; for sources within the limits this is the bitrate only
        // when a side is at least 720.
        bitrate = 4000000;
        if (rotatedWidth > MAX_WIDTH || rotatedHeight > MAX_HEIGHT) {

            float step0 = (float) rotatedWidth / (float) MAX_WIDTH;
            float step1 = (float) rotatedHeight / (float) MAX_HEIGHT;
            float k = Math.max(step0, step1);

            outputWidth = (int) Math.ceil((float) rotatedWidth / k);
            outputHeight = (int) Math.ceil((float) rotatedHeight / k);

            int padding = outputHeight % 4;

            outputWidth -= outputWidth % 4;
            outputHeight -= padding;

            needsReencode = true;
        }
        else {
            outputWidth = rotatedWidth;
            outputHeight = rotatedHeight;

            // Both sides under 720 give 1 Mbps, for example 640x480; both at most 480 give 500
            // kbps, for example 480x360.
            if (rotatedWidth < 720 && rotatedHeight < 720){
                bitrate = 1000000;

                if (rotatedWidth <= 480 && rotatedHeight <= 480)
                    bitrate = 500000;
            }

            needsReencode = false;
        }

        // A non-AVC source is always re-encoded, because the encoder set up in setupVideoPipeline
        // produces AVC.
        if (videoFormat != null && videoFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC) == false) {
            needsReencode = true;
        }
    }

    /**
     * Marks any non-AAC audio for conversion. For AC3 and EAC3 without a PCM encoding key it
     * requests 16-bit PCM, which audioTranscodeTask copies into the decoder format.
     */
    private void prepareAudioFormat() {

        if (audioFormat != null && audioFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC) == false) {

            String mime = audioFormat.getString(MediaFormat.KEY_MIME);
            if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) == false) {

                if (MediaFormat.MIMETYPE_AUDIO_AC3.equals(mime)) {
                    audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                }
                else if (MediaFormat.MIMETYPE_AUDIO_EAC3.equals(mime)) {
                    audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                }
            }

            audioNeedsConvert = true;
        }
    }

    /**
     * Builds a name from the current time down to the second inside the app's external Movies
     * directory, creating the directory if needed. Two outputs made in the same second with the
     * same prefix get the same path.
     */
    private String createOutputPath() {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = df.format(Calendar.getInstance().getTime());

        String fileName = timeStamp + ".mp4";
        String dirStr = AppContext.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();

        File moviesDir = new File(dirStr);
        if (moviesDir.exists() == false) {
            moviesDir.mkdirs();
        }

        // The transcode_ prefix applies only when an overlay bitmap is set and re-encoding; every
        // other case uses clip_.
        if (overlayBitmap != null && needsReencode) {
            return  moviesDir.getAbsolutePath() + "/transcode_" + fileName;
        }

        return moviesDir.getAbsolutePath() + "/clip_" + fileName;
    }

    /**
     * Setting the flag under the lock and calling notifyAll releases every task blocked waiting
     * for the muxer; all loops also poll `failed` and stop.
     */
    private void markFailed(){

        synchronized (lock) {
            failed = true;
            lock.notifyAll();
        }
    }

    /**
     * Truncated percentage of pts over duration; for example 1,234,000 of 5,000,000 gives 24.
     * Because the sample that reaches the duration is still written, the value can exceed 100 when
     * that sample's pts is past the duration.
     */
    private int computeProgress(long pts, long duration) {
        return (int)((float)pts/(float)duration*100.0f);
    }

    /**
     * Each resource is set to null after release, so a later call skips it.
     */
    private void releaseVideo(){
        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }

        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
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

    private void releaseAudio(){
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

    private boolean cancelled = false;
    /**
     * Loops poll this flag and stop; finish then sends no result, discards queued messages and
     * drops the handler.
     */
    public void cancel(){
        cancelled = true;
    }

    private long startOffsetUs = 0;
    private boolean seeking = false;

    /**
     * Takes times in milliseconds: startTime 3000 and duration 5000 become 3,000,000 and 5,000,000
     * us. Video seeks to the sync sample at or before the first sample time plus the offset, so
     * the clip can begin earlier than asked. That sample's time becomes startTimeUs, and audio
     * seeks to the sync sample closest to it. Nothing starts when there is no video track.
     */
    public void startClip(final long startTime, final long duration) {

        startOffsetUs = startTime * 1000;
        clipDurationUs = duration * 1000;

        if (startTime > 0) {
            seeking = true;
        }

        if (videoFormat != null) {

            startTimeUs = videoExtractor.getSampleTime();

            if (seeking) {
                videoExtractor.seekTo(startTimeUs + startOffsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                startTimeUs = videoExtractor.getSampleTime();
                audioExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }

            // getSampleTime returns -1 when no sample is available, which is clamped to 0 here.
            if (startTimeUs < 0) {
                startTimeUs = 0;
            }

            if (needsReencode){
                executor.execute(videoTranscodeTask);
            }
            else {
                executor.execute(videoCopyTask);
            }

            if (audioFormat != null) {

                if (audioNeedsConvert) {
                    executor.execute(audioTranscodeTask);
                }
                else {
                    executor.execute(audioCopyTask);
                }
            }
        }
    }

    /**
     * add muxer track
     * @param format mediaformat
     * @param track 1: audio track, 0: video track
     */
    private void addMuxerTrack(MediaFormat format, int track){

        synchronized (lock) {

            if (muxerStarted) {
                return;
            }

            try {
                if (muxer == null) {
                    outputPath = createOutputPath();
                    muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }

                if (track == 0) {
                    videoTrackIndex = muxer.addTrack(format);
                    if (!needsReencode) {
                        // Only the copy path sets an orientation hint; when re-encoding, the
                        // rotation is passed to the renderer instead.
                        muxer.setOrientationHint(rotation);
                    }
                }
                else if (track == 1){
                    audioTrackIndex = muxer.addTrack(format);
                }
            }
            catch (Exception e) {

                LogUtils.log("Test", "error", e);
                markFailed();
                return;
            }

            if (videoTrackIndex == -1 || muxerStarted) {
                return;
            }

            // For example, with an audio track present, a video-only call returns without starting
            // the muxer, and the audio call that follows starts it.
            if ((audioFormat != null && audioTrackIndex != -1) || audioFormat == null) {
                muxer.start();

                muxerStarted = true;

                lock.notifyAll();
            }
        }
    }

    /**
     * Callbacks run on the handler's thread: onProgress gets a percentage, onSuccess gets the
     * values finish puts in its JSON, and onError gets ERROR_CODE or CANCEL_CODE.
     */
    public static interface TranscodeListener {

        public void onProgress(int progress);

        public void onSuccess(String outputFile, long fileDuration, int videoWidth, int videoHeight,
                              int videoBitrate);

        public void onError(int code);
    }

    public void finish() {

        synchronized (this) {

			// Both tasks call finish(). Cleanup runs once, after every existing track's task is
			// done. The lock on this keeps two calls from releasing the codecs at
			// the same time.
			if (executor != null && videoTaskDone && (audioTaskDone || audioFormat == null)) {

                try {
                    // Audio, then video, then the muxer are released; the muxer is released only
                    // if it started.
                    releaseAudio();
                    releaseVideo();

                    if (muxer != null && muxerStarted) {
                        muxer.release();
                        muxer = null;
                    }
                }
                catch (Exception e){
                    failed = true;
                }

                if (executor != null) {
                    // The pool is shut down and set to null, so a later call to finish fails the
                    // executor check and does nothing.
                    executor.shutdownNow();
                    executor = null;
                }

                if (handler != null) {
                    if (cancelled == false) {
                        Message message = handler.obtainMessage();

                        if (failed) {

                            // On failure the partial output file is deleted before the error is
                            // reported.
                            if (outputPath != null){
                                File f = new File(outputPath);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }

                            message.what = 2;
                            message.arg1 = CANCEL_CODE;
                        }
                        else {
                            message.what = 1;

                            // The duration reported is the requested clip length in microseconds,
                            // not a measured one; the keys must match the ones ResultHandler
                            // reads.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("outputPath", outputPath);
                                json.put("duration", clipDurationUs);
                                json.put("encodeWidth", outputWidth);
                                json.put("encodeHeight", outputHeight);
                                json.put("encodeBiteRate", bitrate);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            message.obj = json;
                        }

                        handler.sendMessage(message);
                    }
                    else {
                        // After a cancel, queued progress messages are dropped and no result
                        // callback is made.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
               }
            }
        }
    }

    /**
     * A static nested handler holds only the listener. Message 1 carries a JSON result, 2 an error
     * code, and 3 a progress percentage.
     */
    private static class ResultHandler extends Handler {

        private TranscodeListener listener;

        public ResultHandler(TranscodeListener transcodeListener){
            listener = transcodeListener;
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case 1:{
                    JSONObject json = (JSONObject) msg.obj;
                    String outputPath = "";
                    long fileDuration = 0;
                    int videoWidth = 0;
                    int videoHeight = 0;
                    int videoBitrate = 0;

                    // A missing key throws JSONException; values read before it are kept, and the
                    // rest keep their defaults.
                    try {
                        outputPath = json.getString("outputPath");
                        fileDuration = json.getLong("duration");
                        videoWidth = json.getInt("encodeWidth");
                        videoHeight = json.getInt("encodeHeight");
                        videoBitrate = json.getInt("encodeBiteRate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onSuccess(outputPath, fileDuration, videoWidth, videoHeight, videoBitrate);
                    break;
                }

                case 2:
                    listener.onError(msg.arg1);
                    break;

                case 3:
                    listener.onProgress(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Copies video, turns any exception into a failure, and sets both video flags before finish so
     * finish's check sees this task as done.
     */
    private Runnable videoCopyTask = new Runnable() {

        @Override
        public void run() {

            try {
                copyVideo();
            }
            catch (Exception e){
                markFailed();
            }

            videoFinished = true;
            videoTaskDone = true;
            finish();
        }
    };

    /**
     * Builds the GL pipeline at the computed output size and re-encodes; any exception, including
     * a failed renderer init, marks the job failed.
     */
    private Runnable videoTranscodeTask = new Runnable() {

        @Override
        public void run() {

            try {
                setupVideoPipeline(outputWidth, outputHeight);
                transcodeVideo();
            }
            catch (Exception e){
                markFailed();
            }

            videoFinished = true;
            videoTaskDone = true;
            finish();
        }
    };

    /**
     * Builds a decoder for the source audio, runs transcodeAudio, and marks the job failed on any
     * exception before setting its done flag and calling finish.
     */
    private Runnable audioTranscodeTask = new Runnable() {

        @Override
        public void run() {

            try {
                int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                String mime = audioFormat.getString(MediaFormat.KEY_MIME);
                // The decoder is configured from the track's MIME type, sample rate, channel count,
                // any PCM encoding and its codec-specific data, not from the full track format.
                MediaFormat mediaFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);

                if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING));
                }
                // The csd-0, csd-1 and csd-2 buffers carry codec setup data the decoder needs, so
                // any of them present are copied over.
                for (String csdKey : new String[]{"csd-0", "csd-1", "csd-2"}) {
                    if (audioFormat.containsKey(csdKey)) {
                        mediaFormat.setByteBuffer(csdKey, audioFormat.getByteBuffer(csdKey));
                    }
                }

                audioDecoder = MediaCodec.createDecoderByType(mime);
                audioDecoder.configure(mediaFormat, null, null, 0);
                audioDecoder.start();

                transcodeAudio();

            } catch (Exception e) {

                LogUtils.log("Test", "audio", e);
                markFailed();
            }

            audioTaskDone = true;
            finish();
        }
    };


    /**
     * Copies audio samples, marks the job failed on any exception, then sets its done flag and
     * calls finish.
     */
    private Runnable audioCopyTask = new Runnable() {
        @Override
        public void run() {

            try {
                copyAudio();
            }
            catch (Exception e){
                markFailed();
            }

            audioTaskDone = true;
            finish();
        }
    };

}
