/*
 * Runs on-device object detection and image classification on images, one job at a time, on a
 * dedicated inference thread. A lazily created singleton loads a detector and a classifier when it
 * is built; if either fails to load, it stays null and is skipped later. recognizeUrl fetches the
 * image with Glide on that thread and then queues recognizeBitmap. recognizeBitmap draws a scaled
 * copy into a shared square buffer for the detector, gives the original bitmap to the classifier,
 * reports both result lists to the RecognitionCallback and recycles the bitmap. close stops the
 * thread and frees both models, after which any posted work is dropped.
 */
package com.zenvora.yxapp.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.component.vision.classifier.ClassifierFactory;
import com.zenvora.yxapp.component.vision.detection.Detector;
import com.zenvora.yxapp.component.vision.detection.ImageUtils;
import com.zenvora.yxapp.component.vision.detection.ObjectDetector;

import common.app.debug.log.DebugLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class ImageClassifier {

    private static final Size DESIRED_PREVIEW_SIZE = new Size(640, 480);

    /**
     * Square detector input buffer, inputSize pixels on each side, redrawn for every image; it is
     * reused because all jobs run on the one inference thread.
     */
    private Bitmap inputBitmap;

    /**
     * Must match the input size passed to ObjectDetector.create; both are 300 here.
     */
    private int inputSize = 300;
    private ClassifierFactory.Model modelType = ClassifierFactory.Model.QUANTIZED_EFFICIENTNET;
    private ClassifierFactory.Device device = ClassifierFactory.Device.CPU;
    private int numThreads = -1;

    private ClassifierFactory classifier;
    private Detector detector;
    private HandlerThread thread;
    private Handler handler;

    private ImageClassifier() {
        Executors.newSingleThreadExecutor();

        final List<Recognition> results = new ArrayList<>();
        // Must come before the models are created, because restart calls close, which nulls
        // classifier and detector.
        restart();

        final Context context = AppContext.getInstance().getContext();
        //initialize the object detector first
        try {
            // Any failure here is only logged and leaves detector null, so recognizeBitmap then
            // reports no object list.
            detector = ObjectDetector.create(context, "detect.tflite", "labelmap.txt", 300, true);
            inputBitmap = Bitmap.createBitmap(inputSize, inputSize, Bitmap.Config.ARGB_8888);
            inputSize = 300;
        } catch (Exception e) {
            DebugLogger.error("TFLiteHelper", "Exception initializing classifier!", e);
        }

        try { //finally try to create the classifier.
            DebugLogger.debug("TFLiteHelper", String.format(Locale.CHINA,
                    "Creating classifier (model=%s, device=%s, numThreads=%d)", modelType, device,
                    numThreads));
            // If create, prepare or warmUp throws, classifier may stay null or be half-prepared;
            // only a null classifier is skipped later.
            classifier = ClassifierFactory.create(context, modelType, device, numThreads);
            classifier.prepare();
            classifier.warmUp();
        } catch (Exception e) {
            DebugLogger.error("TFLiteHelper", "Failed to create classifier.", e);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the thread start and model
     * loading happen then, once, under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        private static final ImageClassifier instance = new ImageClassifier();
    }

    public static ImageClassifier getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized void restart() {
        close();
        thread = new HandlerThread("inference");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * quitSafely lets messages already due run before the looper stops, and join waits for them,
     * so queued recognitions finish before the models are closed. After this, post drops every
     * task; within this class only the constructor recreates the thread.
     */
    public synchronized void close() {
        if (thread != null) {
            thread.quitSafely();
            try {
                thread.join();
                thread = null;
                handler = null;
            } catch (final InterruptedException e) {
                DebugLogger.error("TFLiteHelper", "Exception!", e);
            }
        }
        if (classifier != null) {
            DebugLogger.debug("Closing classifier.");
            classifier.close();
            classifier = null;
        }
        if (detector != null) {
            DebugLogger.debug("Closing object.");
            detector.close();
            detector = null;
        }
    }

    /**
     * 远程识别
     *
     * @param url
     * @param callback
     */
    public void recognizeUrl(String url, RecognitionCallback callback) {
        // The whole fetch runs on the inference thread, so the blocking Glide get holds up any
        // later queued jobs until the download finishes.
        post(() -> {
            try {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(AppContext.getInstance().getContext()).asBitmap();
                requestBuilder.load(url);
                FutureTarget<Bitmap> bitmapFutureTarget = requestBuilder.submit(300, 300);
                // The copy is immutable and owned by this class, so recognizeBitmap can recycle it
                // without touching Glide's pooled bitmap.
                Bitmap bitmap = bitmapFutureTarget.get().copy(bitmapFutureTarget.get().getConfig(), false);

                // Queues a second task rather than running inline, so detection starts only after
                // any jobs already queued.
                recognizeBitmap(url, bitmap, 0, callback);
            } catch (Exception e) {
                DebugLogger.error(e);
                // Only this failure path calls back on the UI thread; recognizeBitmap calls back
                // on the inference thread.
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onRecognized(url, null, null, null);
                    }

                });
            }

        });

    }

    /**
     * The callback gets the bitmap, which is recycled right after onRecognized returns, so it must
     * not keep or use it later.
     */
    private void recognizeBitmap(String id, Bitmap bitmap, int sensorOrientation, RecognitionCallback callback) {
        post(() -> {
            try {
                List<Recognition> objectRecognitions = null;
                List class_recognitions = null;
                if (detector != null) {

                    final int width = bitmap.getWidth();
                    final int height = bitmap.getHeight();
                    if (width > 0 && height > 0) {
                        // Example: a 640x480 bitmap is drawn through a matrix built from 640x480,
                        // 300x300 and the orientation into the 300x300 buffer.
                        final int w = inputSize, h = inputSize;
                        final Matrix rgbFrameToScreen = ImageUtils.getTransformationMatrix(width, height, w, h, sensorOrientation, false);
                        rgbFrameToScreen.invert(new Matrix());
                        final Canvas canvas = new Canvas(inputBitmap);
                        canvas.drawBitmap(bitmap, rgbFrameToScreen, null);
                        objectRecognitions = detector.recognizeImage(inputBitmap);

                    }
                }
                if (classifier != null) {
                    // The classifier gets the unscaled original with rotation 0, not the detector
                    // buffer.
                    class_recognitions = classifier.recognizeImage(bitmap, 0);
                } else {
                    class_recognitions = null;
                }
                if (callback != null) {
                    callback.onRecognized(id, bitmap, objectRecognitions, class_recognitions);
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            } catch (Throwable t) {
                DebugLogger.error("TFLiteHelper", "recognizeImage", t);
                if (callback != null) {
                    callback.onRecognized(id, bitmap, null, null);
                }
            }
        });
    }

    /**
     * Synchronized with close, so a task is never handed to a handler that close is in the middle
     * of tearing down; once handler is null, tasks are silently dropped.
     */
    private synchronized void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }


}
