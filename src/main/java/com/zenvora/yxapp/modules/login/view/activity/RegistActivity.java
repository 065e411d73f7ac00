/*
 * Runs the login and registration flow in a single container, swapping pages through back-stacked
 * fragment transactions and popping them on back. The SMS resend countdown is kept here as an end
 * time plus a Runnable that reschedules itself, and each tick passes the remaining seconds to
 * whichever code page is on screen. A successful login stores the user, starts the logged-in
 * services through LoginManager and stops the countdown. It then either shows the profile page as
 * the only page or finishes; finishing while logged in restarts the app's launch activity in a
 * fresh task.
 */
package com.zenvora.yxapp.modules.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.login.view.fragment.ForgetPwdFragment;
import com.zenvora.yxapp.modules.login.view.fragment.LoginFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistCompleteInfoFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistPhoneFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistSelectLoginTypeFragment;
import com.zenvora.yxapp.modules.login.view.fragment.VerifyCodeFragment;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

/**
 * Host of the login and registration pages: starts on the login-type page and switches between
 * phone, SMS code, password login, password reset and the complete-profile wizard. It keeps the
 * SMS countdown, so it survives the code pages being recreated, and takes the logged-in user from
 * whichever page logged in. Leaving it while logged in opens the home screen.
 */
public class RegistActivity extends BaseActivity {

    private static final String EXTRA_NEED_SHOW = "need_show";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Uptime at which the running SMS countdown ends; 0 when none runs. */
    private long countdownEnd;
    /**
     * Each run reads the time left rather than counting ticks, so a late tick still shows the
     * right number. Only the page in the container is updated; if another page is up, the tick
     * keeps running and shows nothing.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            long remaining = getRemainingSeconds();
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.regist_fl_content);
            if (remaining > 0) {
                if (page instanceof VerifyCodeFragment) {
                    ((VerifyCodeFragment) page).showCountdown(remaining);
                } else if (page instanceof ForgetPwdFragment) {
                    ((ForgetPwdFragment) page).showCountdown(remaining);
                }
                handler.postDelayed(this, 1000);
            } else {
                // At zero the countdown ends: countdownEnd returns to 0, the code page's button is
                // reset, and no further tick is posted.
                countdownEnd = 0;
                if (page instanceof VerifyCodeFragment) {
                    ((VerifyCodeFragment) page).resetCountdown();
                } else if (page instanceof ForgetPwdFragment) {
                    ((ForgetPwdFragment) page).resetCodeButton();
                }
            }
        }
    };

    /** Opens registration in place of every other screen (logout, expired session). */
    public static void startRegist() {
        start(false);
    }

    /** Like startRegist, and tells the user that the session is no longer valid. */
    public static void startRegistNeedShow() {
        start(true);
    }

    private static void start(boolean needShow) {
        // Uses the top activity when one exists, otherwise the application context.
        Context context = AppContext.getInstance().getTopActivity();
        if (context == null) {
            context = AppContext.getInstance().getAppContext();
        }
        Intent intent = new Intent(context, RegistActivity.class);
        // NEW_TASK is needed when starting from a non-activity context, and CLEAR_TASK removes
        // every other screen so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_NEED_SHOW, needShow);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_regist);
        StatusBarUtils.setStatusBar(this);
    }

    @Override
    public void initData() {
        // Adds the first page only when the container is empty, because after recreation the
        // fragment manager restores the page that was up. commitNow puts the page in place before
        // the method returns.
        if (getSupportFragmentManager().findFragmentById(R.id.regist_fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.regist_fl_content, RegistSelectLoginTypeFragment.newInstance())
                    .commitNow();
        }
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_NEED_SHOW, false)) {
            ToastUtils.show(getString(R.string.dialog_login_invalid));
        }
    }

    private void showPage(Fragment fragment) {
        KeyboardUtils.hideKeyboard(this);
        // Each page goes on the back stack, so handleBack can pop back to the previous page.
        // commitAllowingStateLoss avoids an exception if the activity's state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.regist_fl_content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void showVerifyPhoneFragment() {
        showPage(RegistPhoneFragment.newInstance(true));
    }

    public void showVerifyCodeFragment(boolean isNew, String phone) {
        showPage(VerifyCodeFragment.newInstance(isNew, phone));
    }

    public void showLoginFragment(String phone) {
        showPage(LoginFragment.newInstance(phone));
    }

    public void showForgetPwdFragment() {
        showPage(ForgetPwdFragment.newInstance());
    }

    /** Back from a page: the previous page, or out of registration from the first one. */
    public void handleBack() {
        KeyboardUtils.hideKeyboard(this);
        FragmentManager fm = getSupportFragmentManager();
        // An empty back stack means the first page is showing, so back leaves the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public long getRemainingSeconds() {
        if (countdownEnd == 0) {
            return 0;
        }
        long left = countdownEnd - SystemClock.uptimeMillis();
        // Rounds up to whole seconds. With 4001 ms left the result is (4001 + 999) / 1000 = 5,
        // with 1000 ms it is 1, and with 0 or less it is 0.
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    /** Counts down from seconds, showing each second on the code page that is up. */
    public void startCountdown(long seconds) {
        // Removes any tick already running, so only one chain of ticks is ever active.
        handler.removeCallbacks(countdownTick);
        countdownEnd = SystemClock.uptimeMillis() + seconds * 1000;
        // Runs once right away so the page shows the full count (60 for seconds = 60), then
        // repeats every second.
        countdownTick.run();
    }

    public void openUserAgreement() {
        H5Activity.start(this, HttpManager.getH5Url(2), getString(R.string.activity_setting_rule));
    }

    public void openPrivacyPolicy() {
        H5Activity.start(this, HttpManager.getH5Url(1), getString(R.string.activity_setting_privacy));
    }

    /**
     * A page logged the user in: keeps the user and token, starts push and the IM client, then
     * either asks for the missing profile or goes home.
     */
    public void onRegistSuccess(MyUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        PrefsManager.getInstance().setUserInfo(userInfo);
        LoginManager.onLoginSuccess();
        // The user is logged in, so the SMS countdown is no longer needed.
        handler.removeCallbacks(countdownTick);
        countdownEnd = 0;
        // getIsPerfect() == 0 sends the user to the profile page, while a null user goes straight
        // to finish.
        if (userInfo.getUser() != null && userInfo.getUser().getIsPerfect() == 0) {
            FragmentManager fm = getSupportFragmentManager();
            // Popping with a null name and INCLUSIVE empties the whole back stack. The profile
            // page is then added without a back-stack entry, so back from it leaves the activity
            // instead of returning to a login page.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction()
                    .replace(R.id.regist_fl_content, RegistCompleteInfoFragment.newInstance())
                    .commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    public void onFinishing() {
        handler.removeCallbacks(countdownTick);
        // Runs only when logged in; leaving without logging in starts nothing.
        if (LoginManager.isLoggedIn()) {
            // the launcher (MainActivity) starts afresh and enters home with the new token
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // If there is no launch intent, nothing is started.
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void releaseResources() {
        // Stops the tick so it does not keep running after the activity's resources are released.
        handler.removeCallbacks(countdownTick);
    }
}
