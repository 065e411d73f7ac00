/*
 * Runs the home screen under Robolectric against an ApiServer started through StandInSession and
 * checks its background music. It checks that the music starts with the screen, moves on to the
 * next track, and pauses and resumes from the player panel. It also checks that a music link
 * played through MusicHelper shows and then hides the float view. setUp signs in a fresh user,
 * publishes a post carrying a song, clears the saved theme, binds PlayerService and only then
 * builds MainActivity, waiting until its content pages show; tearDown undoes the screen, the
 * service, the user and the theme. Progress is read from the service, from MusicHelper's static
 * fields and from the current_music preference.
 */
package com.zenvora.yxapp.modules.main.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Background music and music links from the home screen, against the stand-in serving the songs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MusicJobsTest {

    private ApiServer api;
    private Application app;
    private PlayerService service;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        // The nanoTime suffix (below 100000 for a non-negative clock) keeps the user name from
        // clashing with earlier registrations; a clock ending in 1234567 gives listener34567.
        StandInSession.registerAndSignIn(api, "listener" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        // a post with a song: the theme's playlist goes on to it, and its link can be played
        AtomicReference<JSONObject> posted = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineMedium(StandInSession.into(posted), 3, "a song", null, null,
                null, null, null, 0, "s1", "Song One", "Singer", api.baseUrl() + "song/s1", null, null);
        // The default of -1 makes a reply without a code fail, so only an explicit 0 passes.
        assertEquals(0, StandInSession.await(posted).optInt("code", -1));
        // a fresh start: no theme chosen yet, the service plays the app's first theme
        PrefsManager.getInstance().setCurrentTheme(null);
        // The service is bound before the activity is set up, so it already exists when the home
        // screen starts; the test holds it itself, which is why tearDown calls onDestroy by hand.
        service = StandInSession.bindPlayerService();
        screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = screen.get();
        // Waits until the content container is visible, so each test starts from a shown home
        // screen rather than a half-built one.
        StandInSession.waitFor(() -> main.findViewById(R.id.main_fl_content).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        // the screen goes with the test: no picture load of its top bar lands in the next one
        screen.pause().stop().destroy();
        // PrefsManager is reached through getInstance, so the user and theme are cleared here for
        // the next test.
        service.onDestroy();
        PrefsManager.getInstance().setUserInfo(null);
        PrefsManager.getInstance().setCurrentTheme(null);
    }

    private String currentMusic() {
        // Reads the saved track straight from the preferences file; the empty default makes the
        // contains checks fail instead of throwing when nothing is saved.
        return app.getSharedPreferences("com_zenvora_hepi_prefs", 0).getString("current_music", "");
    }

    /** The music saved on (the default) starts with the home screen, and the top bar's music icon turns. */
    @Test
    public void homeStartPlaysTheMusicSavedOnAndTheTopBarShowsIt() {
        View icon = main.findViewById(R.id.main_top_iv_music);
        StandInSession.waitFor(() -> service.isBgmStarted() && icon.getAnimation() != null);
        assertTrue(PrefsManager.getInstance().isMusicToggleState());
        assertTrue(service.isBgmStarted());
        // The value itself is the failure message, so a wrong track shows in the report; it must
        // be an address under the server's files/ path.
        assertTrue(currentMusic(), currentMusic().contains(api.baseUrl() + "files/"));
        assertTrue(icon.getAnimation() != null);
    }

    @Test
    public void themeMusicPlaysMovesOnPausesAndResumes() {
        // the music saved on starts with the home screen: the theme's track (two seconds) may be over already
        StandInSession.waitFor(() -> service.isBgmStarted() && currentMusic().contains("files/"));
        // Either the theme's own track or a song file is accepted, because the two-second theme
        // track may already have handed over.
        assertTrue(currentMusic(), currentMusic().contains("files/theme-night.wav") || currentMusic().contains("files/song-"));
        String first = currentMusic();
        // the track ends after its duration and the pre-loaded next one takes over
        StandInSession.waitFor(() -> !first.equals(currentMusic()));
        assertTrue(currentMusic(), !first.equals(currentMusic()));
        // pause and resume from the player panel the top bar's music button opens
        main.findViewById(R.id.main_top_iv_music).performClick();
        StandInSession.waitFor(() -> main.findViewById(R.id.iv_right) != null);
        main.findViewById(R.id.iv_right).performClick();
        // Pausing is asserted straight after the click with no wait, so it has to take effect
        // synchronously; resuming is waited for below.
        assertFalse(service.isBgmStarted());
        assertFalse(PrefsManager.getInstance().isMusicToggleState());
        // The same right-hand button toggles the music back on.
        main.findViewById(R.id.iv_right).performClick();
        StandInSession.waitFor(service::isBgmStarted);
        assertTrue(service.isBgmStarted());
        assertTrue(PrefsManager.getInstance().isMusicToggleState());
    }

    @Test
    public void musicLinkPlaysInTheFloatViewAndStops() {
        AtomicBoolean completed = new AtomicBoolean();
        // the home screen's music has started: its answer, arriving later, would take over from the link
        StandInSession.waitFor(service::isBgmStarted);
        MusicHelper.play("42", 1, "s1", api.baseUrl() + "files/x.png", 4, 1L, () -> completed.set(true));
        // isFullyPlaying is static on PlayerService, so the link's state is read without the bound
        // instance.
        StandInSession.waitFor(PlayerService::isFullyPlaying);
        assertTrue(PlayerService.isFullyPlaying());
        assertEquals("42", MusicHelper.currentMusicId);
        assertTrue(FloatViewManager.getInstance().isMusicFloatShowing());
        MusicHelper.stop();
        // stop alone is not enough: the test waits for the completion callback given to play, and
        // only then are the float view and currentMusicId checked as cleared.
        StandInSession.waitFor(completed::get);
        assertFalse(MusicHelper.isPlaying());
        assertTrue(completed.get());
        assertFalse(FloatViewManager.getInstance().isMusicFloatShowing());
        assertEquals("", MusicHelper.currentMusicId);
    }
}
