/*
 * Estimates a bitmap's average colour from a sample of its pixels and darkens the result when it
 * is too bright. It returns 0 for a null, recycled or zero-sized bitmap, and extractColor uses a
 * brightness cap of 140.
 */
package com.zenvora.yxapp.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorUtils {

    public static int extractColor(Bitmap bitmap) {
        return getDominantColor(bitmap, 140);
    }

    /**
     * 获取图片主色调
     *
     * @param bitmap bitmap
     * @return int
     */
    public static int getDominantColor(Bitmap bitmap, int averageLimit) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        long millis = System.currentTimeMillis();
        long redColors = 0;
        long greenColors = 0;
        long blueColors = 0;
        long pixelCount = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return 0;
        }

        // Column stride that keeps the sample near 10000 pixels. For 200x100 pixels, 20000 / 10000
        // gives 2, so every second column is read in full: 100 columns of 100 rows.
        int skip = Math.max((width * height) / Math.min(width * height, 10000), 1);

        for (int y = 0; y < width; y += skip) {
            for (int x = 0; x < height; x++) {
                int pixel = bitmap.getPixel(y, x);
                redColors += Color.red(pixel);
                greenColors += Color.green(pixel);
                blueColors += Color.blue(pixel);
                pixelCount++;
            }
        }


        int red = (int) (redColors * 1.0 / pixelCount);
        int green = (int) (greenColors * 1.0 / pixelCount);
        int blue = (int) (blueColors * 1.0 / pixelCount);


        int max = Math.max(Math.max(red, green), blue);

        // Scaling every channel by averageLimit / max brings the brightest channel down to the
        // cap. With cap 140, (200, 100, 50) gets rate 0.7 and becomes (140, 70, 35).
        if (max > averageLimit) {
            float rate = 1F - ((max - averageLimit) * 1F / max);
            red = (int) ((float) red * rate);
            green = (int) ((float) green * rate);
            blue = (int) ((float) blue * rate);
        }

        return Color.rgb(red, green, blue);
    }
}
