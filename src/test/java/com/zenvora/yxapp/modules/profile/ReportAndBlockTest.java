package com.zenvora.yxapp.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.dialog.NoFilterDlg;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.profile.activity.UserReportActivity;
import com.zenvora.yxapp.modules.profile.view.dialog.UserOperationDialog;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.modules.profile.view.dialog.UserBlackDlg;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The user menu's quick report (a reason picked in the sheet), block, post visibility and no-filter switch, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class ReportAndBlockTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = StandInSession.start();
    }

    /** Registers the user the test acts on, then signs in as a new user of its own. */
    private MyUserInfo otherThanMe(String name) throws Exception {
        MyUserInfo other = StandInSession.registerAndSignIn(api, name + System.nanoTime() % 100000);
        // The sign-in order matters: the last sign-in is the session, so the target stays a
        // separate account that "me" acts on.
        StandInSession.registerAndSignIn(api, "me" + System.nanoTime() % 100000);
        return other;
    }

    private static AppCompatActivity dialogHost() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Dialogs built on this host take the app's theme instead of the default one.
        host.setTheme(R.style.AppTheme);
        return host;
    }

    @Test
    public void pickingAReasonReportsTheUser() throws Exception {
        String targetId = String.valueOf(otherThanMe("rude").getUser().getUid());

        // The dialog gets report type 1 and the target's id as a string.
        UserReportDlg dialog = new UserReportDlg(dialogHost(), 1, targetId, "rude");
        dialog.show();
        // tv_ad is a reason row in the sheet, and one tap on it sends the report.
        dialog.findViewById(R.id.tv_ad).performClick();

        StandInSession.waitFor(() -> !api.reportsAbout(targetId).isEmpty());
        List<String> reports = api.reportsAbout(targetId);
        assertEquals(1, reports.size());
        // type 1 (a user), reason 3 (advertising)
        assertTrue(reports.get(0), reports.get(0).startsWith("1/3/"));
        // Sending the report also closes the sheet.
        assertFalse(dialog.isShowing());
    }

    /** The full report form: a reason picked in its grid and the words typed go to the stand-in. */
    @Test
    public void fullReportFormSendsReasonAndDescription() throws Exception {
        String targetId = String.valueOf(otherThanMe("loud").getUser().getUid());
        // report_type and report_target are the extras the form reads to know what it reports.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class)
                .putExtra("report_type", 1).putExtra("report_target", targetId);
        UserReportActivity form = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        RecyclerView reasons = form.findViewById(R.id.rv_violation);
        // Four reason rows are expected before any row is touched.
        StandInSession.waitFor(() -> reasons.getChildCount() == 4);

        StandInSession.enableBoundClicks();
        // Row index 1 is the second reason in the grid.
        reasons.getChildAt(1).findViewById(R.id.tv_violation_name).performClick();
        ((TextView) form.findViewById(R.id.edt_violation)).setText("shouts at night");
        StandInSession.enableBoundClicks();
        form.findViewById(R.id.tv_right).performClick();

        StandInSession.waitFor(() -> !api.reportsAbout(targetId).isEmpty());
        // type 1 (a user), reason 2 (harassment)
        assertEquals(java.util.Collections.singletonList("1/2/shouts at night"), api.reportsAbout(targetId));
    }

    @Test
    public void confirmingBlocksTheUser() throws Exception {
        MyUserInfo pest = otherThanMe("pest");
        String pestId = String.valueOf(pest.getUser().getUid());

        UserBlackDlg dialog = new UserBlackDlg(dialogHost(), "pest", pestId);
        dialog.show();
        // tv_del confirms the block, and the dialog closes at once.
        dialog.findViewById(R.id.tv_del).performClick();
        assertFalse(dialog.isShowing());

        // the block request carries no callback, so the list is asked until it shows up
        AtomicReference<JSONArray> blocked = new AtomicReference<>(new JSONArray());
        // Each round sends a new listBlock request and waits for its reply. A reply without data
        // or items counts as an empty list, so the loop ends only once an entry shows up.
        StandInSession.waitFor(() -> {
            AtomicReference<JSONObject> page = new AtomicReference<>();
            HttpManager.getInstance().listBlock("", 20, StandInSession.into(page));
            JSONArray items = StandInSession.await(page).optJSONObject("data") == null ? new JSONArray()
                    : page.get().optJSONObject("data").optJSONArray("items");
            blocked.set(items == null ? new JSONArray() : items);
            return blocked.get().length() > 0;
        });
        assertEquals(1, blocked.get().length());
        // The one entry's uid must be the blocked user's uid.
        assertEquals(pest.getUser().getUid(), blocked.get().getJSONObject(0).optLong("uid"));
    }
    /** From another user's profile menu: hide my posts from them; from a chat's block notice: stop filtering them. */
    @Test
    public void menuHidesMyPostsAndNoticeStopsFiltering() throws Exception {
        long other = otherThanMe("neighbour").getUser().getUid();
        Application app = RuntimeEnvironment.getApplication();
        // start queues an intent on the application, which is taken back to build the other user's
        // profile screen.
        DynamicListActivity.start(app, other);
        ActivityController<DynamicListActivity> screen = Robolectric.buildActivity(DynamicListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        DynamicListActivity profile = screen.get();

        // iv_right opens the user menu as a dialog.
        profile.findViewById(R.id.iv_right).performClick();
        StandInSession.enableBoundClicks();
        // Waits until the latest dialog is the menu. An older dialog would fail the instanceof
        // test.
        StandInSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserOperationDialog);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.block_mine_dynamic_ll).performClick();
        StandInSession.waitFor(() -> !menu.isShowing());
        // The pair of flags shows that only one direction changed: canSeeMe turns false while
        // canSeeHe stays true.
        JSONObject permission = answer(cb -> HttpManager.getInstance().getPermissionInfo(other, cb)).getJSONObject("data");
        assertFalse(permission.getBoolean("canSeeMe"));
        assertTrue(permission.getBoolean("canSeeHe"));

        new NoFilterDlg(profile, String.valueOf(other)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // the chat with them is marked (the key is my uid followed by theirs)
        assertTrue(PrefsManager.getInstance().isConversationBlocked(PrefsManager.getInstance().getUid2() + String.valueOf(other)));
        // The server update is polled through the profile reply's JSON text, and then the flag is
        // read as a boolean.
        StandInSession.waitFor(() -> answer(cb -> HttpManager.getInstance().getProfileInfo(cb, other))
                .toString().contains("\"noFilter\":true"));
        assertTrue(answer(cb -> HttpManager.getInstance().getProfileInfo(cb, other)).getJSONObject("data").getBoolean("noFilter"));
        // Ends the profile screen's lifecycle so it does no more work after the test.
        screen.pause().stop().destroy();
    }

    /**
     * Turns a callback-style HttpManager call into a blocking one. The call receives a callback
     * that stores its reply, and await hands that reply back.
     */
    private static JSONObject answer(java.util.function.Consumer<com.zenvora.yxapp.app.net.ApiCallback> call) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        call.accept(StandInSession.into(result));
        return StandInSession.await(result);
    }
}
