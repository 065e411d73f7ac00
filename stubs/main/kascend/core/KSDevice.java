// Stand-in for the in-house kascend.core SDK's KSDevice (device fingerprint), which is on no
// registry. The device id is a random id made once per install and kept in the app's preferences;
// _getDeviceId() is the hash of that id with the platform's ANDROID_ID. Before setDevice() no
// Context is known and both ids are null.
package kascend.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Map;
import java.util.UUID;

import kascend.core.utils.MD5Utils;

public class KSDevice {

    private static final String PREFS = "ks_device";
    private static final String KEY_ID = "device_id";

    private static final KSDevice INSTANCE = new KSDevice();

    private Application application;
    private Map<String, String> params;
    private String deviceId;

    public static KSDevice getInstance() {
        return INSTANCE;
    }

    private KSDevice() {
    }

    public void init() {
    }

    /** Remembers the application and the app's common request parameters (device info). */
    public synchronized void setDevice(Application application, Map<String, String> params) {
        this.application = application;
        this.params = params;
        if (deviceId == null && application != null) {
            SharedPreferences prefs = application.getSharedPreferences(PREFS, 0);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_ID, id).apply();
            }
            deviceId = id;
        }
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String _getDeviceId() {
        if (deviceId == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Utils.md5(deviceId + (androidId != null ? androidId : ""));
    }
}
