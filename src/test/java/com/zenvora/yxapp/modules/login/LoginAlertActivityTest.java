/*
 * Drives LoginManager's kick path under Robolectric. handleKick drops the saved token and starts
 * LoginAlertActivity, and a showing flag kept by LoginManager drops further kicks until it is
 * cleared. The alert's dialog offers only a confirm button, whose click starts RegistActivity and
 * finishes the alert. Each test clears that flag before kicking, so what one test leaves set
 * cannot silence the next.
 */
package com.zenvora.yxapp.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A kicked session: logged out, one prompt at a time, and its confirm opens registration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class LoginAlertActivityTest {

    @Test
    public void kickPromptsOnceAndConfirmOpensRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LoginManager.setKickShowing(false); // a session kicked in an earlier test leaves its prompt marked
        MyUserInfo me = new MyUserInfo();
        me.setToken("a-token");
        // A token is saved before the kick, so the null check that follows shows handleKick
        // removed it rather than there never being one.
        PrefsManager.getInstance().setUserInfo(me);

        LoginManager.handleKick();
        assertNull(PrefsManager.getInstance().getToken2());
        // getNextStartedActivity removes the intent it returns, so the null check after the second
        // kick sees only starts made by that kick.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAlertActivity.class.getName(), alert.getComponent().getClassName());
        // a second kick while the prompt is up is dropped
        LoginManager.handleKick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The alert is built from the intent the kick produced, so whatever that intent carries
        // reaches the screen the way it would on a device.
        LoginAlertActivity screen = Robolectric.buildActivity(LoginAlertActivity.class, alert).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.confirm_button).performClick();
        // Idling the main looper runs the work the click posted, such as starting RegistActivity
        // and finishing the alert, before either is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void kickPromptOffersOnlyItsConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LoginManager.setKickShowing(false);
        LoginManager.handleKick();
        Intent alert = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LoginAlertActivity.class, alert).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // isShown also needs every ancestor visible, so a cancel button hidden at any level of the
        // dialog's layout passes this check.
        assertFalse(prompt.findViewById(R.id.cancel_button).isShown());
        assertTrue(prompt.findViewById(R.id.confirm_button).isShown());
    }
}
