/*
 * Computes an image file's displayed aspect ratio from its header bounds and its EXIF orientation,
 * without decoding any pixels.
 */
package com.zenvora.yxapp.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /**
     * Width / height of the image file as it is shown (a 90 or 270 degree EXIF rotation swaps
     * the sides); 1 when the file can't be read as an image.
     */
    public static double getImageScale(String path) {
        if (path == null) {
            return 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: decodeFile fills outWidth and outHeight without allocating
        // a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A file that is missing or not an image leaves non-positive sizes, so the method returns
        // 1 and never divides by zero.
        if (width <= 0 || height <= 0) {
            return 1;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Transpose and transverse also include a quarter turn, so they swap the sides too.
            // For example, a 4000x3000 file tagged ROTATE_90 gives 3000/4000 = 0.75.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                int swap = width;
                width = height;
                height = swap;
            }
        } catch (IOException e) {
            // An unreadable EXIF block keeps the unrotated ratio instead of failing the call.
            LogUtils.e("ImageUtils", "exif of " + path, e);
        }
        return (double) width / height;
    }
}
