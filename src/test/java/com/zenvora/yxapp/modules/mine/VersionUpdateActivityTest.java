/*
 * Tests VersionUpdateActivity.checkUpdate against builds published on the shared ApiServer. With
 * the app's own build published, no activity is started. With a newer one, the update activity is
 * started, its "update" dialog shows the title, and the start control downloads the APK into
 * apkDir while a progress dialog reaches 100. The @After publishes the app's own build again, so
 * other test classes find no update.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.versionupdate.VersionUpdateActivity;
import com.zenvora.yxapp.modules.versionupdate.VersionUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Version update against the builds the stand-in publishes: the app's own shows nothing, a newer one downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class VersionUpdateActivityTest {

    private static final String APP = "com.zenvora.yxapp";

    /** The stand-in's published build is the app's own (142), as for every other test. */
    @After
    public void publishOwnBuild() {
        // start() returns the shared server, so this works even in a test that did not call it.
        StandInSession.start().publishVersion(APP, 142, "0.7.9", "Current", "", new byte[16]);
        VersionUpdateActivity.clearDialogShown();
    }

    @Test
    public void sameVersionShowsNothing() {
        // Called directly as well, because @After runs only after the test; this makes the own
        // build current whatever an earlier test left published.
        publishOwnBuild();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateActivity.checkUpdate();
        // Nothing is expected to happen, so instead of a condition the test runs the looper for
        // 1.5 s of wall time and then checks that no activity was started.
        long end = System.currentTimeMillis() + 1500;
        StandInSession.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsTheDialogAndDownloadsWithProgress() throws Exception {
        ApiServer api = StandInSession.start();
        // 204800 bytes from a Random seeded with 7, the same on every run, for the exact file
        // comparison at the end.
        byte[] apk = new byte[200 * 1024];
        new java.util.Random(7).nextBytes(apk);
        api.publishVersion(APP, 143, "0.8.0", "New version", "Faster feed", apk);
        File saved = new File(VersionUpdateActivity.apkDir, "143.apk");
        // An old 143.apk is removed first, otherwise saved.exists() below could be true before any
        // download.
        saved.delete();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateActivity.checkUpdate();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        StandInSession.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(VersionUpdateActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the started intent, so it gets the same extras checkUpdate
        // put in it.
        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class, started).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("update");
        assertTrue(dialog instanceof VersionUpdateDialog);
        assertEquals("New version", ((TextView) dialog.getView().findViewById(R.id.update_tv_title)).getText().toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.update_tv_start).performClick();
        // the download may be done before the main thread has shown its progress dialog
        StandInSession.waitFor(() -> saved.exists() && ShadowDialog.getLatestDialog().findViewById(R.id.pb) != null);
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.pb);
        StandInSession.waitFor(() -> progress.getProgress() == 100); // the last progress is posted after the file is written
        assertEquals(100, progress.getProgress());
        // The saved file must equal the published bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
