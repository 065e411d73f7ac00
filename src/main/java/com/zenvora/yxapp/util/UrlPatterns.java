package com.zenvora.yxapp.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/** Patterns for links typed by the user. */
public class UrlPatterns {
    /** A web address (http/https or a bare host name), as Android's Patterns.WEB_URL matches it. */
    public static final Pattern WEB_URL = Patterns.WEB_URL;
}
