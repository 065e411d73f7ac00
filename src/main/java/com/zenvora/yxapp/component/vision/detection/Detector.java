/*
 * Lets callers run a detector and release it without knowing which model implementation is behind
 * it.
 */
package com.zenvora.yxapp.component.vision.detection;

import android.graphics.Bitmap;

import com.zenvora.yxapp.vision.Recognition;

import java.util.List;

/**
 * An object detector: finds objects in a bitmap of the model's input size.
 */
public interface Detector {

    /**
     * Detected objects, each with a box in the input bitmap's pixels.
     */
    List<Recognition> recognizeImage(Bitmap bitmap);

    void close();
}
