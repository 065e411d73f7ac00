/*
 * Publishes a post as a fresh user, opens TimelineDeleteDlg for that post's id on a bare Activity,
 * and clicks its delete control. The test waits for the dialog's delete listener and then asks the
 * server for the user's own timeline, expecting no items, so both the listener call and the
 * server-side delete are checked.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.mine.view.dialog.TimelineDeleteDlg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Deleting an own post: the confirm sheet deletes it on the server and then tells its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class TimelineDeleteDlgTest {

    @Test
    public void confirmDeletesTheOwnPost() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "poster" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> published = new AtomicReference<>();
        HttpManager.getInstance().publishSimpleTimeline(StandInSession.into(published), 1, "my post", "", "");
        // The id comes from the publish answer's data, the same id the dialog is given.
        long id = StandInSession.await(published).getJSONObject("data").getLong("id");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimelineDeleteDlg dlg = new TimelineDeleteDlg(host, id);
        AtomicBoolean deleted = new AtomicBoolean();
        dlg.setDeleteListener(() -> deleted.set(true));
        dlg.show();
        dlg.findViewById(R.id.tv_del).performClick();
        // waitFor does not fail on timeout, so the assertion on the next line is what reports a
        // listener that was never called.
        StandInSession.waitFor(deleted::get);
        assertEquals(true, deleted.get());

        AtomicReference<JSONObject> mine = new AtomicReference<>();
        HttpManager.getInstance().listMyTimeline("", StandInSession.into(mine));
        // The user has only this one post, so zero items means it was removed.
        assertEquals(0, StandInSession.await(mine).getJSONObject("data").getJSONObject("timelines").getJSONArray("items").length());
    }
}
