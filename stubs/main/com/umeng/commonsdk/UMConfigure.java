// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure). The served jar (9.3.8) fails the
// JVM's bytecode verifier ("Expecting a stackmap frame") and so can't load here; this keeps the members
// the app calls. It reports to no server: no device info and no OAID are known.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    /**
     * Empty, so nothing starts, unlike the SDK, which begins collecting and reporting under appKey
     * and channel.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** {device id, mac}: unknown without the SDK's own collection. */
    public static String[] getTestDeviceInfo(Context context) {
        return new String[]{"", ""};
    }

    /** No OAID provider here: the listener hears an empty id. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            listener.onGetOaid("");
        }
    }
}
