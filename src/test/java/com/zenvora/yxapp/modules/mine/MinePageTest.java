/*
 * Tests the mine page (third page of MainActivity) and logout from SettingActivity against an
 * ApiServer started through StandInSession, on a 360dp by 2400dp screen. setUp signs in a fresh
 * user and publishes two text posts; each test that needs the page calls openMinePage, which binds
 * PlayerService, builds the home screen, switches the pager and runs the clock. Cards are found in
 * the view tree with card by their text, and media posts get their picture from uploadedPicture,
 * which uploads a file and returns its key and download domain. tearDown destroys the player only
 * when a test opened the page, then clears the signed-in user.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.media.upload.UploadCallback;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.MainContentView;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The mine page (the home screen's third page) and logout from settings, against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class, qualifiers = "w360dp-h2400dp")
public class MinePageTest {
    private ApiServer api;
    private Application app;
    private String name;
    private PlayerService player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        // The nanoTime suffix keeps the name unique across tests; the tests compare the page's
        // nickname against it.
        name = "mine" + System.nanoTime() % 100000;
        StandInSession.registerAndSignIn(api, name);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        // Two posts are published before any screen opens, so the mine page's first load already
        // lists both.
        StandInSession.publish("morning walk");
        StandInSession.publish("evening tea");
    }

    @After
    public void tearDown() {
        // Null in tests that never call openMinePage, such as the logout test.
        if (player != null) {
            player.onDestroy();
        }
        PrefsManager.getInstance().setUserInfo(null);
    }

    /** The home screen as the launcher starts it (PlayerService bound as Android would), on its mine page. */
    private MainActivity openMinePage() {
        // Kept in the player field so tearDown can destroy it.
        player = StandInSession.bindPlayerService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        MainContentView pages = main.findViewById(R.id.main_fl_content);
        StandInSession.waitFor(() -> pages.getVisibility() == View.VISIBLE);
        // Page index 2 is the third page, the mine page.
        pages.setCurrentPage(2);
        // the pager's animated switch runs on the clock
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 50 ms move the main looper's clock on by one second in small slices,
            // so each frame of the switch gets to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return main;
    }

    /** The own post card showing content, or null. */
    private static View card(View view, String content) {
        // A depth-first search of the view tree: a child matches when its id is dynamic_root_view
        // and its tv_signature text equals content, and the first match in child order wins. A
        // view that is not a group, or a tree with no match, gives null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View text = child.findViewById(R.id.tv_signature);
                if (child.getId() == R.id.dynamic_root_view && text != null
                        && content.contentEquals(((TextView) text).getText())) {
                    return child;
                }
                View found = card(child, content);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void minePageShowsOwnProfileAndPosts() {
        MainActivity main = openMinePage();
        View root = main.getWindow().getDecorView();
        // The later post is waited for first; the earlier one is then expected to be in the same
        // load.
        StandInSession.waitFor(() -> card(root, "evening tea") != null);
        View page = root.findViewById(R.id.mine_refresh_layout);
        assertEquals(name, ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertNotNull(card(root, "morning walk"));
        assertNotNull(card(root, "evening tea"));
    }

    /** A finger on the publish entry at the top of the own posts opens the publish screen. */
    @Test
    public void publishEntryOpensThePublishScreen() throws Exception {
        StandInSession.pastTheGuides("first day");
        android.app.Activity mine = openMinePage();
        View root = mine.getWindow().getDecorView();
        StandInSession.waitFor(() -> card(root, "evening tea") != null);
        // a frame drawn, as the device draws one: the pager's switch ends and the list's date header is up
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        StandInSession.touch(mine, root.findViewById(R.id.mine_refresh_layout).findViewById(R.id.publish_bg_iv));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Drains the queue of started activities until one names DynamicUploadActivity, skipping
        // anything else started before it; running out of intents leaves null and fails the
        // assertion below.
        while (next != null && !DynamicUploadActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("publish screen not started", next);
    }

    @Test
    public void deletingAnOwnPostRemovesIt() throws Exception {
        MainActivity main = openMinePage();
        View root = main.getWindow().getDecorView();
        StandInSession.waitFor(() -> card(root, "morning walk") != null);
        card(root, "morning walk").findViewById(R.id.delete_dynamic_iv).performClick();
        // The delete icon opens a confirmation dialog, and the post only goes once its tv_del is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_del).performClick();
        // Waits for the card to leave the list, then checks the other post is untouched.
        StandInSession.waitFor(() -> card(root, "morning walk") == null);
        assertNull(card(root, "morning walk"));
        assertNotNull(card(root, "evening tea"));

        AtomicReference<JSONObject> mine = new AtomicReference<>();
        HttpManager.getInstance().listMyTimeline("", StandInSession.into(mine));
        // Asks the server directly: one of the two setUp posts is left, so the deletion reached
        // the API and not only the page.
        assertEquals(1, StandInSession.await(mine).getJSONObject("data").getJSONObject("timelines")
                .getJSONArray("items").length());
    }

    /** An own video post, tapped on the mine page, plays in the media viewer with its text. */
    @Test
    public void ownVideoOpensInTheViewer() throws Exception {
        AtomicReference<JSONObject> clip = new AtomicReference<>();
        HttpManager.getInstance().publishVideoTimeline(StandInSession.into(clip), "at the pier", -1, null,
                "cover.jpg", api.baseUrl() + "files/pier.mp4", 320, 240, 1.0, 2);
        // The video post must be accepted before the page opens, so the page's first load includes
        // it.
        assertEquals(0, StandInSession.await(clip).getInt("code"));
        View root = openMinePage().getWindow().getDecorView();
        StandInSession.waitFor(() -> card(root, "at the pier") != null);
        // Tapping the card's text opens the viewer as a dialog; the wait covers its asynchronous
        // showing.
        card(root, "at the pier").findViewById(R.id.tv_signature).performClick();
        StandInSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("at the pier", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
        // The media viewer's player is released here because tearDown only destroys PlayerService.
        com.zenvora.yxapp.core.PlayerManager.release();
    }

    /** A one-pixel picture the user uploaded: its upload key and the download domain the upload answered. */
    private String[] uploadedPicture() throws Exception {
        // Written to the app's cache directory so FileUploader reads a real file.
        File file = new File(app.getCacheDir(), "pier.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
        AtomicReference<String> key = new AtomicReference<>();
        AtomicReference<String> domain = new AtomicReference<>();
        // Uploads under the signed-in user's uid; the callback below is the only way the key and
        // domain come back.
        new FileUploader().upload("2", PrefsManager.getInstance().getUserInfo().getUser().getUid(), file, new UploadCallback() {
            @Override
            public void onSuccess(String uploaded, JSONObject json) {
                // The domain is set before the key: the caller polls only the key, so once the key
                // is seen the domain is already there.
                domain.set(json.optJSONObject("data").optString("downloadDomain"));
                key.set(uploaded);
            }
        });
        StandInSession.waitFor(() -> key.get() != null);
        // Index 0 is the upload key and index 1 the download domain.
        return new String[]{key.get(), domain.get()};
    }

    /** A landscape video's cover fills the card's width and loads into it, not only its placeholder. */
    @Test
    public void ownVideoShowsItsCover() throws Exception {
        AtomicReference<JSONObject> clip = new AtomicReference<>();
        HttpManager.getInstance().publishVideoTimeline(StandInSession.into(clip), "at the lake", -1, null,
                uploadedPicture()[0], api.baseUrl() + "files/lake.mp4", 320, 240, 1.0, 2);
        assertEquals(0, StandInSession.await(clip).getInt("code"));
        View root = openMinePage().getWindow().getDecorView();
        StandInSession.waitFor(() -> card(root, "at the lake") != null);
        ImageView cover = card(root, "at the lake").findViewById(R.id.iv_new_video_cover);
        // Loaded means the cover has a width and its drawable is exactly as wide, for example a
        // 300 px view holding a 300 px image, which a placeholder of another size would fail.
        java.util.function.BooleanSupplier loaded = () -> cover.getWidth() > 0 && cover.getDrawable() != null
                && cover.getDrawable().getIntrinsicWidth() == cover.getWidth();
        StandInSession.waitFor(loaded);
        assertTrue("the cover did not load", loaded.getAsBoolean());
    }

    /** A picture post published with its uploaded key: the API answers the key's download address, and the card loads it. */
    @Test
    public void ownPicturePostShowsItsPicture() throws Exception {
        String[] key = uploadedPicture();
        AtomicReference<JSONObject> post = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(post), 1, "harbour lights", -1, key[0], null, null);
        String picture = StandInSession.await(post).getJSONObject("data").getJSONArray("timelineImages").getString(0);
        // The API builds the picture address by joining domain and key with nothing in between, so
        // a domain "d/" and key "k" give "d/k".
        assertEquals(key[1] + key[0], picture);
        View root = openMinePage().getWindow().getDecorView();
        StandInSession.waitFor(() -> card(root, "harbour lights") != null);
        ImageView shown = card(root, "harbour lights").findViewById(R.id.iv_pic_1);
        // The picture loads asynchronously after the card appears, so its drawable is waited for
        // separately.
        StandInSession.waitFor(() -> shown.getDrawable() != null);
        assertNotNull("the card's picture did not load", shown.getDrawable());
    }

    @Test
    public void logoutFromSettingsReturnsToRegistration() {
        // Settings is built on its own, without the home screen, so no player is bound and
        // tearDown skips it.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_rl_logout).performClick();
        // The logout row opens a confirmation dialog; tv_exit confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        StandInSession.waitFor(setting::isFinishing);
        assertTrue(setting.isFinishing());
        // Logging out clears the stored user, which tearDown would otherwise do.
        assertNull(PrefsManager.getInstance().getUserInfo());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Same draining of started activities as for the publish screen, here looking for
        // RegistActivity.
        while (next != null && !RegistActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("registration not started", next);
    }
}
