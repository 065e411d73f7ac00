/*
 * Runs a TFLite SSD detector over a bitmap already sized to the model. create maps the model asset
 * and reads the label lines. The constructor allocates the input and output buffers once, from the
 * input size and the model's first output tensor. recognizeImage fills the input, runs all four
 * outputs in one call and builds Recognitions with pixel boxes. The static loadLabels and
 * loadModelFile are also used by the classifier. The buffers are reused across calls, so calls
 * must not overlap, and close releases the interpreter.
 */
package com.zenvora.yxapp.component.vision.detection;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvora.yxapp.vision.Recognition;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TFLite SSD object detector (Object Detection API export): one square RGB input, outputs boxes
 * (ymin, xmin, ymax, xmax as fractions), class indices, scores and the number of detections.
 */
public class ObjectDetector implements Detector {

    // Float models take (value - mean) / std.
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;
    // The label map starts with a "???" background line that the class indices skip.
    private static final int LABEL_OFFSET = 1;

    private final int inputSize;
    private final boolean isQuantized;
    private final List<String> labels;
    private final int numDetections;
    private Interpreter tfLite;

    private final int[] intValues;
    private final ByteBuffer imgData;
    private final float[][][] outputLocations;
    private final float[][] outputClasses;
    private final float[][] outputScores;
    private final float[] numDetectionsOut;

    private ObjectDetector(List<String> labels, Interpreter tfLite, int inputSize, boolean isQuantized) {
        this.labels = labels;
        this.tfLite = tfLite;
        this.inputSize = inputSize;
        this.isQuantized = isQuantized;
        // Output 0 holds the boxes as [1, detections, 4], so index 1 is the number of detection
        // slots, which sizes every output array.
        numDetections = tfLite.getOutputTensor(0).shape()[1];

        intValues = new int[inputSize * inputSize];
        // Quantised models take one byte per channel and float models a 4-byte float. For example,
        // inputSize 300 gives 270000 bytes quantised and 1080000 bytes float.
        int bytesPerChannel = isQuantized ? 1 : 4;
        imgData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * bytesPerChannel);
        // Native order matches how the interpreter reads the floats put into the buffer.
        imgData.order(ByteOrder.nativeOrder());
        outputLocations = new float[1][numDetections][4];
        outputClasses = new float[1][numDetections];
        outputScores = new float[1][numDetections];
        numDetectionsOut = new float[1];
    }

    /**
     * Reads the model and its label map from the app's assets.
     *
     * @throws IOException when either asset is missing or unreadable
     */
    public static Detector create(Context context, String modelFilename, String labelFilename,
                                  int inputSize, boolean isQuantized) throws IOException {
        AssetManager assets = context.getAssets();
        List<String> labels = loadLabels(assets, labelFilename);
        MappedByteBuffer model = loadModelFile(assets, modelFilename);
        Interpreter.Options options = new Interpreter.Options();
        // One interpreter thread, fixed here, whereas the classifier takes numThreads as a
        // parameter.
        options.setNumThreads(1);
        return new ObjectDetector(labels, new Interpreter(model, options), inputSize, isQuantized);
    }

    /**
     * One label per line of the asset, in order.
     */
    public static List<String> loadLabels(AssetManager assets, String labelFilename) throws IOException {
        List<String> labels = new ArrayList<>();
        try (InputStream in = assets.open(labelFilename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Keeps every line, blank ones too, so list positions line up with the class
                // indices.
                labels.add(line);
            }
        }
        return labels;
    }

    /**
     * Maps an uncompressed asset into memory, as the interpreter wants it.
     */
    public static MappedByteBuffer loadModelFile(AssetManager assets, String modelFilename) throws IOException {
        try (AssetFileDescriptor fileDescriptor = assets.openFd(modelFilename);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
             FileChannel fileChannel = inputStream.getChannel()) {
            // The descriptor points inside the packaged app, so the map starts at its offset for
            // its declared length rather than at byte 0. The mapping stays valid after the channel
            // closes.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, fileDescriptor.getStartOffset(),
                    fileDescriptor.getDeclaredLength());
        }
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        // Reads exactly inputSize x inputSize pixels from the top-left, so the bitmap must be at
        // least that large in both directions.
        bitmap.getPixels(intValues, 0, inputSize, 0, 0, inputSize, inputSize);
        // Rewinds so this frame overwrites the previous one from position 0.
        imgData.rewind();
        for (int i = 0; i < inputSize * inputSize; ++i) {
            int pixel = intValues[i];
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            if (isQuantized) {
                // Quantised input takes raw 0–255 channel values. The cast keeps the low 8 bits,
                // so 200 is stored as byte -56, and those same bits are what the model reads.
                imgData.put((byte) r);
                imgData.put((byte) g);
                imgData.put((byte) b);
            } else {
                // With mean and std both 128, a channel value of 0 maps to -1.0 and 255 maps to
                // about 0.992.
                imgData.putFloat((r - IMAGE_MEAN) / IMAGE_STD);
                imgData.putFloat((g - IMAGE_MEAN) / IMAGE_STD);
                imgData.putFloat((b - IMAGE_MEAN) / IMAGE_STD);
            }
        }

        Object[] inputArray = {imgData};
        // The keys follow the model's output order (0 boxes, 1 classes, 2 scores, 3 count), and
        // each array is filled in place by the run.
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, outputLocations);
        outputMap.put(1, outputClasses);
        outputMap.put(2, outputScores);
        outputMap.put(3, numDetectionsOut);
        tfLite.runForMultipleInputsOutputs(inputArray, outputMap);

        // The model reports its count as a float. Clamping to the slot count keeps the loop inside
        // the arrays; for example, a reported 12 with 10 slots reads 10.
        int count = Math.min(numDetections, (int) numDetectionsOut[0]);
        List<Recognition> recognitions = new ArrayList<>(count);
        // Boxes arrive as (ymin, xmin, ymax, xmax) but RectF takes (left, top, right, bottom),
        // hence indices 1, 0, 3, 2. For example, (0.1, 0.2, 0.5, 0.6) at inputSize 300 gives left
        // 60, top 30, right 180, bottom 150.
        for (int i = 0; i < count; ++i) {
            // Boxes come as fractions; scaled to the input bitmap's pixels.
            RectF detection = new RectF(
                    outputLocations[0][i][1] * inputSize,
                    outputLocations[0][i][0] * inputSize,
                    outputLocations[0][i][3] * inputSize,
                    outputLocations[0][i][2] * inputSize);
            // For example, class 2.0 becomes index 3, the fourth label line.
            int classIndex = (int) outputClasses[0][i] + LABEL_OFFSET;
            recognitions.add(new Recognition(String.valueOf(classIndex), labels.get(classIndex),
                    outputScores[0][i], detection));
        }
        return recognitions;
    }

    @Override
    public void close() {
        if (tfLite != null) {
            tfLite.close();
            // Clearing the field makes a second close do nothing.
            tfLite = null;
        }
    }
}
