package com.zenvora.yxapp.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.SecretActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Privacy switches: a tap saves the flipped switch on the server, and the screen reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class SecretActivityTest {

    @Test
    public void micInviteSwitchIsSavedAndReadBack() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "secret" + System.nanoTime() % 100000);

        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        ImageView invite = activity.findViewById(R.id.secret_iv_link);
        // The first state is shown only after the settings load, so the test waits for it before
        // asserting.
        StandInSession.waitFor(() -> shadowOf(invite.getDrawable()).getCreatedFromResId() == R.drawable.icon_privacy_on);
        assertEquals(R.drawable.icon_privacy_on, shadowOf(invite.getDrawable()).getCreatedFromResId());

        // One tap turns the switch from on to off.
        invite.performClick();
        StandInSession.waitFor(() -> shadowOf(invite.getDrawable()).getCreatedFromResId() == R.drawable.icon_privacy_off);
        assertEquals(R.drawable.icon_privacy_off, shadowOf(invite.getDrawable()).getCreatedFromResId());

        AtomicReference<JSONObject> saved = new AtomicReference<>();
        HttpManager.getInstance().loadPrivacySettings(StandInSession.into(saved));
        // enableMic in the stored privacy settings must follow the off state.
        assertEquals(false, StandInSession.await(saved).getJSONObject("data").getBoolean("enableMic"));

        // a new start of the screen shows what the server keeps
        SecretActivity again = Robolectric.buildActivity(SecretActivity.class).setup().get();
        // This is a separately built screen, so its off state has to be loaded rather than carried
        // over from the first screen's views.
        ImageView inviteAgain = again.findViewById(R.id.secret_iv_link);
        StandInSession.waitFor(() -> shadowOf(inviteAgain.getDrawable()).getCreatedFromResId() == R.drawable.icon_privacy_off);
        assertEquals(R.drawable.icon_privacy_off, shadowOf(inviteAgain.getDrawable()).getCreatedFromResId());
    }
}
