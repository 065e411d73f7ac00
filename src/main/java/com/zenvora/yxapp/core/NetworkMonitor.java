/*
 * Answers whether the device is online. Before start it asks ConnectivityManager on every call;
 * after start it returns a cached flag that a connectivity broadcast receiver refreshes. start
 * needs AppContext initialised and registers the receiver once on the application context, where
 * it stays for the life of the process.
 */
package com.zenvora.yxapp.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a usable network. start() follows connectivity broadcasts so the answer
 * stays current; before start() each call asks the ConnectivityManager.
 */
public class NetworkMonitor {

    private static volatile NetworkMonitor instance;

    private volatile boolean started;
    /**
     * Volatile because the receiver writes it on the main thread while isConnected may read it
     * from other threads.
     */
    private volatile boolean connected;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void start() {
        if (started) {
            return;
        }
        Context context = AppContext.getInstance().getAppContext();
        // Read once at start, so the flag is correct before the first broadcast arrives.
        connected = queryConnected(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                connected = queryConnected(ctx);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        started = true;
    }

    public boolean isConnected() {
        if (started) {
            return connected;
        }
        AppContext app = AppContext.getInstance();
        // Before AppContext.init there is no context to ask, so the answer is false.
        return app != null && queryConnected(app.getAppContext());
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isAvailable() {
        return isConnected();
    }

    @SuppressWarnings("deprecation")
    private static boolean queryConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that is still
        // connecting is also offline until isConnected is true.
        return info != null && info.isConnected();
    }
}
