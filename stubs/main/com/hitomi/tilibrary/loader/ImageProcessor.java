// Stand-in for com.hitomi.tilibrary.loader.ImageProcessor of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.hitomi.tilibrary.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a downloaded picture for full-screen display: GIFs are copied unchanged, other
 * pictures are decoded no larger than the screen and saved as JPEG into the cache directory.
 */
public class ImageProcessor {
    private static final ImageProcessor INSTANCE = new ImageProcessor();

    public interface ImageProcessCallback {
        void onSuccess(File outFile);

        void onFailure();
    }

    public static ImageProcessor getInstance() {
        return INSTANCE;
    }

    public void process(Context context, String key, File file, File savedDir, Point screenSize, ImageProcessCallback callback) {
        if (!savedDir.exists() && !savedDir.mkdirs()) {
            callback.onFailure();
            return;
        }
        File out = new File(savedDir, Integer.toHexString(String.valueOf(key).hashCode()) + "_" + file.getName());
        try {
            if (ImageUtils.getImageType(file) == ImageUtils.TYPE_GIF) {
                try (InputStream in = new FileInputStream(file); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), opts);
                int sample = 1;
                if (screenSize != null && screenSize.x > 0 && screenSize.y > 0) {
                    while (opts.outWidth / (sample * 2) >= screenSize.x && opts.outHeight / (sample * 2) >= screenSize.y) {
                        sample *= 2;
                    }
                }
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
                if (bitmap == null) {
                    callback.onFailure();
                    return;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            }
        } catch (Exception e) {
            callback.onFailure();
            return;
        }
        callback.onSuccess(out);
    }
}
