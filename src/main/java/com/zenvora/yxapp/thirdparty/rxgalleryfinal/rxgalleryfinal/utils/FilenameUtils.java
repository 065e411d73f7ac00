/*
 * Static path-string helpers.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils;

/** File-name helpers for paths and urls. */
public class FilenameUtils {

    /** The part after the last '/' or '\\', e.g. "a/b/c.jpg" gives "c.jpg"; null stays null. */
    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        // With no separator the index is -1, so the whole string returns; a trailing "/" gives an
        // empty string.
        int index = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return filename.substring(index + 1);
    }
}
