/*
 * Builds the intent that opens an app's system settings page and reads the device IMEI through
 * TelephonyManager, returning a string in every case the code catches.
 */
package com.zenvora.yxapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvora.yxapp.core.AppContext;

/**
 * The app-details settings screen intent and the device IMEI.
 */
public class IntentUtils {

    /** Opens the system settings page of packageName, in a new task. */
    public static Intent getSettingsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Settings expects the package:<name> form of the data to know which app's page to show.
        intent.setData(Uri.fromParts("package", packageName, null));
        // NEW_TASK lets a non-Activity context, such as the application context, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The IMEI (needs READ_PHONE_STATE; Android 10+ refuses it), or "" when it can't be read. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can give null, for example when there is no telephony service. The null
            // is mapped to "", the same value as a denied permission.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
