package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.modules.mine.view.activity.MyProfileActivity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Editing gender (once only) and birthday on the mine profile screen, saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyProfileActivityTest {

    @Test
    public void genderSetOnceAndBirthdaySaved() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "prof" + System.nanoTime() % 100000);
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView gender = activity.findViewById(R.id.profile_tv_gender);
        TextView birth = activity.findViewById(R.id.profile_tv_birth);
        assertEquals(activity.getString(R.string.activity_regist_complete_unset), gender.getText().toString());

        activity.findViewById(R.id.profile_ll_gender).performClick();
        ShadowLooper.idleMainLooper();
        BaseBottomDialogFragment genderDlg = dialog(activity, "gender");
        genderDlg.getView().findViewById(R.id.gender_female_tip).performClick();
        StandInSession.waitFor(() -> PrefsManager.getInstance().getUserInfo().getUser().getGender() == 2);
        assertEquals(activity.getString(R.string.dlg_gender_female), gender.getText().toString());

        // once set, gender can't be changed again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.profile_ll_gender).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gender"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the rows share one double-tap filter
        activity.findViewById(R.id.profile_ll_birth).performClick();
        ShadowLooper.idleMainLooper();
        BaseBottomDialogFragment birthDlg = dialog(activity, "Birthday");
        ((DatePicker) birthDlg.getView().findViewById(R.id.birth_dp)).updateDate(1995, 4, 9);
        birthDlg.getView().findViewById(R.id.tv_ok).performClick();
        long expected = DateUtils.parseDate("1995-5-9");
        StandInSession.waitFor(() -> PrefsManager.getInstance().getUserInfo().getUser().getBirthday() == expected);
        assertEquals("1995-05-09", birth.getText().toString());

        AtomicReference<JSONObject> info = new AtomicReference<>();
        HttpManager.getInstance().getProfileInfo(StandInSession.into(info),
                PrefsManager.getInstance().getUserInfo().getUser().getUid());
        JSONObject user = StandInSession.await(info).getJSONObject("data").getJSONObject("user");
        assertEquals(2, user.getInt("gender"));
        assertEquals(expected, user.getLong("birthday"));
    }

    private static BaseBottomDialogFragment dialog(MyProfileActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return (BaseBottomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
