// Stand-in for EasyProtector (com.lahm.library.EasyProtectorLib), which no registry serves and which
// ships native code (libantitrace.so). Its emulator check is pure Java and is done here the same way
// from what the platform reports: build properties typical of emulators, a missing baseband, no
// light sensor, no camera flash and no Bluetooth. Under Robolectric the answer comes from the
// Build values Robolectric reports.
package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

public class EasyProtectorLib {

    private static final String[] EMULATOR_MARKERS = {
            "generic", "unknown", "emulator", "goldfish", "ranchu", "vbox", "sdk_gphone", "google_sdk",
            "android sdk built for x86", "genymotion", "nox", "ttvm", "andy", "droid4x", "bluestacks"
    };

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        int suspect = 0;
        String baseBand = Build.getRadioVersion();
        if (TextUtils.isEmpty(baseBand)) {
            suspect++;
        }
        String buildFlavor = Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " "
                + Build.HARDWARE + " " + Build.PRODUCT + " " + Build.BOARD + " " + Build.DEVICE;
        String lower = buildFlavor.toLowerCase();
        for (String marker : EMULATOR_MARKERS) {
            if (lower.contains(marker)) {
                suspect++;
                break;
            }
        }
        PackageManager pm = context != null ? context.getPackageManager() : null;
        boolean hasFlash = pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean hasBluetooth = pm != null && pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        if (!hasFlash) {
            suspect++;
        }
        if (!hasBluetooth) {
            suspect++;
        }
        SensorManager sm = context != null ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
        boolean hasLightSensor = sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        if (!hasLightSensor) {
            suspect++;
        }
        if (callback != null) {
            callback.findEmulator("build=" + buildFlavor + ", baseBand=" + baseBand + ", flash=" + hasFlash
                    + ", bluetooth=" + hasBluetooth + ", lightSensor=" + hasLightSensor + ", suspect=" + suspect);
        }
        return suspect > 3;
    }
}
