/*
 * Robolectric tests that drive the app's random match, matched voice chat and friend voice call
 * flows against an ApiServer started fresh for each test and one ImServer shared by the whole
 * class. setUp grants the microphone permission and binds PlayerService, whose current match chat
 * most tests assert on. tearDown closes every screen the test built, newest first, resets the
 * singletons and signs out. Helpers switch which user HttpManager acts as and wait for the
 * server's answers. Robolectric records the activities the app starts without launching them, so
 * tests pick up each started Intent and build that screen themselves before going on.
 */
package com.zenvora.yxapp.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.modules.main.view.VoiceCallMicActivity;
import com.zenvora.yxapp.modules.main.view.dialog.VoiceCallDialog;
import com.zenvora.yxapp.modules.main.view.dialog.WantMeetDlg;
import com.zenvora.yxapp.modules.main.view.fragment.ChatListFragment;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.widget.dialog.DialogManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.MicFloatView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Random match from the home screen and the matched voice chat, against the stand-in API and IM servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MatchChatTest {

    /**
     * Static so that it outlives each test: it is started by the first setUp with that test's
     * ApiServer, reused by later tests, and stopped and cleared in stopServer.
     */
    private static ImServer im;
    private Application app;
    private ApiServer api;
    private PlayerService service;
    /**
     * Every controller made through build(), in creation order, so tearDown can close them in
     * reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        // Only the first test of the class starts the IM server; later tests keep the running one
        // even though api is new.
        if (im == null) {
            im = ImServer.start(api);
        }
        // Granted before any screen is built, so code that checks for RECORD_AUDIO finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = StandInSession.bindPlayerService();
    }

    @After
    public void tearDown() {
        // Posted main-thread work runs first, so nothing queued by the test fires against screens
        // already closed.
        ShadowLooper.idleMainLooper();
        // Android takes down the screens the test opened, the newest first, and their timers with them
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        // These managers are process-wide singletons that keep state from one test to the next, so
        // the current float view and dialog are dropped here.
        FloatViewManager.getInstance().destroyCurrent();
        DialogManager.getInstance().destroyCurrent();
        service.stopMatchAndVoice();
        // as Android ends a service once its screens are gone: its music must not go on calling the API
        service.onDestroy();
        NettyClient.getInstance().close();
        // Clears the signed-in user, so the next test starts signed out.
        PrefsManager.getInstance().setUserInfo(null);
    }

    @AfterClass
    public static void stopServer() {
        im.stop();
        im = null;
    }

    /**
     * Every screen a test opens should come through here; otherwise tearDown cannot close it.
     */
    private <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller;
    }

    /** Runs the main looper, its clock moving on as the wall clock does, until done holds. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        StandInSession.waitOnTheClock(done, 15000);
    }

    private static String uid(MyUserInfo user) {
        // The IM server looks users up by their uid as a string.
        return String.valueOf(user.getUser().getUid());
    }

    /** user asks the stand-in for a match as the app's match call does. */
    private static JSONObject match(MyUserInfo user) throws Exception {
        // signIn changes which user every later HttpManager call acts as; the caller stays signed
        // in as user after this returns.
        StandInSession.signIn(user);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().match(StandInSession.into(answer), false);
        // Blocks until the callback has stored the server's JSON answer.
        return StandInSession.await(answer);
    }

    /**
     * getNextStartedActivity consumes each intent, so every pass drains all of them into seen. One
     * pass can drain the intents of two screens at once, so a test passes the same seen list to
     * successive calls, for example MatchActivity and then MicActivity, and the second call still
     * finds its intent.
     */
    private Intent nextStarted(Class<?> cls, List<Intent> seen) throws InterruptedException {
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                seen.add(i);
            }
            return seen.stream().anyMatch(s -> s.getComponent() != null
                    && s.getComponent().getClassName().equals(cls.getName()));
        });
        // The first intent in seen for cls is returned, so an older intent for the same class left
        // in a shared list is found before a newer one.
        for (Intent s : seen) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
                return s;
            }
        }
        // The failure message lists every intent seen and the latest toast, which usually shows
        // why the expected screen never opened.
        throw new AssertionError(cls.getSimpleName() + " not started, only " + seen + ", toast: "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search through the fragments and each one's child fragments. A ChatListFragment
     * is returned only once its view exists, so callers can look views up inside it; null when
     * none is found.
     */
    private static ChatListFragment chatList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ChatListFragment && f.getView() != null) {
                return (ChatListFragment) f;
            }
            ChatListFragment inner = chatList(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The home screen of a signed-in user on its room list, online on the IM server. */
    private ActivityController<MainActivity> home(MyUserInfo me) throws Exception {
        StandInSession.pastTheGuides("hi");
        // The "type" extra opens the launch screen on its room list tab.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("type", "audio_group_list");
        ActivityController<MainActivity> home = build(MainActivity.class, launch).setup();
        // Both must hold: the client has logged in to the IM server and the room list fragment has
        // its view.
        waitFor(() -> im.isOnline(uid(me)) && chatList(home.get().getSupportFragmentManager()) != null);
        assertTrue("not online on the IM server", im.isOnline(uid(me)));
        return home;
    }

    /** The home screen as in home(me); taps quick match there. */
    private MainActivity tapQuickMatch(MyUserInfo me) throws Exception {
        MainActivity main = home(me).get();
        tapHeader(main);
        return main;
    }

    /** The quick-match header of the room list. */
    private static void tapHeader(MainActivity main) {
        // Fails at once when the room list cannot be found, rather than on a null view below.
        ChatListFragment rooms = chatList(main.getSupportFragmentManager());
        assertNotNull(rooms);
        ViewGroup list = rooms.getView().findViewById(R.id.chat_list_recycler_view)
                .findViewById(R.id.swiperefresh_recyclerview);
        // Lets the RecyclerView lay out its rows, so that child 0, the header, exists.
        ShadowLooper.idleMainLooper();
        View header = list.getChildAt(0);
        // Descends through first children until a view that has a click listener; if none has one,
        // the deepest first child is clicked anyway and the tap does nothing.
        while (!header.hasOnClickListeners() && header instanceof ViewGroup) {
            header = ((ViewGroup) header).getChildAt(0);
        }
        header.performClick();
    }

    /**
     * Returns the server's match state for the signed-in user, or -1 when the answer has no data.
     * The tests read 1 as waiting in the queue and 0 as out of it.
     */
    private static int matchState() {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().getMatchState(StandInSession.into(answer));
        return StandInSession.await(answer).optInt("data", -1);
    }

    @Test
    public void quickMatchCancelThenMatchedThroughTheImPush() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "match-a");
        MainActivity main = tapQuickMatch(me);
        // The tap only records an intent; building MatchActivity from it is what runs the matching
        // screen.
        MatchActivity matching = build(MatchActivity.class,
                nextStarted(MatchActivity.class, new ArrayList<>())).setup().get();
        waitFor(() -> matchState() == 1);
        assertEquals("waiting for a match", 1, matchState());
        // Cancelling closes the matching screen at once; the server then has to report 0.
        matching.findViewById(R.id.btn_cancel).performClick();
        assertTrue(matching.isFinishing());
        waitFor(() -> matchState() == 0);
        assertEquals("out of the queue", 0, matchState());

        // another user waits; the second tap pairs us and the IM server pushes the match (10009)
        MyUserInfo signedIn = PrefsManager.getInstance().getUserInfo();
        MyUserInfo other = StandInSession.registerAndSignIn(api, "match-b");
        // Code 0 means the other user is now waiting in the queue for a partner.
        assertEquals(0, match(other).getInt("code"));
        // The second tap has to match as the first user, who is paired with the waiting one.
        StandInSession.signIn(signedIn);
        tapHeader(main);
        // Shared between both lookups, because the MatchActivity and MicActivity intents can
        // arrive in the same drain.
        List<Intent> seen = new ArrayList<>();
        matching = build(MatchActivity.class, nextStarted(MatchActivity.class, seen)).setup().get();
        Intent chat = nextStarted(MicActivity.class, seen);
        // The matched chat reaches MicActivity as a MatchChatBean in the "match" extra.
        MatchChatBean bean = chat.getParcelableExtra("match");
        assertEquals(other.getUser().getUid(), bean.getUser().getUid());
        assertFalse(bean.getChannelId().isEmpty());
        assertTrue("the match screen closed once matched", matching.isFinishing());
    }

    /** The first user of the last matched(). */
    private MyUserInfo partner;

    /** Two new users matched by the stand-in; the second (returned as the match it sees) is signed in. */
    private MatchChatBean matched(String name) throws Exception {
        // The first user waits in the queue; the second user's match then pairs with it, and its
        // answer's data is the match as the second user sees it.
        match(partner = StandInSession.registerAndSignIn(api, name + "-b"));
        // The second user stays signed in on return, so the device acts as that user from here on.
        return JsonUtils.fromJson(match(StandInSession.registerAndSignIn(api, name + "-a"))
                .getJSONObject("data").toString(), MatchChatBean.class);
    }

    /** The matched voice chat as MicActivity.start opens it. */
    private MicActivity openChat(MatchChatBean bean) {
        // MicActivity.start only records the intent; the screen is built from that intent so it
        // opens exactly as the app would open it.
        MicActivity.start(app, bean);
        MicActivity screen = build(MicActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the work the screen posts while starting up, such as the service joining the chat.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The exit button and the positive button of its confirm dialog. */
    private static void exitAfterConfirm(MicActivity screen) {
        // The close button only opens a confirm dialog; the screen keeps running until the
        // positive button is clicked.
        screen.findViewById(R.id.btn_close).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(screen.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void matchedChatMutesUnmutesAndExitsAfterConfirm() throws Exception {
        MatchChatBean bean = matched("mic");
        MicActivity screen = openChat(bean);
        // Opening the screen makes the service join the match, on the bean's own channel.
        assertNotNull("the service started the chat", service.getMatchChat());
        assertEquals(bean.getChannelId(), service.getMatchChat().getChannelId());

        View mic = screen.findViewById(R.id.btn_mic);
        assertTrue(mic.isEnabled());
        mic.performClick();
        // After the first click the service reports isTalking() true, which this test treats as
        // muted; a second click has to turn it back.
        assertTrue("muted", service.isTalking());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        mic.performClick();
        assertFalse("unmuted", service.isTalking());

        exitAfterConfirm(screen);
        assertTrue(screen.isFinishing());
        // Confirming the exit also makes the service leave the chat, so it no longer holds a
        // match.
        assertNull("the chat ended", service.getMatchChat());
    }

    @Test
    public void matchedChatShowsThePartnersRecentPost() throws Exception {
        MyUserInfo poster = StandInSession.registerAndSignIn(api, "posts-b");
        // Posted before matching, so the partner's recent post is part of the match answer the
        // second user gets.
        StandInSession.publish("posts-b was here");
        match(poster);
        MicActivity screen = openChat(JsonUtils.fromJson(match(StandInSession.registerAndSignIn(api, "posts-a"))
                .getJSONObject("data").toString(), MatchChatBean.class));
        // Two pages: one header page, and one page for the single post published above.
        assertEquals("the header page, then the partner's post", 2,
                ((ViewPager2) screen.findViewById(R.id.vp2_mic_content)).getAdapter().getItemCount());
    }

    /** A match delivered with the partner's posts but without its user object still opens the chat on them. */
    @Test
    public void matchWithoutItsUserStillShowsThePartnersPost() throws Exception {
        MyUserInfo poster = StandInSession.registerAndSignIn(api, "nouser-b");
        StandInSession.publish("nouser-b was here");
        match(poster);
        JSONObject data = match(StandInSession.registerAndSignIn(api, "nouser-a")).getJSONObject("data");
        data.remove("user");
        MicActivity screen = openChat(JsonUtils.fromJson(data.toString(), MatchChatBean.class));
        ((ViewPager2) screen.findViewById(R.id.vp2_mic_content)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertNotNull(clickable(screen.getWindow().getDecorView(), "nouser-b was here"));
    }

    @Test
    public void partnerEndingTheChatEndsTheMatchForBothAndTheWatchdogClosesMine() throws Exception {
        MatchChatBean bean = matched("end");
        // matched() left the second user signed in; that user is me here.
        MyUserInfo me = PrefsManager.getInstance().getUserInfo();
        // Logging in to the IM server delivers the match, which starts MicActivity without the
        // test opening it.
        home(me); // the match pushed at login opens the chat
        MicActivity chat = build(MicActivity.class, nextStarted(MicActivity.class, new ArrayList<>())).setup().get();
        // The partner closes the chat through the API, as it would from its own phone.
        StandInSession.signIn(partner);
        AtomicReference<JSONObject> closed = new AtomicReference<>();
        HttpManager.getInstance().closeMic(StandInSession.into(closed), bean.getChannelId());
        assertEquals(0, StandInSession.await(closed).getInt("code"));
        // Read while still signed in as the partner.
        assertEquals("the partner is out of the chat", 0, matchState());
        StandInSession.signIn(me);
        // Nothing in the test closes my screen; it has to finish by itself once it sees the match
        // is over.
        waitFor(chat::isFinishing);
        assertTrue("the match-state watchdog closed my chat", chat.isFinishing());
        assertEquals("and so am I: the next match is a new one", 0, matchState());

        // A new user waits in the queue, so my next match pairs with it on a new channel.
        match(StandInSession.registerAndSignIn(api, "end-c"));
        String next = match(me).getJSONObject("data").getString("channelId");
        // The pushed match starts another MicActivity, and building it makes the service switch
        // channels.
        build(MicActivity.class, nextStarted(MicActivity.class, new ArrayList<>())).setup();
        assertEquals("the service left the closed chat and joined the next", next, service.getMatchChat().getChannelId());
    }

    @Test
    public void quickMatchWorksRightAfterLeavingAChat() throws Exception {
        // The second user stays signed in, so home() logs that user in and receives the pushed
        // match chat.
        matched("again");
        MainActivity main = home(PrefsManager.getInstance().getUserInfo()).get();
        List<Intent> seen = new ArrayList<>();
        exitAfterConfirm(build(MicActivity.class, nextStarted(MicActivity.class, seen)).setup().get());
        tapHeader(main);
        // Passing only means MatchActivity was started after the tap; nextStarted fails otherwise.
        nextStarted(MatchActivity.class, seen);
    }

    @Test
    public void rematchShowsTheyMetBeforeAndWhatTheyBothLike() throws Exception {
        MyUserInfo a = StandInSession.registerAndSignIn(api, "twice-a"), b = StandInSession.registerAndSignIn(api, "twice-b");
        // The interests of the first group in the list; a saves its first two, b only the first,
        // so the first is the one they share.
        org.json.JSONArray music = api.callAs(a.getToken(), "api/interest/list").getJSONArray("data").getJSONObject(0)
                .getJSONArray("interestList");
        String folk = music.getJSONObject(0).getString("id");
        api.callAs(a.getToken(), "api/interest/save", "interestLabelIds", folk + "," + music.getJSONObject(1).getString("id"));
        api.callAs(b.getToken(), "api/interest/save", "interestLabelIds", folk);
        match(a);
        // A first match between a and b, closed at once by b, gives them one earlier meeting.
        api.callAs(b.getToken(), "api/match/close-mic", "id", match(b).getJSONObject("data").getString("channelId"));
        match(a);
        // The second match is made while b is signed in, so the chat shows it from b's side.
        MicActivity screen = openChat(JsonUtils.fromJson(match(b).getJSONObject("data").toString(), MatchChatBean.class));
        View header = screen.findViewById(R.id.vp2_mic_content);
        // The header should show one earlier meeting and the one interest they share.
        assertNotNull(clickable(header, app.getString(R.string.activity_main_head_meet_times, "1")));
        assertNotNull(clickable(header, "You both like " + music.getJSONObject(0).getString("name")));
    }

    @Test
    public void matchedChatShrinksToTheFloatViewAndComesBack() throws Exception {
        MatchChatBean bean = matched("float");
        ActivityController<MainActivity> home = home(PrefsManager.getInstance().getUserInfo());
        // The chat is started from the home screen, which pauses and stops as a screen covering it
        // would.
        home.get().startMatchChat(bean);
        home.pause().stop();
        ActivityController<MicActivity> chat = build(MicActivity.class,
                nextStarted(MicActivity.class, new ArrayList<>())).setup();
        // Shrinking should leave the chat running in the service and hand it to the float view on
        // the home screen.
        chat.get().findViewById(R.id.btn_shrink).performClick();
        // Android's order: the chat pauses, the home screen comes back, then the chat is stopped and destroyed
        chat.pause();
        home.restart().resume();
        chat.stop().destroy();
        // The float view manager keeps the bean of the chat it shows.
        assertEquals(bean.getChannelId(), FloatViewManager.getInstance().getMatchChat().getChannelId());
        assertEquals("the chat goes on", bean.getChannelId(), service.getMatchChat().getChannelId());

        ViewGroup content = home.get().findViewById(android.R.id.content);
        View floatView = null;
        // Checks every child of the content view; if more than one MicFloatView is there, the last
        // one is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            floatView = content.getChildAt(i) instanceof MicFloatView ? content.getChildAt(i) : floatView;
        }
        assertNotNull("the float view on the home screen", floatView);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MicActivity.class.getName(), back.getComponent().getClassName());
        // The tap removes the float view while it starts MicActivity again.
        assertFalse(FloatViewManager.getInstance().hasCurrentView());
        build(MicActivity.class, back).setup();
        ShadowLooper.idleMainLooper();
        // Building the screen again must not start a new match; the service keeps the channel it
        // already had.
        assertEquals("the same chat, not a new one", bean.getChannelId(), service.getMatchChat().getChannelId());
    }

    @Test
    public void wantToMeetAgainAfterTheChatCountsDownAndSaysMeToo() throws Exception {
        MatchChatBean bean = matched("meet");
        build(Activity.class, null).setup(); // the screen the chat was opened from
        // Confirming the exit of the chat should then bring up the want-to-meet-again dialog.
        exitAfterConfirm(openChat(bean));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WantMeetDlg);
        WantMeetDlg offer = (WantMeetDlg) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The dialog names the partner of the chat that just ended.
        assertEquals(bean.getUser().getDisplayName(),
                ((TextView) offer.findViewById(R.id.tv_name)).getText().toString());
        CheckedTextView meToo = offer.findViewById(R.id.tv_want_again);
        meToo.performClick();
        assertTrue(meToo.isChecked());
        // Checking "me too" sends the wish to the server, whose relation score for the pair then
        // reads 10.
        waitFor(() -> relationScore(bean.getUser().getUid()) == 10);
        assertEquals("the server has my wish", 10, relationScore(bean.getUser().getUid()));
        // Seven seconds on the main looper's clock are enough for the dialog's countdown to close
        // it.
        ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse("closed when its countdown ran out", offer.isShowing());
    }

    /**
     * The relation score between the signed-in user and other, as the server reports it.
     */
    private static int relationScore(long other) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().getRelationScoreItem(other, StandInSession.into(answer));
        return StandInSession.await(answer).optJSONObject("data").optInt("score");
    }

    /** The first view under root showing text, or its nearest ancestor that takes clicks. */
    private static View clickable(View root, String text) {
        // contentEquals compares the text of the TextView by its characters, whatever CharSequence
        // type holds it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            // Climbs until a view with a click listener, or up to the root of the view hierarchy
            // when none has one, so the result may not take clicks.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view under root shows exactly that text.
        return null;
    }

    /** Both users say they want to meet each other: they are friends, who may call. */
    private static void friends(MyUserInfo a, MyUserInfo b) {
        // Each user in turn signs in and asks to meet the other; b is left signed in on return.
        for (MyUserInfo[] pair : new MyUserInfo[][]{{a, b}, {b, a}}) {
            StandInSession.signIn(pair[0]);
            AtomicReference<JSONObject> done = new AtomicReference<>();
            // The wish is sent as pair[0] about pair[1], with the three further arguments left at
            // 0.
            HttpManager.getInstance().wantMeet(StandInSession.into(done), pair[1].getUser().getUid(), 0, 0, 0);
            StandInSession.await(done);
        }
    }

    @Test
    public void voiceCallFromTheChatCountsDownAndCancelWritesTheCallMessage() throws Exception {
        MyUserInfo other = StandInSession.registerAndSignIn(api, "callee");
        // Registered last and left signed in by friends(other, me), so the device acts as the
        // caller.
        MyUserInfo me = StandInSession.registerAndSignIn(api, "caller");
        friends(other, me);
        // The chat needs a screen to start from; a plain Activity is enough here.
        ChatActivity chat = chatWith(build(Activity.class, null).setup().get(), other);
        CallActivity calling = placeCall(chat);
        TextView countDown = calling.findViewById(R.id.tv_count_down);
        // Waits until the countdown text is a number below 60, which shows it has started ticking.
        waitFor(() -> countDown.getText().length() > 0 && Integer.parseInt(countDown.getText().toString()) < 60);
        int left = Integer.parseInt(countDown.getText().toString());
        assertTrue("counting down from 60: " + left, left > 50 && left < 60);
        // The call reaches the callee as one message waiting for them on the IM server.
        assertEquals("the callee was told of the call", 1, im.pendingCount(uid(other)));

        calling.findViewById(R.id.btn_cancel).performClick();
        assertTrue(calling.isFinishing());
        RecyclerView rows = chat.findViewById(R.id.chat_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() > 0
                && ((ChatAdapter) rows.getAdapter()).getMessage(0).getMsgType() == 7);
        assertEquals(app.getString(R.string.str_im_call_cancel), ((ChatAdapter) rows.getAdapter()).getMessage(0).getContent());
        // The cancel reaches the callee as a second waiting message.
        waitFor(() -> im.pendingCount(uid(other)) == 2);
        assertEquals("and of its cancel", 2, im.pendingCount(uid(other)));
    }

    /** The chat with other, opened over beneath. */
    private ChatActivity chatWith(Activity beneath, MyUserInfo other) throws Exception {
        // The chat screen reads from the message database, so it must be open before the screen is
        // built.
        DBManager.getInstance().initDB(null);
        waitFor(() -> DBManager.getInstance().isOpened());
        ChatActivity.start(beneath, other.getUser().getUid(), "callee", null);
        ChatActivity chat = build(ChatActivity.class, shadowOf(beneath).getNextStartedActivity()).setup().get();
        // The chat shows a status text once it knows the two users are friends; building the call
        // before then would be too early.
        waitFor(() -> ((TextView) chat.findViewById(R.id.close_status_tv)).getText().length() > 0); // friendship known
        return chat;
    }

    /** more, then voice call in the chat: the call screen it opens. */
    private CallActivity placeCall(ChatActivity chat) throws Exception {
        chat.findViewById(R.id.btn_image_send).performClick(); // the "more" panel
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the items' double-click guard
        clickable(chat.findViewById(R.id.chat_more_view), app.getString(R.string.str_im_more_voice_call)).performClick();
        // Tapping the voice call entry only records the intent for the call screen, which is built
        // here.
        return build(CallActivity.class, nextStarted(CallActivity.class, new ArrayList<>())).setup().get();
    }

    /** The callee answers or hangs up the call from their phone (this device stays signed in as me). */
    private void reply(MyUserInfo callee, String channel, boolean answer) throws Exception {
        // Sent with the callee's token, so the device stays signed in as the caller while the
        // callee answers or hangs up.
        assertEquals(0, api.callAs(callee.getToken(), answer ? "api/voice-chat/answer" : "api/voice-chat/cancel",
                "channelId", channel).getInt("code"));
    }

    @Test
    public void voiceCallFromTheChatClosesOnTheCalleesHangUpAndConnectsOnTheAnswer() throws Exception {
        MyUserInfo other = StandInSession.registerAndSignIn(api, "answerer");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "dialer");
        friends(other, me);
        // Opened over the home screen, so the device is online on the IM server and gets the
        // callee's answer.
        ChatActivity chat = chatWith(home(me).get(), other);
        CallActivity calling = placeCall(chat);
        // The callee hangs up; the open call screen has to close by itself.
        reply(other, calling.getVoiceCall().getChannelId(), false);
        waitFor(calling::isFinishing);
        assertTrue("the callee hung up: my call screen closed", calling.isFinishing());

        // A second call from the same chat, which this time the callee answers.
        CallActivity answered = placeCall(chat);
        String channel = answered.getVoiceCall().getChannelId();
        reply(other, channel, true);
        // The answer starts the voice chat screen, and the call screen closes.
        Intent voice = nextStarted(VoiceCallMicActivity.class, new ArrayList<>());
        assertTrue("the call screen closed", answered.isFinishing());
        MatchChatBean call = voice.getParcelableExtra("match");
        assertEquals(other.getUser().getUid(), call.getUser().getUid());
        // Building the voice chat screen makes the service join the call's channel.
        build(VoiceCallMicActivity.class, voice).setup();
        assertEquals("the call's channel joined", channel, service.getMatchChat().getChannelId());
    }

    /** caller calls the signed-in user me from their phone; the IM push brings up the call dialog. */
    private VoiceCallDialog incomingCall(MyUserInfo caller, MyUserInfo me) throws Exception {
        // The caller places the call through the API; the IM server pushes it to this device.
        assertEquals(0, api.callAs(caller.getToken(), "api/voice-chat/call", "toUid",
                String.valueOf(me.getUser().getUid())).getInt("code"));
        // Waits until the incoming-call dialog is showing, which is then the latest dialog.
        waitFor(VoiceCallDialog::isShowingCallDialog);
        assertTrue("the incoming-call dialog", VoiceCallDialog.isShowingCallDialog());
        return (VoiceCallDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void incomingCallDialogHangsUpThenAnswers() throws Exception {
        MyUserInfo caller = StandInSession.registerAndSignIn(api, "ringer");
        // home() needs the signed-in user, which registerAndSignIn leaves as the one it returns;
        // it is read back from PrefsManager just below.
        home(StandInSession.registerAndSignIn(api, "ringee"));
        MyUserInfo me = PrefsManager.getInstance().getUserInfo();
        VoiceCallDialog ringing = incomingCall(caller, me);
        // The dialog shows the caller's name.
        assertNotNull(clickable(ringing.getWindow().getDecorView(), "ringer"));
        clickable(ringing.getWindow().getDecorView(), app.getString(R.string.home_call_hang_up)).performClick();
        assertFalse(ringing.isShowing());
        // The hang-up reaches the caller as one message waiting for them on the IM server.
        waitFor(() -> im.pendingCount(uid(caller)) == 1);
        assertEquals("the caller was told of the hang-up", 1, im.pendingCount(uid(caller)));

        ringing = incomingCall(caller, me);
        clickable(ringing.getWindow().getDecorView(), app.getString(R.string.home_call_answer)).performClick();
        // Answering starts the voice chat screen, which gets the call as a MatchChatBean in the
        // "match" extra.
        MatchChatBean chat = nextStarted(VoiceCallMicActivity.class, new ArrayList<>()).getParcelableExtra("match");
        assertTrue(chat.isVoiceCall());
        assertEquals(caller.getUser().getUid(), chat.getUser().getUid());
    }
}
