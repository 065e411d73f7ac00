// Stand-in for JVerification one-click phone login (cn.jiguang.verifysdk.api.JVerificationInterface),
// which no registry serves and which needs a carrier network and native code (jcore). It reports
// one-click login as unavailable, so the app falls back to its phone number + SMS code login; a
// loginAuth that is made anyway fails with the SDK's "fetch token failed" code 6001.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * In this stub, loginAuth never shows a page and always posts code 6001 to the main thread, and
 * dismissLoginAuthActivity does nothing. The real SDK opens and closes a carrier authorization
 * page.
 */
public class JVerificationInterface {

    public static final int CODE_LOGIN_FAILED = 6001;

    private static boolean debugMode;
    private static boolean initialized;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
        initialized = context != null;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** No carrier one-click login here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(CODE_LOGIN_FAILED, "fetch loginToken failed: one-click login unavailable", ""));
    }

    public static void dismissLoginAuthActivity() {
    }
}
