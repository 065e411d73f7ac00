package com.zenvora.yxapp.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.profile.view.dialog.UserBlackDlg;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The user menu's quick report (a reason picked in the sheet) and block, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportAndBlockTest {

    @Test
    public void pickingAReasonReportsTheUser() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo target = StandInSession.registerAndSignIn(api, "rude" + System.nanoTime() % 100000);
        StandInSession.registerAndSignIn(api, "witness" + System.nanoTime() % 100000);
        String targetId = String.valueOf(target.getUser().getUid());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);

        UserReportDlg dialog = new UserReportDlg(host, 1, targetId, "rude");
        dialog.show();
        dialog.findViewById(R.id.tv_ad).performClick();

        StandInSession.waitFor(() -> !api.reportsAbout(targetId).isEmpty());
        List<String> reports = api.reportsAbout(targetId);
        assertEquals(1, reports.size());
        // type 1 (a user), reason 3 (advertising)
        assertTrue(reports.get(0), reports.get(0).startsWith("1/3/"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmingBlocksTheUser() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo pest = StandInSession.registerAndSignIn(api, "pest" + System.nanoTime() % 100000);
        StandInSession.registerAndSignIn(api, "me" + System.nanoTime() % 100000);
        String pestId = String.valueOf(pest.getUser().getUid());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);

        UserBlackDlg dialog = new UserBlackDlg(host, "pest", pestId);
        dialog.show();
        dialog.findViewById(R.id.tv_del).performClick();
        assertFalse(dialog.isShowing());

        // the block request carries no callback, so the list is asked until it shows up
        AtomicReference<JSONArray> blocked = new AtomicReference<>(new JSONArray());
        StandInSession.waitFor(() -> {
            AtomicReference<JSONObject> page = new AtomicReference<>();
            HttpManager.getInstance().listBlock("", 20, StandInSession.into(page));
            JSONArray items = StandInSession.await(page).optJSONObject("data") == null ? new JSONArray()
                    : page.get().optJSONObject("data").optJSONArray("items");
            blocked.set(items == null ? new JSONArray() : items);
            return blocked.get().length() > 0;
        });
        assertEquals(1, blocked.get().length());
        assertEquals(pest.getUser().getUid(), blocked.get().getJSONObject(0).optLong("uid"));
    }
}
