/*
 * Classifies a camera frame with a quantised TFLite model. create loads the labels and the model
 * from assets into an interpreter. prepare sizes the reusable input bitmap, pixel array, byte
 * buffer and output array from the model's tensors. recognizeImage draws each frame into that
 * bitmap, packs its RGB bytes, runs the model and turns the output bytes into sorted confidences.
 * warmUp and recognizeImage reuse prepare's buffers, so prepare must come first and calls on one
 * instance must not overlap. close frees the interpreter, after which the instance must not be
 * used.
 */
package com.zenvora.yxapp.component.vision.classifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zenvora.yxapp.component.vision.detection.ImageUtils;
import com.zenvora.yxapp.component.vision.detection.ObjectDetector;
import com.zenvora.yxapp.vision.Recognition;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TFLite image classifier made by {@link #create}. Call {@link #prepare()} once before
 * {@link #recognizeImage(Bitmap, int)}.
 */
public class ClassifierFactory {

    /**
     * The classification models, with their asset names.
     */
    public enum Model {
        QUANTIZED_EFFICIENTNET("efficientnet-lite0-int8.tflite", "labels_without_background.txt");

        final String modelPath;
        final String labelPath;

        Model(String modelPath, String labelPath) {
            this.modelPath = modelPath;
            this.labelPath = labelPath;
        }
    }

    /**
     * Where inference runs.
     */
    public enum Device {
        CPU
    }

    /**
     * Number of classes returned, best first.
     */
    private static final int MAX_RESULTS = 5;

    private final List<String> labels;
    private Interpreter tflite;

    private int imageSizeX;
    private int imageSizeY;
    private Bitmap inputBitmap;
    private int[] intValues;
    private ByteBuffer imgData;
    /**
     * One row of raw uint8 scores, one per output class, overwritten by every run.
     */
    private byte[][] labelProbArray;
    /**
     * Together with probabilityZeroPoint this turns a stored byte q into (q - zeroPoint) * scale.
     */
    private float probabilityScale;
    private int probabilityZeroPoint;

    private ClassifierFactory(List<String> labels, Interpreter tflite) {
        this.labels = labels;
        this.tflite = tflite;
    }

    /**
     * Loads the model and its labels from the app's assets.
     *
     * @param numThreads interpreter threads; -1 lets TFLite choose
     * @throws IOException when the model or label asset is missing or unreadable
     */
    public static ClassifierFactory create(Context context, Model model, Device device, int numThreads)
            throws IOException {
        List<String> labels = ObjectDetector.loadLabels(context.getAssets(), model.labelPath);
        ByteBuffer buffer = ObjectDetector.loadModelFile(context.getAssets(), model.modelPath);
        // Device.CPU is the interpreter's default: no delegate is added.
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(numThreads);
        return new ClassifierFactory(labels, new Interpreter(buffer, options));
    }

    /**
     * Sizes the buffers from the model's tensors: input [1, height, width, 3] of uint8, output
     * [1, labels] of uint8 probabilities quantised with the output tensor's scale and zero point.
     */
    public void prepare() {
        Tensor input = tflite.getInputTensor(0);
        int[] shape = input.shape();
        // The input shape is [batch, height, width, channels], so index 1 is the height and index
        // 2 the width. For example, [1, 224, 224, 3] gives a 224 x 224 bitmap and a 150528-byte
        // buffer.
        imageSizeY = shape[1];
        imageSizeX = shape[2];
        inputBitmap = Bitmap.createBitmap(imageSizeX, imageSizeY, Bitmap.Config.ARGB_8888);
        intValues = new int[imageSizeX * imageSizeY];
        imgData = ByteBuffer.allocateDirect(imageSizeX * imageSizeY * 3);
        imgData.order(ByteOrder.nativeOrder());

        Tensor output = tflite.getOutputTensor(0);
        // Index 1 of the [1, labels] shape is the class count, so the array matches however many
        // classes the model emits.
        labelProbArray = new byte[1][output.shape()[1]];
        probabilityScale = output.quantizationParams().getScale();
        probabilityZeroPoint = output.quantizationParams().getZeroPoint();
    }

    /**
     * Runs the model once on a blank image so the first real call doesn't pay the set-up cost.
     */
    public void warmUp() {
        // Zeros the whole buffer from its start, then rewinds again so run reads from position 0.
        imgData.rewind();
        while (imgData.hasRemaining()) {
            imgData.put((byte) 0);
        }
        imgData.rewind();
        tflite.run(imgData, labelProbArray);
    }

    /**
     * Classifies the centre square of the bitmap turned by sensorOrientation degrees.
     *
     * @return up to {@link #MAX_RESULTS} classes, most probable first, without locations
     */
    public List<Recognition> recognizeImage(Bitmap bitmap, int sensorOrientation) {
        Matrix frameToInput = ImageUtils.getTransformationMatrix(bitmap.getWidth(), bitmap.getHeight(),
                imageSizeX, imageSizeY, sensorOrientation, true);
        // Draws the frame scaled, turned and centre-cropped into the reusable bitmap; the filter
        // flag smooths the scaled pixels.
        new Canvas(inputBitmap).drawBitmap(bitmap, frameToInput, new Paint(Paint.FILTER_BITMAP_FLAG));
        inputBitmap.getPixels(intValues, 0, imageSizeX, 0, 0, imageSizeX, imageSizeY);
        imgData.rewind();
        for (int pixel : intValues) {
            // Each ARGB int gives three bytes in R, G, B order and the alpha is dropped. For
            // example, 0xFF336699 becomes 0x33, 0x66, 0x99.
            imgData.put((byte) ((pixel >> 16) & 0xFF));
            imgData.put((byte) ((pixel >> 8) & 0xFF));
            imgData.put((byte) (pixel & 0xFF));
        }
        // The loop leaves the position at the end, so it is reset before the interpreter reads the
        // buffer.
        imgData.rewind();
        tflite.run(imgData, labelProbArray);

        List<Recognition> results = new ArrayList<>();
        byte[] probs = labelProbArray[0];
        // Stops at the shorter of the output row and the label list, so a length mismatch drops
        // the extra entries instead of indexing past either.
        for (int i = 0; i < probs.length && i < labels.size(); i++) {
            // & 0xFF reads the Java byte as unsigned. For example, byte -1 is 255, and with zero
            // point 0 and scale 1/256 that gives about 0.996.
            float confidence = ((probs[i] & 0xFF) - probabilityZeroPoint) * probabilityScale;
            // The id is the class index as text, and the location is null because a classifier
            // gives no box.
            results.add(new Recognition(String.valueOf(i), labels.get(i), confidence, null));
        }
        // Sorts by descending confidence; ties keep index order because Collections.sort is
        // stable.
        Collections.sort(results, (a, b) -> Float.compare(b.getConfidence(), a.getConfidence()));
        // The copy holds the top five apart from the full list instead of returning a view into
        // it.
        return results.size() > MAX_RESULTS ? new ArrayList<>(results.subList(0, MAX_RESULTS)) : results;
    }

    public void close() {
        if (tflite != null) {
            tflite.close();
            // Clearing the field makes a second close do nothing.
            tflite = null;
        }
    }
}
