/*
 * Derives a lowercased file extension from a URL and maps it to a MIME type through Android's
 * MimeTypeMap.
 */
package com.zenvora.yxapp.modules.h5.interceptor.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class UrlUtils {

    /**
     * Trims the fragment, then the query, then everything up to the last slash, and keeps the text
     * after the last dot: "/a/b.JS?x=1#top" becomes "b.js", giving "js".
     */
    public static String getFileExtension(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String ext = uri.toLowerCase();
        int posFragment = ext.lastIndexOf('#');
        // A separator at index 0 is not stripped, so "#x" or "?x" are kept whole.
        if (posFragment > 0) {
            ext = ext.substring(0, posFragment);
        }
        int posParam = ext.indexOf('?');
        if (posParam > 0) {
            ext = ext.substring(0, posParam);
        }

        int posPath = ext.lastIndexOf('/');
        if (posPath >= 0) {
            ext = ext.substring(posPath + 1);
        }

        // A URL ending in '/' leaves nothing after the last slash, so it has no extension.
        if (ext.isEmpty()) {
            return "";
        }
        int posExt = ext.lastIndexOf('.');
        if (posExt >= 0) {
            ext = ext.substring(posExt + 1);
        } else {
            ext = "";
        }
        return ext;
    }

    public static String getMimeType(String uri) {
        // MimeTypeMap returns null when it knows no mapping, which includes the empty extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(uri));
    }
}
