/*
 * Signs two fresh users in one after the other through StandInSession, so the second ("mine") is
 * the signed-in user whose name EditNicknameActivity shows, while the first name is already taken
 * on the server. The test then drives the nickname field and the save text: an empty field makes
 * save unclickable, and saving the taken name keeps the screen open and the stored name unchanged.
 * Saving a new name finishes the screen and stores it in PrefsManager.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.profile.view.activity.EditNicknameActivity;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The nickname screen the mine profile opens: a taken name is refused, an empty one can't be saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class EditNicknameActivityTest {

    @Test
    public void takenNameIsRefusedAndNewNameSaved() throws Exception {
        ApiServer api = StandInSession.start();
        String taken = "taken" + System.nanoTime() % 100000;
        StandInSession.registerAndSignIn(api, taken);
        String mine = "mine" + System.nanoTime() % 100000;
        StandInSession.registerAndSignIn(api, mine);

        // Built only after both sign-ins, so it picks up the last user's name.
        EditNicknameActivity activity = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edit_et_nickname);
        TextView save = activity.findViewById(R.id.white_tv_right_text);
        assertEquals(mine, name.getText().toString());

        name.setText("");
        // Clickability follows the field's text at once, with no wait in between.
        assertFalse(save.isClickable());

        name.setText(taken);
        assertTrue(save.isClickable());
        save.performClick();
        // waitFor has to give up here, since the screen is expected to stay open; the refusal
        // shows as the activity not finishing and the stored name still being the old one.
        StandInSession.waitFor(activity::isFinishing);
        assertFalse(activity.isFinishing());
        assertEquals(mine, PrefsManager.getInstance().getUserInfo().getUser().getDisplayName());

        String fresh = "fresh" + System.nanoTime() % 100000;
        name.setText(fresh);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-tap filter
        // The save view is looked up again and clicked only after the two-second idle, so this
        // second tap is not swallowed as a repeat of the first.
        activity.findViewById(R.id.white_tv_right_text).performClick();
        StandInSession.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(fresh, PrefsManager.getInstance().getUserInfo().getUser().getDisplayName());
    }
}
