/*
 * Runs HttpManager's real calls against the shared ApiServer. Each test passes a callback made by
 * StandInSession.into, which stores the JSON answer in an AtomicReference, and await returns that
 * answer. The tests cover the signed request path, the single retry after a rejected timestamp,
 * and the 401 path that clears the token and opens LoginAlertActivity. The server time lives in
 * static fields of HttpManager, which the tests overwrite to fake a skewed clock, so a value set
 * in one test stays for the next.
 */
package com.zenvora.yxapp.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenvora.yxapp.modules.mine.StandInSession.await;
import static com.zenvora.yxapp.modules.mine.StandInSession.into;

import android.content.Intent;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.login.LoginAlertActivity;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** HttpManager against the stand-in API server: signing, the server-time step and result codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class HttpManagerTest {

    private ApiServer api;

    @Before
    public void appPointsAtStandIn() {
        // The application config points the app at this server at start. The assertion fails early
        // if the host differs, instead of letting requests go elsewhere.
        api = ApiServer.shared();
        assertEquals(api.baseUrl(), HttpManager.apiHost);
    }

    @Test
    public void signedCallsCarryServerTimeAndSignature() throws Exception {
        // A random number between 13900001000 and 13900009998 keeps repeated runs from reusing a
        // phone number that is already registered.
        String phone = "1390000" + (1000 + (int) (Math.random() * 8999));
        AtomicReference<JSONObject> sms = new AtomicReference<>();
        HttpManager.getInstance().sendSms(into(sms), 1, phone);
        assertEquals(0, await(sms).getInt("code"));

        // a clock five hours off makes the stand-in reject "_t" (602); HttpManager fetches the
        // server time again and retries once
        HttpManager.serverTime = System.currentTimeMillis() - 5 * 3600 * 1000L;
        HttpManager.localTimeBase = System.currentTimeMillis();
        AtomicReference<JSONObject> reg = new AtomicReference<>();
        // The SMS code is read back from the server, since no phone receives it.
        HttpManager.getInstance().register(into(reg), phone, "", api.lastSmsCode(phone));
        JSONObject answer = await(reg);
        // the stand-in answers 603 to a bad "_wsign" and 602 to a bad "_t"
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        String token = answer.getJSONObject("data").getString("token");
        // The token handed back must belong to the user the answer describes.
        assertEquals(answer.getJSONObject("data").getJSONObject("user").getString("uid"), api.uidOfToken(token));
    }

    @Test
    public void publishSentAgainAfterTimeErrorCarriesOnlyTheGivenFields() throws Exception {
        // The nanoTime suffix gives each run a user name unlikely to clash with an earlier one.
        StandInSession.registerAndSignIn(api, "clock" + System.nanoTime() % 100000);
        // a clock five hours off: the stand-in answers 602 and the post is sent again with the server time
        HttpManager.serverTime = System.currentTimeMillis() - 5 * 3600 * 1000L;
        HttpManager.localTimeBase = System.currentTimeMillis();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Only a text is given; the call passes -1 and nulls for everything else.
        HttpManager.getInstance().publishTimelineShort(into(answer), 1, "a text post", -1, null, null, null);
        JSONObject published = await(answer);
        assertEquals(published.toString(), 0, published.getInt("code"));
        JSONObject post = published.getJSONObject("data");
        // An empty image array and no video, music or location keys show that the resent request
        // carried the same fields and nothing more.
        assertEquals(post.toString(), 0, post.getJSONArray("timelineImages").length());
        assertFalse(post.toString(), post.has("timelineVideo") || post.has("timelineMusic") || post.has("location"));
    }

    @Test
    public void unknownTokenOpensLoginAlert() throws Exception {
        // A user record holding a token the server never issued makes verifyToken answer 401.
        MyUserInfo stale = new MyUserInfo();
        stale.setToken("token-the-server-never-gave");
        PrefsManager.getInstance().setUserInfo(stale);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        HttpManager.getInstance().verifyToken(into(result));
        assertEquals(401, await(result).getInt("code"));

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginAlertActivity.class.getName(), started.getComponent().getClassName());
        // Besides starting the alert, the 401 cleared the stored token.
        assertTrue(PrefsManager.getInstance().getToken2() == null);

        // the alert shows its prompt; closing it closes the alert and lets a later kick prompt again
        LoginAlertActivity alert = Robolectric.buildActivity(LoginAlertActivity.class, started).setup().get();
        // Dismissing the latest dialog plays the user closing the prompt. Idling the looper then
        // delivers the dismiss handling, after which the activity is finishing.
        ShadowDialog.getLatestDialog().dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(alert.isFinishing());
    }
}
