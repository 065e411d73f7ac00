/*
 * Opens the self-introduction screen with the current text in the currentIntroduce extra, edits
 * it, and saves. The screen must finish with RESULT_OK, hand the text back in the selfIntroduce
 * extra, and write it into the stored user's signature. A user is signed in first so the save has
 * an account to go to.
 */
package com.zenvora.yxapp.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.SelfIntroduceActivity;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Self-introduction: save is off until the text changes; saving stores it and hands it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class SelfIntroduceActivityTest {

    @Test
    public void savedIntroductionIsStoredAndReturned() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "intro" + System.nanoTime() % 100000);

        Intent start = new Intent().putExtra("currentIntroduce", "old words");
        SelfIntroduceActivity activity = Robolectric.buildActivity(SelfIntroduceActivity.class, start).setup().get();
        EditText edit = activity.findViewById(R.id.input_introduce_et);
        TextView save = activity.findViewById(R.id.white_tv_right_text);
        assertEquals("old words", edit.getText().toString());
        // While the text is unchanged from the extra, save stays disabled.
        assertFalse(save.isEnabled());

        edit.setText("new words");
        // Any change from the starting text enables save.
        assertTrue(save.isEnabled());
        save.performClick();
        // The screen finishes only after saving, so the test waits for finishing before it reads
        // the result.
        StandInSession.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned text is the edited one, not the starting extra.
        assertEquals("new words", shadowOf(activity).getResultIntent().getStringExtra("selfIntroduce"));
        assertEquals("new words", PrefsManager.getInstance().getUserInfo().getUser().getSignature());
    }
}
