/*
 * Classifies a URL string as a static resource, an HTML page or a media file by case-insensitive
 * substring search for extension tokens held in two static sets. Matching uses contains rather
 * than a suffix test, so a token anywhere in the URL counts: "/app.js?v=2" matches "js", and so
 * does a path such as "/jsonapi/". Null or empty input always yields false, and the instance holds
 * no state of its own.
 */
package com.zenvora.yxapp.modules.h5.interceptor.filter;

import android.text.TextUtils;

import java.util.HashSet;

public class ExtensionFilter {
    /**
     * Filled once in the static block and not modified afterwards; HashSet iteration order is
     * unspecified, which does not matter because any hit returns true.
     */
    private static final HashSet<String> staticResourceExtensions = new HashSet<>();
    private static final HashSet<String> videoExtensions = new HashSet<>();

    static {
        staticResourceExtensions.add("html");
        staticResourceExtensions.add("htm");
        staticResourceExtensions.add("js");
        staticResourceExtensions.add("ico");
        staticResourceExtensions.add("css");
        staticResourceExtensions.add("png");
        staticResourceExtensions.add("jpg");
        staticResourceExtensions.add("jpeg");
        staticResourceExtensions.add("gif");
        staticResourceExtensions.add("bmp");
        staticResourceExtensions.add("ttf");
        staticResourceExtensions.add("woff");
        staticResourceExtensions.add("woff2");
        staticResourceExtensions.add("otf");
        staticResourceExtensions.add("eot");
        staticResourceExtensions.add("svg");
        staticResourceExtensions.add("xml");
        staticResourceExtensions.add("swf");
        staticResourceExtensions.add("txt");
        staticResourceExtensions.add("text");
        staticResourceExtensions.add("conf");
        staticResourceExtensions.add("webp");

        // The list includes audio tokens such as mp3 and ogg, so isVideoFile also accepts audio
        // URLs.
        videoExtensions.add("mp4");
        videoExtensions.add("mp3");
        videoExtensions.add("ogg");
        videoExtensions.add("avi");
        videoExtensions.add("wmv");
        videoExtensions.add("flv");
        videoExtensions.add("rmvb");
        videoExtensions.add("3gp");
    }

    public boolean matchesStaticResource(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Lowercase first so that "IMAGE.PNG" still matches "png".
        uri = uri.toLowerCase();
        for (String s : staticResourceExtensions) {
            if (uri.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHtmlFile(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        uri = uri.toLowerCase();
        // The letters need no preceding dot and may appear anywhere, e.g. "/page.htm?id=1" returns
        // true.
        return uri.contains("html") || uri.contains("htm");
    }

    public boolean isVideoFile(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        uri = uri.toLowerCase();
        for (String s : videoExtensions) {
            if (uri.contains(s)) {
                return true;
            }
        }
        return false;
    }
}
