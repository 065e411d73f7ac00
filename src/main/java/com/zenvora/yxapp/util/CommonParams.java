/*
 * Holds one shared map of device parameters. init() fills it with maker, model and system release
 * read from Build, and other code adds its own keys to the same map.
 */
package com.zenvora.yxapp.util;

import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device parameters sent with every request (SignInterceptor) and in the IM login header
 * (NettyClient). params, deviceInfoMap and deviceInfo are one map under three names; init() puts in
 * the device's maker and system version, other keys (oaid, _UMID, fs, imei) are added by their
 * sources.
 */
public class CommonParams {

    /**
     * ConcurrentHashMap, so keys can be added from different threads while requests read the map.
     * It throws on a null value, which is why put() drops nulls such as a missing Build field.
     */
    public static final Map<String, String> params = new ConcurrentHashMap<>();
    /**
     * These are aliases of params, not copies: a key put through any of the three names is seen
     * through all of them.
     */
    public static final Map<String, String> deviceInfoMap = params;
    public static final Map<String, String> deviceInfo = params;

    public static void init() {
        put("device_manufacturer", Build.MANUFACTURER);
        put("device_model", Build.MODEL);
        put("device_versionid", Build.VERSION.RELEASE);
    }

    private static void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
