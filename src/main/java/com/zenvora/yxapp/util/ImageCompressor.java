/*
 * Picks storage and cache directories, blurs bitmaps with RenderScript, copies files and shrinks
 * image files. compressImage and scaleImage both write into the StorageUtils cache directory under
 * a prefixed copy of the source file name. Each returns a non-empty file of that name if one
 * already exists, so a cached result is reused even if the source has since changed. compressImage
 * lowers JPEG quality and falls back to power-of-two subsampling if that attempt throws.
 * scaleImage resizes to the target from computeScaledSize and applies the rotation read by
 * getExifRotation.
 */
package com.zenvora.yxapp.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.exifinterface.media.ExifInterface;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils.FilenameUtils;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils.StorageUtils;

import cn.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class ImageCompressor {
    private static final String logTag = "o";

    static {
        Pattern.compile(".*[1-9].*");
        new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses the app's external cache directory when external storage is mounted or not removable
     * and that directory is available, and otherwise the internal cache directory. Both paths need
     * AppContext to hold a context.
     */
    public static String getCachePath() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (AppContext.getInstance().getContext().getExternalCacheDir() != null) {
                File cacheDir = AppContext.getInstance().getContext().getExternalCacheDir();
                cachePath = cacheDir.getPath();
            } else {
                File cacheDir = AppContext.getInstance().getContext().getCacheDir();
                cachePath = cacheDir.getPath();
            }
        } else {
            File cacheDir = AppContext.getInstance().getContext().getCacheDir();
            cachePath = cacheDir.getPath();
        }
        return cachePath;
    }

    /**
     * Returns the shared external storage root when it is mounted, else the system data directory.
     * It tries to create the path if it is missing, but ignores the mkdirs result.
     */
    public static String getStoragePath() {
        String storageRootPath;
        if (isExternalStorageMounted()) {
            storageRootPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            storageRootPath = Environment.getDataDirectory().getPath();
        }

        File file = new File(storageRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return storageRootPath;
    }

    public static String getStorageDir() {
        return getStoragePath();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int outWidth, int outHeight) {
        // Scales to outWidth by outHeight without filtering, then blurs into a mutable ARGB_8888
        // copy and returns that copy, which the caller then owns. ScriptIntrinsicBlur accepts
        // radius values greater than 0 and up to 25.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        //Create the output bitmap from the scaled bitmap
        Bitmap outputBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);
        //Set the radius of the blur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            scriptIntrinsicBlur.setRadius(radius);
        }
        //Perform the Renderscript
        scriptIntrinsicBlur.setInput(allIn);
        scriptIntrinsicBlur.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        // Only the intermediate scaled copy is released here, never the caller's bitmap;
        // outputBitmap is handed to the caller.
        if (scaledBitmap != null && scaledBitmap != bitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        return outputBitmap;
    }

    public static boolean copyFile(File source, File target) {
        return copyFile(source, target, true);
    }

    /**
     * Returns true only after the source has been transferred into a target that this call
     * created. With delSrc true, an existing target is deleted first. With delSrc false, an
     * existing target makes createNewFile return false and the copy is refused. The source file is
     * left in place in both cases.
     */
    public static boolean copyFile(File source, File target, boolean delSrc) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }

        if (delSrc && target.exists()) {
            boolean deleted = target.delete();
            if (!deleted) {
                return false;
            }
        }

        boolean createFile;
        try {
            createFile = target.createNewFile();
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }

        if (!createFile) {
            return false;
        }

        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();
            long size = in.size();
            in.transferTo(0, size, out);
            return true;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return false;
    }

    /**
     * Only builds the small_ path from the URL's file name in the cache directory; nothing is
     * created on disk.
     */
    public static File getSmallImageFile(Context context, String url) {
        File cacheDir;
        cacheDir = StorageUtils.getCacheDirectory(context);
        return new File(cacheDir, "small_" + FilenameUtils.getName(url));
    }

    /**
     * Returns the input unchanged when it already fits within limitSize bytes. Otherwise it
     * encodes JPEG starting at quality 95, lowers the quality by 5 until the encoded bytes fit,
     * and writes the bytes to compress_ plus the original name. For a 2 MB file with a 500 KB
     * limit, it tries 95, 90 and 85 in turn and stops at the first quality that fits.
     */
    public static File compressImage(File imageFile, long limitSize) {

        Bitmap bitmap = null;
        long realSize = imageFile.length();
        if (realSize <= limitSize) {
            return imageFile;
        }
        File cacheDir = StorageUtils.getCacheDirectory(AppContext.getInstance().getContext());
        File cacheFile = new File(cacheDir, "compress_" + imageFile.getName());
        if (cacheFile.exists()) {
            if (cacheFile.length() > 0) {
                return cacheFile;
            } else {
                cacheFile.delete();
            }
        }

        try {
            cacheFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String imagePath = imageFile.getAbsolutePath();
        FileOutputStream os = null;
        //先尝试用jpeg压缩
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
            int quality = 95;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Seeding streamSize with the file size forces at least one encode, because realSize
            // is known to exceed limitSize here.
            long streamSize = realSize;
            while (streamSize > limitSize) {
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                streamSize = stream.size();
                quality -= 5;
            }
            os = new FileOutputStream(cacheFile);
            os.write(stream.toByteArray());
            stream.reset();

        } catch (Throwable t) {
            t.printStackTrace();
            Logger.e(logTag, "COMPRESS JPG", t);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // Clearing bitmap is the signal that selects the subsampling fallback below; a
            // successful JPEG pass leaves bitmap set and skips it.
            bitmap = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);

            int height = opts.outHeight;
            int width = opts.outWidth;
            int scaleSize = 1;
            long size = realSize;
            // Estimates decoded memory as width times height times 4 bytes and doubles the sample
            // size until that estimate fits. For 4000x3000 with a 1000000 limit, the estimate
            // passes through 2000x1500 (12000000) and 1000x750 (3000000) to 500x375 (750000),
            // giving inSampleSize 8. The quality-100 JPEG written afterwards is not measured
            // against limitSize.
            while (size > limitSize) {
                scaleSize *= 2;
                height /= 2;
                width /= 2;
                int memory = height * width * 4;
                size = memory;
            }

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scaleSize;
            try {
                // Any failure in this fallback returns null instead of the cache file.
                bitmap = BitmapFactory.decodeFile(imagePath, opts);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                try {
                    cacheFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                os = new FileOutputStream(cacheFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cacheFile;
    }

    public static File scaleImage(File file) {

        // Returns null for a missing file or any failure, the original file when computeScaledSize
        // keeps the size, and otherwise the scale_ cache file holding a quality-100 JPEG.
        if (file == null || !file.exists()) {
            return null;
        }
        //这里获取了原始图片的尺寸，但是不加载图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. The same
        // opts is reused for the full decode below with inSampleSize left at its default, so the
        // full-resolution image is loaded before scaling.
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int width = opts.outWidth;
        int height = opts.outHeight;

        int[] scaledSize = computeScaledSize(width, height);
        int scaledWidth = scaledSize[0];
        int scaledHeight = scaledSize[1];
        //尺寸不需要缩放，返回原图
        if (scaledWidth == width && scaledHeight == height) {
            return file;
        }

        File cacheDir = StorageUtils.getCacheDirectory(AppContext.getInstance().getContext());
        File cacheFile = new File(cacheDir, "scale_" + file.getName());
        if (cacheFile.exists()) {
            if (cacheFile.length() > 0) {
                return cacheFile;
            } else {
                cacheFile.delete();
            }
        }
        //压缩
        FileOutputStream fos = null;
        try {
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            Matrix matrix = new Matrix();
            //按比例缩放
            if (!(width == scaledWidth && height == scaledHeight)) {
                float scaleX = (float) scaledWidth / (float) width;
                float scaleY = (float) scaledHeight / (float) height;
                matrix.setScale(scaleX, scaleY);
            }
            //旋转图片
            int rotate = getExifRotation(file.getAbsolutePath());
            if (rotate > 0) {
                matrix.postRotate(rotate);
            }
            // createBitmap applies the scale and then the rotation to the whole source rectangle,
            // so a 90 or 270 degree rotation swaps the output width and height.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            bitmap.recycle();
            fos = new FileOutputStream(cacheFile);
            if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                Logger.e("upload", "compress success");
                Logger.e("upload", "压缩后的图片大小=" + cacheFile.length());
            } else {
                Logger.e("upload", "compress failed");
                ToastUtils.showToastRes(R.string.error_disk_space_not_enough);
                return null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.e(logTag, "resizeSize", t);
            if (t instanceof IOException) {
                Logger.e("upload", "图片压缩错误，errorMsg=" + t.getCause());
                if (t.getLocalizedMessage().contains("space")) {
                    ToastUtils.showToastRes(R.string.error_disk_space_not_enough);
                }
            } else if (t instanceof OutOfMemoryError) {
                Logger.e("upload", "OOM, errorMsg=" + t.getCause());
                ToastUtils.showToastRes(R.string.error_memory_space_not_enough);
            } else {
                Logger.e("upload", "error errorMsg=" + t.getCause());
            }
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }

    /**
     * Maps the EXIF Orientation tag to clockwise degrees for the three pure rotations. Mirrored
     * orientations, a missing tag and an unreadable file all give 0.
     */
    public static int getExifRotation(String imagePath) {

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                rotate = 0;
                break;
        }
        return rotate;
    }

    /**
     * According to the original resolution, compute the target resolution
     *
     * @param width  original width
     * @param height original height
     * @return int[]
     */
    private static int[] computeScaledSize(int width, int height) {
        // Aims for a width of 1080 and derives the height from the ratio wPix = width / height.
        // Ratios above 1.8 multiply the target width by the ratio, and ratios below 0.2 halve it.
        // For example, 4000x3000 (wPix 1.333) becomes 1080x810, and 8000x2000 (wPix 4) becomes
        // 4320x1080. An image 1080 wide or narrower keeps its size.
        int[] outWidthHeight = new int[2];
        float wPix = (float) width / height;
        float validPix = 1080;
        if (wPix > 1.8) {
            validPix *= wPix;
        }
        if (wPix < 0.2) {
            validPix *= 0.5f;
        }
        //按照wPix求wNew/hNew比例，而target的尺寸为w*h,故按照validPix/wPix，得出w*hNew，进而求得w*h
        float targetWidth = validPix;
        float targetHeight = validPix / wPix;
        //目标分辨率大于原分辨率，不处理
        if (targetWidth < width) {
            outWidthHeight[0] = (int) targetWidth;
            outWidthHeight[1] = (int) targetHeight;
        } else {
            outWidthHeight[0] = width;
            outWidthHeight[1] = height;
        }
        return outWidthHeight;
    }
}
