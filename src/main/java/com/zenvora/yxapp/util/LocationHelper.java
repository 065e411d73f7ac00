/*
 * Requests one AMap location fix at a time, each through a fresh client that is torn down after
 * its first report. Successful fixes are kept in a shared singleton field, and every report,
 * failed or not, is forwarded to the caller's listener.
 */
package com.zenvora.yxapp.util;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot AMap location fixes; keeps the last fix, which publishing and the city list read through
 * getLocation() (null until a fix arrived).
 */
public class LocationHelper {

    /**
     * Eager singleton, so every caller reads and updates the same last fix.
     */
    private static final LocationHelper instance = new LocationHelper();

    /**
     * volatile, so a fix written in the location callback is seen by readers on other threads.
     */
    private volatile AMapLocation location;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public AMapLocation getLocation() {
        return location;
    }

    /** Asks for one fix; the listener gets it (also when it failed, with its error code set). */
    public void requestLocation(Context context, final AMapLocationListener listener) {
        // A new client for each request, built on the application context so the client keeps no
        // reference to the calling Activity.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // setOnceLocation asks for a single report; setNeedAddress asks for the address fields as
        // well.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation fix) {
                // Only a fix with error code 0 replaces the stored one, so a failed request keeps
                // the previous fix.
                if (fix != null && fix.getErrorCode() == 0) {
                    location = fix;
                }
                // The client is stopped and destroyed inside its own callback, so each request
                // uses exactly one client and releases it after its first report.
                client.stopLocation();
                client.onDestroy();
                if (listener != null) {
                    // The listener receives the raw report, which may be a failure or null, so it
                    // has to check the error code itself.
                    listener.onLocationChanged(fix);
                }
            }
        });
        client.startLocation();
    }

    /**
     * An alias that takes an Activity; only its application context is used.
     */
    public void startLocation(Activity activity, AMapLocationListener listener) {
        requestLocation(activity, listener);
    }
}
