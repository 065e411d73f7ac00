package com.zenvora.yxapp.modules.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.SchemeActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The ways into H5 pages: the settings rows and the hapiapp://h5 link, each loading its page from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class H5EntriesTest {
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        // The name gets the nanosecond clock modulo 100000 as a suffix, so repeated runs against
        // one server rarely reuse a name, though this does not guarantee a unique one.
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
    }

    /** The page the started H5 screen loads. */
    private String loadedPage() {
        // getNextStartedActivity removes the oldest intent the application started. If nothing was
        // started, getComponent on the null result throws and the test fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, and that is when it loads its
        // URL into the WebView.
        H5Activity screen = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        return shadowOf((WebView) screen.findViewById(R.id.h5_web_view)).getLastLoadedUrl();
    }

    @Test
    public void settingRowsOpenTheirPages() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and pages are parallel arrays: tapping rows[i] must open pages[i], so both need the
        // same length and order.
        int[] rows = {R.id.setting_rl_privacy, R.id.setting_rl_rule, R.id.setting_rl_help, R.id.setting_rl_about};
        String[] pages = {"h5/privacy", "h5/rule", "h5/help", "h5/aboutUs"};
        // Each pass taps one row and at once uses up its started intent, so intents never pile up
        // from one row to the next.
        for (int i = 0; i < rows.length; i++) {
            // the rows' listener drops a tap that follows another too closely
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            setting.findViewById(rows[i]).performClick();
            assertEquals(api.baseUrl() + pages[i], loadedPage());
        }
    }

    @Test
    public void h5LinkOpensThePage() {
        String page = api.baseUrl() + "h5/event?id=7";
        // The page URL is percent-encoded into the url parameter so that its own "?id=7" is not
        // read as part of the link's query. The assertion expects the decoded URL to reach
        // H5Activity unchanged.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hapiapp://h5?url=" + Uri.encode(page)));
        view.setClassName(app, SchemeActivity.class.getName());
        Robolectric.buildActivity(SchemeActivity.class, view).setup();
        assertEquals(page, loadedPage());
    }
}
