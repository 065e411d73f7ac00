/*
 * Builds the Matrix that scales, turns and centres a camera frame onto a model's input bitmap. It
 * holds no state.
 */
package com.zenvora.yxapp.component.vision.detection;

import android.graphics.Matrix;

/**
 * Bitmap geometry for feeding frames to the models.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Matrix that maps a srcWidth x srcHeight frame, turned by applyRotation degrees (a multiple of
     * 90) about its centre, onto a dstWidth x dstHeight frame with the centres on each other. Each
     * axis is stretched to fit; with maintainAspectRatio both use the larger scale, so the frame
     * fills the destination and the overflow is cut off evenly on both sides.
     */
    public static Matrix getTransformationMatrix(final int srcWidth, final int srcHeight,
                                                 final int dstWidth, final int dstHeight,
                                                 final int applyRotation, final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();
        // Moves the source centre to the origin so the rotation and the scaling both happen about
        // the centre.
        matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        if (applyRotation != 0) {
            matrix.postRotate(applyRotation);
        }
        // After a quarter turn the source's width lies along the destination's height.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        float scaleX = dstWidth / (float) inWidth;
        float scaleY = dstHeight / (float) inHeight;
        if (maintainAspectRatio) {
            // For example, a 480 x 640 input onto 224 x 224 gives scales 0.467 and 0.35. The
            // larger scale, 0.467, keeps the width exact, and the height overflows to about 299
            // and is cropped.
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        return matrix;
    }
}
