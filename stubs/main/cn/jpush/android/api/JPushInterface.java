// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves and
// which runs native code (jcore). init registers this device as the SDK does with its push server:
// the device gets a registration id (empty before init, as the SDK reports before registration
// succeeds), which the app hands to its API; no notification is ever delivered here. Opened
// notifications are counted locally.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, the registration id is a random non-negative long in hex, made on the first init
 * and kept for the process. The real SDK gets the id from its push server.
 */
public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static String registrationId = "";
    private static final List<String> openedMessageIds = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (registrationId.isEmpty()) {
            registrationId = Long.toHexString(new java.security.SecureRandom().nextLong() & Long.MAX_VALUE);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        if (msgId != null && !msgId.isEmpty()) {
            openedMessageIds.add(msgId);
        }
    }
}
