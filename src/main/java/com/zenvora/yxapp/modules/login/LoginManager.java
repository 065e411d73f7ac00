/*
 * Central login-session helper: it checks for a stored token, tears the session down, starts it up
 * after login and handles a kick. logout and logoutLocal both close the Netty connection and clear
 * stored user info; they differ in what else they reset and which registration screen they open.
 * handleKick uses the volatile kickShowing flag so that repeated kicks raise one alert rather than
 * a stack, and LoginAlertActivity clears the flag when its dialog is dismissed.
 */
package com.zenvora.yxapp.modules.login;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.PrefsManager;

public class LoginManager {

    /**
     * Set in handleKick and reset by LoginAlertActivity.onDismiss; while true, further kicks are
     * ignored.
     */
    private static volatile boolean kickShowing;

    /**
     * An empty or missing token counts as logged out and sends the user to registration, so
     * callers should stop when this returns false.
     */
    public static boolean ensureLogin() {
        if (TextUtils.isEmpty(PrefsManager.getInstance().getToken2())) {
            RegistActivity.startRegist();
            return false;
        }
        return true;
    }

    public static void setKickShowing(boolean kickShowing) {
        LoginManager.kickShowing = kickShowing;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefsManager.getInstance().getToken2());
    }

    public static void logout(boolean jumpLogin) {
        NettyClient.getInstance().close();
        PrefsManager.getInstance().setUserInfo(null);
        PrefsManager.getInstance().resetWantMeetCount();
        RxBusHelper.post2(new EventMessage(12, true));
        if (jumpLogin) {
            RegistActivity.startRegist();
        }
    }

    public static void logoutLocal() {
        // Skipped when registration is already on top, so repeated calls do not reopen it or clear
        // the session again.
        if (AppContext.getInstance().getTopActivity() instanceof RegistActivity) {
            return;
        }
        NettyClient.getInstance().close();
        PrefsManager.getInstance().setUserInfo(null);
        RegistActivity.startRegistNeedShow();
    }

    public static void onLoginSuccess() {
        // Reads uid and token from preferences, so the login response must already be stored
        // before this is called.
        CrashReport.setUserId(String.valueOf(PrefsManager.getInstance().getUid2()));
        NettyClient.getInstance().start(PrefsManager.getInstance().getToken2());
        HttpManager.getInstance().registerPush(null);
    }

    public static void handleKick() {
        // Already on the registration screen there is nothing to log out of, so the kick is
        // dropped.
        if (AppContext.getInstance().getTopActivity() instanceof RegistActivity) {
            return;
        }
        if (kickShowing) {
            return;
        }
        kickShowing = true;
        // Passes false because the alert's confirm button opens registration itself.
        logout(false);
        LoginAlertActivity.start(false);
    }

}
