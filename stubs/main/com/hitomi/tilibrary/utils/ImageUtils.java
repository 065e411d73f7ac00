// Stand-in for com.hitomi.tilibrary.utils.ImageUtils of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_JPEG = 2;
    public static final int TYPE_PNG = 3;

    /** Reads the file's signature: "GIF8", JPEG's FF D8, PNG's 89 'P' 'N' 'G'. */
    public static int getImageType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) < 4) {
                return TYPE_UNKNOWN;
            }
        } catch (IOException e) {
            return TYPE_UNKNOWN;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return TYPE_GIF;
        }
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return TYPE_JPEG;
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return TYPE_PNG;
        }
        return TYPE_UNKNOWN;
    }
}
