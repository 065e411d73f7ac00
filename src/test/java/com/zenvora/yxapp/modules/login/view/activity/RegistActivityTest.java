/*
 * Walks the login and registration flows through RegistActivity, starting it with its own
 * startRegist intent and pointing the app's prefs at the shared ApiServer, with an ImServer beside
 * it. Each test clicks views by id, then polls with waitFor, which keeps idling the main looper so
 * that answers posted from network threads get delivered, until a page, a toast or a server-side
 * record appears. SMS codes, tokens, push ids and IM presence are read back from the servers to
 * check what the app sent. Some tests rerun setUp partway to get a fresh, logged-out registration
 * screen for a second user.
 */
package com.zenvora.yxapp.modules.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.yxapp.modules.login.view.fragment.ForgetPwdFragment;
import com.zenvora.yxapp.modules.login.view.fragment.LoginFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistCompleteInfoFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistPhoneFragment;
import com.zenvora.yxapp.modules.login.view.fragment.RegistSelectLoginTypeFragment;
import com.zenvora.yxapp.modules.login.view.fragment.VerifyCodeFragment;
import com.zenvora.yxapp.modules.main.presenter.MainPresenter;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import com.zenvora.yxapp.modules.mine.StandInSession;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Login and registration through RegistActivity's own start, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class RegistActivityTest {

    private Application app;
    private ApiServer api;
    /**
     * The screen under test; setUp replaces it whenever it runs again, so helpers always act on
     * the latest one.
     */
    private RegistActivity screen;
    private ActivityController<RegistActivity> controller;

    /**
     * Static so that one IM server serves every test in the class: setUp starts it only while it
     * is null, and stopIm stops it after the last test.
     */
    private static ImServer im;

    @Before
    public void setUp() throws Exception {
        StandInSession.enableBoundClicks();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the parts of the app's start login relies on: push registration, the IM client forgetting
        // any server of an earlier session
        JPushInterface.init(app);
        // Closing the client here means an IM connection from an earlier test is not reused
        // against this test's server.
        NettyClient.getInstance().close(true);
        api = ApiServer.shared();
        if (im == null) {
            im = ImServer.start(api);
        }
        // These two prefs send the app's HTTP calls to the local ApiServer at its host and port
        // instead of any other server type.
        PrefsManager.getInstance().setServerType("local");
        PrefsManager.getInstance().setLocalServer(api.hostPort());
        // With no user info saved, startRegist opens the first registration page rather than
        // resuming a session.
        PrefsManager.getInstance().setUserInfo(null);
        // The activity is built from the intent that startRegist itself started, so the test
        // covers the extras the app puts on it.
        RegistActivity.startRegist();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RegistActivity.class, intent).setup();
        screen = controller.get();
    }

    @AfterClass
    public static void stopIm() {
        NettyClient.getInstance().close(true);
        im.stop();
        im = null;
    }

    /**
     * Builds an eleven-digit number beginning with 138: the suffix runs from 10000000 to 99999998,
     * always eight digits, and the random pick keeps numbers apart on the shared server.
     */
    private static String newPhone() {
        return "138" + (10000000 + (int) (Math.random() * 89999999));
    }

    private Fragment page() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.regist_fl_content);
    }

    /**
     * Polls for up to ten seconds of wall time, idling the main looper on each pass so that
     * callbacks posted from network threads run. The failure message carries the latest toast,
     * which usually holds the server's error.
     */
    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; last toast: " + lastToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * The non-null assertion turns a missing id into a clear failure rather than a
     * NullPointerException. Idling afterwards applies any page change the click posted.
     */
    private void click(int id) {
        View v = screen.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A toast's view may be a whole layout, so the text of every TextView below it is concatenated
     * depth-first. A null view matches neither branch and yields an empty string.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns an empty string when no toast has been shown, so comparing it with an expected
     * message fails instead of throwing.
     */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : text(t.getView());
    }

    /** From the login-type page, agreeing and taking "other" to the phone page. */
    private void openPhonePage() {
        // The terms checkbox is ticked first: as the first test shows, without it the other-login
        // tap leaves the type page in place.
        assertTrue(page() instanceof RegistSelectLoginTypeFragment);
        click(R.id.regist_iv_read);
        click(R.id.tv_other_login);
        assertTrue(page() instanceof RegistPhoneFragment);
    }

    /** A user the stand-in knows, registered by SMS through HttpManager. */
    private String registeredPhone() throws Exception {
        String phone = newPhone();
        openPhonePage();
        type(R.id.regist_et_phone_number, phone);
        click(R.id.regist_tv_get_code);
        waitFor("code page", () -> page() instanceof VerifyCodeFragment);
        // The code request is asynchronous, so the test waits until ApiServer has recorded a code
        // for this number before reading it.
        waitFor("sms", () -> api.lastSmsCode(phone) != null);
        type(R.id.regist_et_verify_code, api.lastSmsCode(phone));
        click(R.id.regist_tv_verify_code);
        waitFor("complete-info page", () -> page() instanceof RegistCompleteInfoFragment);
        return phone;
    }

    @Test
    public void oneClickLoginUnavailableAndOtherLeadToPhonePage() {
        assertTrue(page() instanceof RegistSelectLoginTypeFragment);
        // without agreeing to the terms neither way goes on
        click(R.id.tv_other_login);
        assertTrue(page() instanceof RegistSelectLoginTypeFragment);

        click(R.id.regist_iv_read);
        click(R.id.tv_one_key_login);
        // One-key login is unavailable here: it shows its failure toast and then falls through to
        // the phone page, as the next assertion checks.
        assertEquals(screen.getString(R.string.dialog_one_key_login_fail), lastToast());
        assertTrue(page() instanceof RegistPhoneFragment);

        // handleBack goes back one page, from the phone page to the login-type page.
        screen.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof RegistSelectLoginTypeFragment);
        openPhonePage();

        // an empty number is refused by the page itself
        click(R.id.regist_tv_get_code);
        assertEquals(screen.getString(R.string.activity_regist_phone_error), lastToast());
        assertTrue(page() instanceof RegistPhoneFragment);
    }

    @Test
    public void newNumberRegistersWithTheSmsCode() throws Exception {
        String phone = newPhone();
        openPhonePage();
        type(R.id.regist_et_phone_number, phone);
        click(R.id.regist_tv_get_code);
        waitFor("code page", () -> page() instanceof VerifyCodeFragment);
        waitFor("sms", () -> api.lastSmsCode(phone) != null);

        // The countdown starts disabled at 60 seconds. After 30.5 seconds of looper time it reads
        // 30; the extra half second makes sure the tick for 30 has run. After a further 30.5
        // seconds, 61 in total, it is enabled again and offers to resend the code.
        TextView countdown = screen.findViewById(R.id.tv_countdown);
        assertFalse(countdown.isEnabled());
        assertEquals(screen.getString(R.string.activity_regist_count_down, 60L), countdown.getText().toString());
        ShadowLooper.idleMainLooper(30500, TimeUnit.MILLISECONDS);
        assertEquals(30, screen.getRemainingSeconds());
        assertEquals(screen.getString(R.string.activity_regist_count_down, 30L), countdown.getText().toString());
        ShadowLooper.idleMainLooper(30500, TimeUnit.MILLISECONDS);
        assertTrue(countdown.isEnabled());
        assertEquals(screen.getString(R.string.activity_regist_code_again), countdown.getText().toString());

        String code = api.lastSmsCode(phone);
        // Picks a code that differs from the real one: when the real code is 000000, 111111 is
        // typed, otherwise 000000.
        type(R.id.regist_et_verify_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.regist_tv_verify_code);
        // The toast shows the server's message text as sent, so it is matched exactly.
        waitFor("server message", () -> lastToast().equals("verification code is wrong"));
        assertTrue(page() instanceof VerifyCodeFragment);

        type(R.id.regist_et_verify_code, code);
        click(R.id.regist_tv_verify_code);
        waitFor("complete-info page", () -> page() instanceof RegistCompleteInfoFragment);
        String token = PrefsManager.getInstance().getToken2();
        assertNotNull(token);
        // The uid the app saved must belong to the same user that ApiServer maps the saved token
        // to.
        String uid = String.valueOf(PrefsManager.getInstance().getUid2());
        assertEquals(uid, api.uidOfToken(token));
        // the login registered this device's push id and gave the IM client the token, with which
        // it logs in once the home screen's config names the IM server
        waitFor("push registered", () -> JPushInterface.getRegistrationID(app).equals(api.pushIdOf(uid)));
        MainPresenter.fetchGeneralConfig();
        waitFor("IM login", () -> im.isOnline(uid));

        // logging out forgets the session, closes the IM client and returns to registration
        LoginManager.logout(true);
        assertNull(PrefsManager.getInstance().getToken2());
        waitFor("IM closed", () -> !im.isOnline(uid));
        // Logging out starts RegistActivity again, which this intent confirms.
        assertEquals(RegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() throws Exception {
        String phone = registeredPhone();
        // Kept so that the later login can be shown to have produced a different token.
        String firstToken = PrefsManager.getInstance().getToken2();
        // logged out again, on a fresh registration screen
        PrefsManager.getInstance().setUserInfo(null);
        PrefsManager.getInstance().setInitDebug(true);
        // Rerunning setUp builds a second RegistActivity from a fresh startRegist; the ImServer is
        // reused because im is already set.
        setUp();
        PrefsManager.getInstance().setUserInfo(null);

        openPhonePage();
        type(R.id.regist_et_phone_number, phone);
        click(R.id.regist_tv_login_password);
        assertTrue(page() instanceof LoginFragment);
        click(R.id.login_tv_forget_pwd);
        assertTrue(page() instanceof ForgetPwdFragment);

        type(R.id.forget_et_phone_number, phone);
        click(R.id.forget_tv_get_code);
        waitFor("sms", () -> api.lastSmsCode(phone) != null);
        // While the code's countdown runs, the get-code button stays disabled.
        assertFalse(screen.findViewById(R.id.forget_tv_get_code).isEnabled());
        type(R.id.forget_et_code, api.lastSmsCode(phone));
        type(R.id.forget_et_pwd, "secret77");
        // the page's buttons share one listener that ignores a second tap within a second
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        click(R.id.forget_tv_find);
        // A successful reset returns the screen to the password login page.
        waitFor("back on the password page", () -> page() instanceof LoginFragment);

        type(R.id.login_et_phone_number, phone);
        type(R.id.login_et_pwd, "wrong-pass");
        click(R.id.login_tv_login);
        // A wrong password must fail with the server's message before the new one is tried.
        waitFor("server message", () -> lastToast().equals("wrong phone number or password"));

        type(R.id.login_et_pwd, "secret77");
        click(R.id.login_tv_login);
        waitFor("logged in", () -> PrefsManager.getInstance().getToken2() != null);
        // A successful login saves a new token that differs from the first session's and is known
        // to ApiServer.
        assertNotEquals(firstToken, PrefsManager.getInstance().getToken2());
        assertNotNull(api.uidOfToken(PrefsManager.getInstance().getToken2()));
    }

    /** Runs the complete-profile wizard up to the nickname; true when the nickname was taken. */
    private boolean fillProfileUpToNickname(String nickname) throws Exception {
        assertTrue(page() instanceof RegistCompleteInfoFragment);
        ViewFlipper flipper = screen.findViewById(R.id.vf_content);
        click(R.id.rb_gender_female);
        assertTrue(screen.findViewById(R.id.btn_next_gender).isEnabled());
        click(R.id.btn_next_gender);
        assertEquals(1, flipper.getDisplayedChild());

        // the picker hands back a picture, which is uploaded to the stand-in and becomes the avatar
        click(R.id.ll_avatar);
        // The chooser is found by its "chooseAvatar" tag; without it the avatar step cannot go on.
        ChoosePhotoDialog chooser = (ChoosePhotoDialog) screen.getSupportFragmentManager().findFragmentByTag("chooseAvatar");
        assertNotNull(chooser);
        File picture = File.createTempFile("avatar", ".png");
        // A few bytes are written into a temporary .png file so that the upload has a real file to
        // send.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The private "listener" field is read by reflection and onPicked is called on it
        // directly, skipping any picker screen. Renaming that field breaks this test.
        Field listener = ChoosePhotoDialog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((ChoosePhotoDialog.PhotoPickListener) listener.get(chooser)).onPicked(Uri.fromFile(picture));
        waitFor("avatar", () -> screen.findViewById(R.id.btn_next_avatar).isEnabled());
        String avatar = PrefsManager.getInstance().getUserInfo().getUser().getAvatar();
        // The saved avatar address must sit under ApiServer's base URL, in "files/" followed by
        // this user's uid, which shows the upload went to that user's area.
        assertTrue(avatar, avatar.startsWith(api.baseUrl() + "files/" + PrefsManager.getInstance().getUid2() + "/"));
        click(R.id.btn_next_avatar);
        assertEquals(2, flipper.getDisplayedChild());

        type(R.id.et_nickname, nickname);
        click(R.id.btn_next_nickname);
        // The wait ends either when the nickname field is enabled again, the check having finished
        // and refused the name, or when the flipper has moved on to the birthday step.
        waitFor("nickname checked", () -> screen.findViewById(R.id.et_nickname).isEnabled() || flipper.getDisplayedChild() == 3);
        return flipper.getDisplayedChild() == 2;
    }

    /**
     * Choosing a birth date is what enables the age step's next button; the click then submits the
     * whole profile.
     */
    private void finishProfile() {
        DatePicker birth = screen.findViewById(R.id.birth_dp);
        birth.updateDate(2000, 4, 9);
        assertTrue(screen.findViewById(R.id.btn_next_age).isEnabled());
        click(R.id.btn_next_age);
    }

    @Test
    public void profileIsCompletedAfterRegistering() throws Exception {
        // A random nickname such as n483920, so the first user can claim it and the second is
        // refused, without clashing with earlier runs on the shared server.
        String taken = "n" + (int) (Math.random() * 1000000);
        registeredPhone();
        assertFalse(fillProfileUpToNickname(taken));
        finishProfile();
        // The screen finishes once the profile is saved; the controller is paused afterwards as a
        // host would pause it.
        waitFor("home", screen::isFinishing);
        // the host leaves the finished screen
        controller.pause();
        // isPerfect set to 1 on the saved user shows the profile was accepted, and MainActivity is
        // the screen started after it.
        assertEquals(1, PrefsManager.getInstance().getUserInfo().getUser().getIsPerfect());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenvora.yxapp.modules.main.MainActivity", home.getComponent().getClassName());

        // a second new user may not take the same nickname
        PrefsManager.getInstance().setUserInfo(null);
        // setUp runs again for a second new user on a fresh screen; the first user's nickname must
        // now be refused.
        setUp();
        registeredPhone();
        // true means the flipper stayed on the nickname step, so the taken name was refused; the
        // same name with a "b" added then moves on.
        assertTrue(fillProfileUpToNickname(taken));
        type(R.id.et_nickname, taken + "b");
        click(R.id.btn_next_nickname);
        waitFor("birthday step", () -> ((ViewFlipper) screen.findViewById(R.id.vf_content)).getDisplayedChild() == 3);
        finishProfile();
        waitFor("home", screen::isFinishing);
        assertEquals(1, PrefsManager.getInstance().getUserInfo().getUser().getIsPerfect());
    }
}
