package com.zenvora.yxapp.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.setting.view.activity.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Real-name verification: submit is enabled by both fields, an ID number IdCardUtil refuses is marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class VerifyActivityTest {

    @Test
    public void idNumberIsCheckedBeforeSubmit() {
        AppContext.init(RuntimeEnvironment.getApplication());
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // Runs what setup posted to the main looper before the fields are used.
        ShadowLooper.idleMainLooper();
        EditText name = activity.findViewById(R.id.input_name_et);
        EditText id = activity.findViewById(R.id.input_id_et);
        View submit = activity.findViewById(R.id.submit_verify_btn);
        ImageView idMark = activity.findViewById(R.id.id_delete_iv);

        name.setText("Li Lei");
        // A name alone leaves submit disabled.
        assertFalse(submit.isEnabled());
        id.setText("11010119900307");
        assertTrue(submit.isEnabled());

        // 14 digits: refused, the clear icon turns into the error mark
        submit.performClick();
        // id_delete_iv doubles as the error mark: it stays visible and shows the error drawable.
        assertEquals(View.VISIBLE, idMark.getVisibility());
        assertEquals(R.drawable.icon_input_error, shadowOf(idMark.getDrawable()).getCreatedFromResId());

        // 17 digits and X pass; typing again puts the clear icon back
        id.setText("11010119900307123X");
        // Changing the ID keeps both fields filled, so submit stays enabled.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // After a passing submit, the same view shows et_text_clean again.
        assertEquals(R.drawable.et_text_clean, shadowOf(idMark.getDrawable()).getCreatedFromResId());
    }
}
