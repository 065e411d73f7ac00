/*
 * Resolves a Uri to a file path, trying cheaper routes first: the Uri's own path, then the media
 * store's DATA column, and last a byte copy into the app cache. Every route that fails returns
 * null instead of throwing, so callers only need a null check.
 */
package com.zenvora.yxapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a picker or the camera hands back into a file path the uploaders can read.
 */
public class UriUtils {

    /**
     * file:// and bare paths give their path; content:// gives the media store's file when it
     * names one, otherwise the content is copied into the cache and that copy's path is returned.
     * Null when there is nothing readable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme is a bare path such as /sdcard/a.jpg, returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Other schemes, such as http, are not resolved. A null context also stops here, since
        // both the query and the copy need it.
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // DATA is the media store's absolute-path column. Many providers leave it empty or can't
        // serve it, and the path may not be readable by this app, hence the canRead check below.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // the provider has no DATA column; the content is copied below
        }
        // Also reached when the cursor is null or empty, or when the path is empty or unreadable.
        return copyToCache(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // Named from the current time in milliseconds, inside the app cache, where the system may
        // clear it.
        File out = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may return null, in which case no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the > 0 test also stops on a zero-length
            // read.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure deletes the partial copy, so a truncated file's path is never returned.
            out.delete();
            return null;
        }
    }
}
