/*
 * Static helpers that choose and prepare cache directories.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** Where the picker and the app keep their cached files. */
public class StorageUtils {

    /** The app's external cache directory when storage is mounted, else its internal cache. */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Last resort when both cache calls return null: a "cache" folder beside the app's files
        // directory.
        if (dir == null) {
            dir = new File(context.getFilesDir().getParentFile(), "cache");
        }
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned directory may still be missing.
            dir.mkdirs();
        }
        return dir;
    }

    /** Creates dir and a ".nomedia" file in it, so the gallery does not list its files. */
    public static void mkdirNoMedia(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A ".nomedia" marker makes media scanners skip the folder.
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }
}
