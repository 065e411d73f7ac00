package com.zenvora.yxapp.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.HepiApplication;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.SchemeActivity;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.LinkupForMeListActivity;
import com.zenvora.yxapp.modules.login.LoginAlertActivity;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.modules.login.view.dialog.LoginProtectGuideDialog;
import com.zenvora.yxapp.modules.login.view.fragment.RegistSelectLoginTypeFragment;
import com.zenvora.yxapp.modules.main.adapter.TimelineContentAdapter;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The app's start through the launcher MainActivity (and SchemeActivity's links), against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MainActivityTest {

    private Application app;
    private ApiServer api;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        PrefsManager.getInstance().setUserInfo(null);
        // the host's part of bindService, which Robolectric leaves to the test
        Intent player = new Intent(app, PlayerService.class);
        PlayerService service = Robolectric.buildService(PlayerService.class, player).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, PlayerService.class), service.onBind(player));
    }

    @After
    public void tearDown() {
        PrefsManager.getInstance().setUserInfo(null);
    }

    /** Runs the main looper, its clock going with real time (the splash waits a second), until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        waitFor(done, 20000);
    }

    private static void waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next screen some screen started, once it is there. */
    private Intent nextStarted(Class<?> expected) {
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                seen.add(i);
            }
            for (Intent s : seen) {
                if (s.getComponent() != null && s.getComponent().getClassName().equals(expected.getName())) {
                    return true;
                }
            }
            return false;
        });
        for (Intent s : seen) {
            assertTrue("kicked to " + s, !LoginAlertActivity.class.getName().equals(s.getComponent().getClassName()));
            if (s.getComponent().getClassName().equals(expected.getName())) {
                return s;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not started, only " + seen);
    }

    /** An author with posts on the stand-in, then a reader signed in whose token the app saved. */
    private MyUserInfo[] authorAndReader(String... posts) throws Exception {
        MyUserInfo author = StandInSession.registerAndSignIn(api, "author" + System.nanoTime() % 100000);
        for (String post : posts) {
            publish(post);
        }
        MyUserInfo reader = StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        return new MyUserInfo[]{author, reader};
    }

    private static void publish(String content) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), 1, content, -1, null, null, null);
        assertEquals(0, StandInSession.await(answer).optInt("code", -1));
    }

    @Test
    public void firstStartWithoutTokenShowsConsentThenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        AtomicReference<LoginProtectGuideDialog> consent = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof LoginProtectGuideDialog && c.getView() != null) {
                        consent.set((LoginProtectGuideDialog) c);
                    }
                }
            }
            return consent.get() != null;
        });
        assertNotNull("no consent dialog on the splash", consent.get());
        // nothing signed-in went out during the splash: no kick
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        consent.get().getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(PrefsManager.getInstance().hasProtectGuideVersion());
        Intent regist = nextStarted(RegistActivity.class);
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class, regist).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.regist_fl_content)
                instanceof RegistSelectLoginTypeFragment);
    }

    @Test
    public void topBarSettingsOpensSettings() throws Exception {
        authorAndReader();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        waitFor(() -> main.findViewById(R.id.main_fl_content).getVisibility() == View.VISIBLE);
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.iv_setting).performClick();
        nextStarted(SettingActivity.class);
    }

    /** SchemeActivity hands the link's extras to MainActivity, which opens the screen for its type. */
    private Intent routeThroughMain(String link, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setClassName(app, SchemeActivity.class.getName());
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        Intent main = nextStarted(MainActivity.class);
        assertTrue(scheme.isFinishing());
        assertEquals(type, main.getStringExtra("type"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        return main;
    }

    @Test
    public void deepLinksRouteThroughMain() throws Exception {
        MyUserInfo[] users = authorAndReader();
        routeThroughMain("hapiapp://link_up_list", "link_up_list");
        nextStarted(LinkupForMeListActivity.class);

        long author = users[0].getUser().getUid();
        routeThroughMain("hapiapp://main?uid=" + author + "&name=Ann", "im");
        assertEquals(author, nextStarted(ChatActivity.class).getLongExtra("chatID", -1));
    }
}
