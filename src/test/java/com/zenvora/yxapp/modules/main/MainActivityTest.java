package com.zenvora.yxapp.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.SchemeActivity;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.LinkupForMeListActivity;
import com.zenvora.yxapp.modules.login.LoginAlertActivity;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.modules.login.view.dialog.LoginProtectGuideDialog;
import com.zenvora.yxapp.modules.login.view.fragment.RegistSelectLoginTypeFragment;
import com.zenvora.yxapp.modules.main.adapter.TimelineContentAdapter;
import com.zenvora.yxapp.modules.main.adapter.TimelineWrapperAdapter;
import com.zenvora.yxapp.modules.main.view.ResonanceActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's start through the launcher MainActivity (and SchemeActivity's links), against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MainActivityTest {

    private Application app;
    private ApiServer api;
    private PlayerService player;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        PrefsManager.getInstance().setUserInfo(null);
        GuideManager.release();
        player = StandInSession.bindPlayerService();
    }

    /**
     * Screens, their bus subscribers and the player service don't outlive the test, nor do their
     * requests: an answer landing in the next test would have the old feed save its ids there.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        player.onDestroy();
        waitFor(() -> HttpManager.client.dispatcher().runningCallsCount() == 0);
        GuideManager.release();
        PrefsManager.getInstance().setUserInfo(null);
        PrefsManager.getInstance().setCurrentTheme(null);
    }

    private <T extends android.app.Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The launcher started with the reader's saved token, once the feed shows the post. */
    private MainActivity feedShowing(String post) {
        MainActivity main = launch(MainActivity.class, launcher());
        waitFor(() -> shows(main, post));
        assertTrue(shows(main, post));
        return main;
    }

    /** Runs the main looper, its clock going with real time (the splash waits a second), until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        StandInSession.waitOnTheClock(done, 20000);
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

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean shows(android.app.Activity activity, String text) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out.contains(text);
    }

    private static View findCardView(View view, int id, String content) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.findViewById(R.id.tv_signature) != null && child.findViewById(R.id.like_svg) != null
                        && content.contentEquals(((TextView) child.findViewById(R.id.tv_signature)).getText())) {
                    return child.findViewById(id);
                }
                View found = findCardView(child, id, content);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int indexOf(TimelineContentAdapter cards, String content) {
        List<TimelineBean> list = cards.getTimelines();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (content.equals(list.get(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    /** An author with posts on the stand-in, then a reader signed in whose token the app saved. */
    private MyUserInfo[] authorAndReader(String... posts) throws Exception {
        MyUserInfo author = StandInSession.registerAndSignIn(api, "author" + System.nanoTime() % 100000);
        for (String post : posts) {
            StandInSession.publish(post);
        }
        MyUserInfo reader = StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        return new MyUserInfo[]{author, reader};
    }

    @Test
    public void firstStartWithoutTokenShowsConsentThenLogin() {
        MainActivity main = launch(MainActivity.class, launcher());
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
        RegistActivity screen = launch(RegistActivity.class, regist);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.regist_fl_content)
                instanceof RegistSelectLoginTypeFragment);
    }

    @Test
    public void topBarSettingsOpensSettings() throws Exception {
        authorAndReader();
        MainActivity main = launch(MainActivity.class, launcher());
        waitFor(() -> main.findViewById(R.id.main_fl_content).getVisibility() == View.VISIBLE);
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.iv_setting).performClick();
        nextStarted(SettingActivity.class);
    }

    /** SchemeActivity hands the link's extras to MainActivity, which opens the screen for its type. */
    private Intent routeThroughMain(String link, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setClassName(app, SchemeActivity.class.getName());
        SchemeActivity scheme = launch(SchemeActivity.class, view);
        Intent main = nextStarted(MainActivity.class);
        assertTrue(scheme.isFinishing());
        assertEquals(type, main.getStringExtra("type"));
        launch(MainActivity.class, main);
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

    /**
     * The saved token's feed, a pull to refresh and "want to meet". The author's six posts fill the
     * reader's first page whatever earlier tests left on the shared stand-in, so the presenter's rules
     * for short pages (a second load, or a pull going to the server) don't come into play: the pull
     * drops the cards read, and the card that comes up next loads the newest posts.
     */
    @Test
    public void savedTokenShowsFeedRefreshesAndWantsToMeet() throws Exception {
        MyUserInfo[] users = authorAndReader("p1", "p2", "p3", "p4", "p5", "first light over the bay");
        // no guide over the feed: the reader chose interests and posted on an earlier start
        StandInSession.pastTheGuides("reader's first post");
        MainActivity main = feedShowing("first light over the bay");
        // the server's theme, the first one the app takes, shows its picture behind the home screen
        waitFor(() -> ((ImageView) main.findViewById(R.id.iv_bg)).getDrawable() != null);
        assertNotNull(((ImageView) main.findViewById(R.id.iv_bg)).getDrawable());
        ViewPager2 pager = main.findViewById(R.id.vp2_main_content);
        TimelineContentAdapter cards = (TimelineContentAdapter) pager.getAdapter();
        // reading on to the second card records the first as read
        pager.setCurrentItem(1, true);
        waitFor(() -> shows(main, "p5") && idle(main));
        // each card attached asks the feed for more: it hands over only the posts not served yet
        assertTrue(eachOnce(cards));

        // a new post, then a pull to refresh: the cards read go, the new post comes in
        StandInSession.signIn(users[0]);
        StandInSession.publish("tide is out");
        StandInSession.signIn(users[1]);
        // a pull is ignored while the header still closes, and a load asked for while one runs is dropped
        waitFor(() -> idle(main));
        assertFalse(cards.isRecentIdsFew());
        assertTrue(refreshLayout(main).autoRefresh());
        waitFor(() -> indexOf(cards, "tide is out") >= 0);
        assertEquals("p4", cards.getTimelines().get(0).getContent());
        int index = indexOf(cards, "tide is out");
        assertTrue(index >= 0);
        pager.setCurrentItem(index, false);
        waitFor(() -> shows(main, "tide is out"));
        assertTrue(eachOnce(cards));

        // a finger on the card's like (want to meet) reaches the author, once the pull's header has closed and the
        // pager has come to rest (until then they take the touches)
        waitFor(() -> idle(main) && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        long post = cards.getTimelines().get(indexOf(cards, "tide is out")).getId();
        StandInSession.touch(main, findCardView(main.getWindow().getDecorView(), R.id.like_svg, "tide is out"));
        waitFor(() -> wantsToMeet(post));
        assertTrue(wantsToMeet(post));
    }

    /** Every card read, a pull with nothing new on the server keeps the cards. */
    @Test
    public void pullWithNothingNewKeepsTheCards() throws Exception {
        MyUserInfo reader = StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        api.callAs(reader.getToken(), "api/timeline/home", "pageSize", "10000"); // earlier posts, read on another phone
        StandInSession.registerAndSignIn(api, "author" + System.nanoTime() % 100000);
        for (String post : new String[]{"r1", "r2", "r3"}) {
            StandInSession.publish(post);
        }
        StandInSession.signIn(reader);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        MainActivity main = feedShowing("r3");
        ViewPager2 pager = main.findViewById(R.id.vp2_main_content);
        pager.setCurrentItem(2, true);
        waitFor(() -> shows(main, "r1") && idle(main));
        assertTrue(refreshLayout(main).autoRefresh());
        waitFor(() -> refreshLayout(main).getState() == RefreshState.Refreshing);
        waitFor(() -> idle(main));
        assertEquals(3, pager.getAdapter().getItemCount());
    }

    /** A card's author opens their posts, the card its detail, its place and topic the related posts. */
    @Test
    public void cardOpensAuthorDetailAndRelatedPosts() throws Exception {
        MyUserInfo author = StandInSession.registerAndSignIn(api, "author" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), 2, "harbour at dusk", -1, null, null, "Harbour Town");
        assertEquals(0, StandInSession.await(answer).optInt("code", -1));
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        View card = feedShowing("harbour at dusk").getWindow().getDecorView();
        shadowOf(app).clearNextStartedActivities();

        findCardView(card, R.id.main_content_rl_info, "harbour at dusk").performClick();
        assertEquals(author.getUser().getUid(), nextStarted(DynamicListActivity.class).getLongExtra("uid", -1));
        findCardView(card, R.id.tv_signature, "harbour at dusk").performClick();
        TimelineBean detail = nextStarted(DynamicDetailActivity.class).getParcelableExtra("data");
        assertEquals("harbour at dusk", detail.getContent());
        findCardView(card, R.id.main_content_position_tv, "harbour at dusk").performClick();
        assertEquals(0, nextStarted(RelateDynamicListActivity.class).getIntExtra("type", -1));
        findCardView(card, R.id.ll_publish, "harbour at dusk").performClick();
        assertEquals(1, nextStarted(RelateDynamicListActivity.class).getIntExtra("type", -1));
    }

    /** A music card's play button plays its song in the float view, and it goes on playing. */
    @Test
    public void musicCardPlaysItsSong() throws Exception {
        StandInSession.registerAndSignIn(api, "singer" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineMedium(StandInSession.into(answer), 3, "a song for you", null, null,
                null, null, null, 0, "s1", "Song One", "Singer", api.baseUrl() + "song/s1", null, null);
        assertEquals(0, StandInSession.await(answer).optInt("code", -1));
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        View card = feedShowing("a song for you").getWindow().getDecorView();
        // the home screen's music has started: its answer, arriving later, would take over from the link
        waitFor(player::isBgmStarted);
        findCardView(card, R.id.music_play_container, "a song for you").performClick();
        // the song's address comes back and the player takes it; the looper runs what follows
        waitFor(() -> PlayerService.isFullyPlaying() || !PlayerService.isMusicPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerService.isFullyPlaying());
        assertTrue(FloatViewManager.getInstance().isMusicFloatShowing());
    }

    /** A picture card's pictures open full screen in the media viewer. */
    @Test
    public void pictureCardOpensItsPictures() throws Exception {
        StandInSession.registerAndSignIn(api, "painter" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), 1, "two sketches", -1, "a.png,b.png", null, null);
        assertEquals(0, StandInSession.await(answer).optInt("code", -1));
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        View card = feedShowing("two sketches").getWindow().getDecorView();

        findCardView(card, R.id.rl_pic, "two sketches").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("two sketches", ((TextView) viewer.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_index_indicator)).getText().toString());
    }

    /**
     * A new user's guide: interests picked and saved to the stand-in, then the main guide's tip, then
     * a theme from the music panel becomes the background and its music.
     */
    @Test
    public void guideSavesInterestsShowsTipAndChangesTheme() throws Exception {
        String name = "newcomer" + System.nanoTime() % 100000;
        StandInSession.registerAndSignIn(api, name);
        // registration's last step: the profile completed (the theme's music follows only then)
        AtomicReference<JSONObject> done = new AtomicReference<>();
        HttpManager.getInstance().perfectProfile(StandInSession.into(done), name, "", 2, "", 631152000000L, false);
        assertEquals(0, StandInSession.await(done).optInt("code", -1));
        PrefsManager.getInstance().setProtectGuideVersion(0);
        MainActivity main = launch(MainActivity.class, launcher());
        waitFor(() -> main.findViewById(R.id.rv_tags) != null && shows(main, "Jazz"));
        View guide = main.findViewById(R.id.rv_tags).getRootView();
        findText(guide, "Jazz").performClick();
        main.findViewById(R.id.btn_done).performClick();
        String tip = main.getString(R.string.main_guide_title1);
        waitFor(() -> shows(main, tip));
        assertTrue(shows(main, tip));
        AtomicReference<JSONObject> me = new AtomicReference<>();
        HttpManager.getInstance().verifyToken(StandInSession.into(me));
        assertTrue(StandInSession.await(me).getJSONObject("data").getJSONObject("user").getJSONObject("meta").getBoolean("hasInterest"));

        // the music button plays the theme music; pressed again it opens the theme panel
        main.findViewById(R.id.main_top_iv_music).performClick();
        waitFor(player::isBgmStarted);
        main.findViewById(R.id.main_top_iv_music).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "Rain") != null);
        ((View) findText(main.getWindow().getDecorView(), "Rain").getParent()).performClick();
        assertEquals("Rain", PrefsManager.getInstance().getCurrentTheme().getName());
        waitFor(() -> currentMusic().contains("theme-rain"));
        assertTrue(currentMusic(), currentMusic().contains("theme-rain"));
    }

    /** The resonance entrance pages through the stand-in's recommendations; a page seen is not recommended again. */
    @Test
    public void resonanceShowsRecommendationsAndReportsThoseSeen() throws Exception {
        authorAndReader("seen second", "seen first");
        MainActivity main = feedShowing("seen first");
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.resonance_entrance_container).performClick();
        ResonanceActivity screen = launch(ResonanceActivity.class, nextStarted(ResonanceActivity.class));
        waitFor(() -> shows(screen, "seen first"));
        assertTrue(recommended("seen first"));
        ((ViewPager2) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> !recommended("seen second"));
        assertFalse(recommended("seen second"));
        assertTrue(((TextView) screen.findViewById(R.id.title_tv)).getText().toString().startsWith("02 / "));
    }

    /** A page of recommendations is a round closed by its mark card; past the card the next page's round shows. */
    @Test
    public void resonanceRoundPastItsMarkCardBringsTheNextPage() throws Exception {
        String[] posts = new String[21];
        for (int i = 0; i < posts.length; i++) {
            posts[i] = "round post " + i;
        }
        authorAndReader(posts);
        ResonanceActivity screen = launch(ResonanceActivity.class, new Intent(app, ResonanceActivity.class));
        ViewPager2 pager = screen.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getItemCount() == 21); // the newest twenty, then the mark card
        pager.setCurrentItem(19, false);
        waitFor(() -> pager.getAdapter().getItemCount() > 21);
        pager.setCurrentItem(21, false);
        waitFor(() -> pager.getCurrentItem() == 0 && shows(screen, "round post 0"));
        assertEquals(3, pager.getAdapter().getItemViewType(pager.getAdapter().getItemCount() - 1));
    }

    /** Past the mark card the next round's pages count from its first again: its second page is reported seen. */
    @Test
    public void resonanceNextRoundReportsItsPagesSeen() throws Exception {
        String[] posts = new String[22];
        for (int i = 0; i < posts.length; i++) {
            posts[i] = "next round " + i;
        }
        authorAndReader(posts);
        ResonanceActivity screen = launch(ResonanceActivity.class, new Intent(app, ResonanceActivity.class));
        ViewPager2 pager = screen.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getItemCount() == 21);
        pager.setCurrentItem(19, false);
        waitFor(() -> pager.getAdapter().getItemCount() > 21);
        pager.setCurrentItem(21, false);
        waitFor(() -> pager.getCurrentItem() == 0 && shows(screen, "next round 1"));
        pager.setCurrentItem(1, false);
        waitFor(() -> !recommended("next round 0"));
        assertFalse(recommended("next round 0"));
    }

    /**
     * The last resonance card asks whether the recommendations were good: a finger on its like, and on the next
     * round's card on its dislike, reaches the stand-in for that page.
     */
    @Test
    public void resonanceMarkCardSendsTheVerdict() throws Exception {
        MyUserInfo reader = authorAndReader("a calm sea")[1];
        String uid = String.valueOf(reader.getUser().getUid());
        for (int icon : new int[]{R.id.icon_like_iv, R.id.icon_dislike_iv}) {
            ResonanceActivity screen = launch(ResonanceActivity.class, new Intent(app, ResonanceActivity.class));
            ViewPager2 pager = screen.findViewById(R.id.view_pager);
            waitFor(() -> pager.getAdapter().getItemViewType(pager.getAdapter().getItemCount() - 1) == 3);
            int last = pager.getAdapter().getItemCount() - 1;
            pager.setCurrentItem(last, false);
            RecyclerView cards = (RecyclerView) pager.getChildAt(0);
            waitFor(() -> cards.findViewHolderForAdapterPosition(last) != null);

            StandInSession.touch(screen, cards.findViewHolderForAdapterPosition(last).itemView.findViewById(icon));
            int given = icon == R.id.icon_like_iv ? 1 : 2;
            waitFor(() -> api.recommendFeedbackOf(uid).size() == given);
        }
        assertEquals(java.util.Arrays.asList(true, false), api.recommendFeedbackOf(uid));
    }

    /** A resonance card shows its author and post on the page, and a finger on its "Say something…" opens the reply bar. */
    @Test
    public void resonanceCardHintOpensTheReplyBar() throws Exception {
        authorAndReader("rain on the tin roof");
        ResonanceActivity screen = launch(ResonanceActivity.class, new Intent(app, ResonanceActivity.class));
        waitFor(() -> shows(screen, "rain on the tin roof"));
        View card = ((RecyclerView) ((ViewPager2) screen.findViewById(R.id.view_pager)).getChildAt(0)).getChildAt(0);
        assertTrue(card.findViewById(R.id.tv_signature).getGlobalVisibleRect(new android.graphics.Rect()));
        StandInSession.touch(screen, card.findViewById(R.id.comment_tv));
        waitFor(() -> screen.findViewById(R.id.chat_rl_bottom).isShown());
        assertTrue(screen.findViewById(R.id.chat_rl_bottom).isShown());
    }

    /** A resonance card on the screen follows the player: the post the player starts shows as playing. */
    @Test
    public void resonanceCardFollowsThePlayer() throws Exception {
        authorAndReader("humming along");
        ResonanceActivity screen = launch(ResonanceActivity.class, new Intent(app, ResonanceActivity.class));
        waitFor(() -> shows(screen, "humming along"));
        RecyclerView cards = (RecyclerView) ((ViewPager2) screen.findViewById(R.id.view_pager)).getChildAt(0);
        TimelineBean post = ((TimelineWrapperAdapter) cards.getAdapter()).getContentWrapper(0).getTimelineBean();
        MusicHelper.currentMusicId = String.valueOf(post.getId());
        try {
            RxBusHelper.post2(new EventMessage(106, MusicHelper.currentMusicId));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cards.getChildAt(0).findViewById(R.id.music_status_iv).isSelected());
        } finally {
            MusicHelper.currentMusicId = "";
        }
    }

    private static boolean recommended(String content) {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        HttpManager.getInstance().listRecommendTimeline("", StandInSession.into(page));
        return StandInSession.await(page).toString().contains("\"content\":\"" + content + "\"");
    }

    private String currentMusic() {
        return app.getSharedPreferences("com_zenvora_hepi_prefs", 0).getString("current_music", "");
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SmartRefreshLayout refreshLayout(MainActivity main) {
        View view = main.findViewById(R.id.vp2_main_content);
        while (!(view instanceof SmartRefreshLayout)) {
            view = (View) view.getParent();
        }
        return (SmartRefreshLayout) view;
    }

    /** No pull under way and no request out. */
    private static boolean idle(MainActivity main) {
        return refreshLayout(main).getState() == RefreshState.None
                && HttpManager.client.dispatcher().runningCallsCount() == 0;
    }

    /** The feed holds each post once. */
    private static boolean eachOnce(TimelineContentAdapter cards) {
        return cards.getTimelines().stream().map(TimelineBean::getId).distinct().count() == cards.getItemCount();
    }

    /** The stand-in marks the reader as wanting to meet the author of that post. */
    private static boolean wantsToMeet(long post) {
        AtomicReference<JSONObject> info = new AtomicReference<>();
        HttpManager.getInstance().getTimelineInfo(StandInSession.into(info), post);
        return StandInSession.await(info).optJSONObject("data").optBoolean("wantMeet");
    }
}
