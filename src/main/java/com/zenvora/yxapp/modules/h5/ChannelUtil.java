/*
 * Reads the channel once and keeps it in a static for the rest of the process. Calls are
 * synchronized, so concurrent first calls do not race on the lookup. canHandleIntent asks the
 * package manager whether at least one activity matches an intent, so callers can test before
 * starting it.
 */
package com.zenvora.yxapp.modules.h5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvora.yxapp.core.AppContext;

/**
 * The distribution channel the app was built for (application meta-data "CHANNEL", "official"
 * without it), sent with requests and to analytics, and a check whether any app takes an intent.
 */
public class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "official";
    /**
     * Null until the first lookup that had a context; every later call returns this value without
     * touching the package manager.
     */
    private static String channel;

    /** A null context reads through the application context. */
    public static synchronized String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        if (context == null && AppContext.getInstance() != null) {
            context = AppContext.getInstance().getContext();
        }
        // With no context the default is returned but not cached, so a later call that does have a
        // context can still read the meta-data.
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("CHANNEL") != null) {
                // String.valueOf keeps a value that the manifest stores as a number as its text
                // form.
                value = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package, missing meta-data or an empty value all end as "official", and that
        // result is cached too.
        channel = value == null || value.isEmpty() ? DEFAULT_CHANNEL : value;
        return channel;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
