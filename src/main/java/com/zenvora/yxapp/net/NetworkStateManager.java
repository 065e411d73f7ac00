/*
 * Reports the current connection type as one of three int constants through a single shared
 * instance, using the platform ConnectivityManager. It answers TYPE_NONE when there is no
 * application context, no connectivity service, or no active connected network.
 */
package com.zenvora.yxapp.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvora.yxapp.core.AppContext;

/**
 * The kind of network the device is on, as the request interceptors report it: 1 Wi-Fi, 0 mobile
 * data, -1 no connection.
 */
public class NetworkStateManager {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private static final NetworkStateManager instance = new NetworkStateManager();

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return instance;
    }

    public int getNetworkType() {
        Context context = AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
