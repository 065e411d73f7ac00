// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves and
// which runs native code (jcore). Nothing registers with the push server here, so the registration
// id stays empty, as the SDK reports before registration succeeds; opened notifications are
// counted locally.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static final List<String> openedMessageIds = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        if (msgId != null && !msgId.isEmpty()) {
            openedMessageIds.add(msgId);
        }
    }
}
