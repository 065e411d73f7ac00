package com.zenvora.yxapp.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account page: the phone number masked, and the account log-off row opening its H5 page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class AccountActivityTest {

    @Test
    public void showsMaskedPhoneAndOpensLogoff() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo me = StandInSession.registerAndSignIn(api, "acct" + System.nanoTime() % 100000);
        // The registered user's username is what the page is expected to show as the phone number.
        String phone = me.getUsername();

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The mask keeps the first three characters and those from index 7 on. For example,
        // 12345678901 shows as 123****8901, and the username must have at least 7 characters.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) activity.findViewById(R.id.account_tv_phone)).getText().toString());

        // The account_rl_security_center row must start H5Activity, which is read from the queued
        // intent.
        activity.findViewById(R.id.account_rl_security_center).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
    }
}
