/*
 * Receives one image's results; either result list may be null.
 */
package com.zenvora.yxapp.vision;

import android.graphics.Bitmap;

import java.util.List;

public interface RecognitionCallback {

    void onRecognized(String id, Bitmap bitmap, List<Recognition> objects, List<Recognition> classification);
}
