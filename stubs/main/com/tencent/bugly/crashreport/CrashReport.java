// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): the real SDK
// uploads to its own servers, which can't be reached here. It keeps what the app hands it (strategy,
// user id, user data) and logs caught exceptions instead of sending them.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> userData = new HashMap<>();
    private static String userId;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }
    }

    /**
     * Empty, so no crash handler is installed and uncaught crashes are not reported, unlike Bugly,
     * which starts capturing here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught exception (user " + userId + ")", throwable);
    }
}
