package com.zenvora.yxapp.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.HepiApplication;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.modules.main.view.fragment.ChatListFragment;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static ImServer im;
    private Application app;
    private ApiServer api;
    private PlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        if (im == null) {
            im = ImServer.start(api);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the host's part of bindService, which Robolectric leaves to the test (AppLauncher#bindServices)
        Intent player = new Intent(app, PlayerService.class);
        service = Robolectric.buildService(PlayerService.class, player).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(player));
    }

    @After
    public void tearDown() {
        service.stopMatchAndVoice();
        NettyClient.getInstance().close();
        PrefsManager.getInstance().setUserInfo(null);
    }

    @AfterClass
    public static void stopServer() {
        im.stop();
        im = null;
    }

    /** Runs the main looper, its clock moving on as the wall clock does, until done holds. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static String uid(MyUserInfo user) {
        return String.valueOf(user.getUser().getUid());
    }

    /** user asks the stand-in for a match as the app's match call does. */
    private static JSONObject match(MyUserInfo user) throws Exception {
        StandInSession.signIn(user);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().match(StandInSession.into(answer), false);
        return StandInSession.await(answer);
    }

    /** A user who chose interests and posted once on an earlier start, so the home screen shows no guide. */
    private static void pastTheGuides(MyUserInfo me) throws Exception {
        AtomicReference<JSONObject> done = new AtomicReference<>();
        HttpManager.getInstance().saveInterests(StandInSession.into(done), "1");
        StandInSession.await(done);
        done.set(null);
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(done), 1, "hi", -1, null, null, null);
        StandInSession.await(done);
        done.set(null);
        HttpManager.getInstance().verifyToken(StandInSession.into(done));
        MyUserInfo saved = JsonUtils.fromJson(StandInSession.await(done).getJSONObject("data").toString(), MyUserInfo.class);
        StandInSession.signIn(saved);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        PrefsManager.getInstance().markRecordShowFlip();
    }

    private Intent nextStarted(Class<?> cls, List<Intent> seen) throws InterruptedException {
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                seen.add(i);
            }
            return seen.stream().anyMatch(s -> s.getComponent() != null
                    && s.getComponent().getClassName().equals(cls.getName()));
        });
        for (Intent s : seen) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
                return s;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started, only " + seen);
    }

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

    /** The home screen of a signed-in user on its room list, online on the IM server; taps quick match there. */
    private MainActivity tapQuickMatch(MyUserInfo me) throws Exception {
        pastTheGuides(me);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("type", "audio_group_list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> im.isOnline(uid(me)) && chatList(main.getSupportFragmentManager()) != null);
        assertTrue("not online on the IM server", im.isOnline(uid(me)));
        tapHeader(main);
        return main;
    }

    /** The quick-match header of the room list. */
    private static void tapHeader(MainActivity main) {
        ChatListFragment rooms = chatList(main.getSupportFragmentManager());
        assertNotNull(rooms);
        ViewGroup list = rooms.getView().findViewById(R.id.chat_list_recycler_view)
                .findViewById(R.id.swiperefresh_recyclerview);
        ShadowLooper.idleMainLooper();
        View header = list.getChildAt(0);
        while (!header.hasOnClickListeners() && header instanceof ViewGroup) {
            header = ((ViewGroup) header).getChildAt(0);
        }
        header.performClick();
    }

    private static int matchState() {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().getMatchState(StandInSession.into(answer));
        return StandInSession.await(answer).optJSONObject("data").optInt("state");
    }

    @Test
    public void quickMatchCancelThenMatchedThroughTheImPush() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "match-a");
        MainActivity main = tapQuickMatch(me);
        MatchActivity matching = Robolectric.buildActivity(MatchActivity.class,
                nextStarted(MatchActivity.class, new ArrayList<>())).setup().get();
        waitFor(() -> matchState() == 1);
        assertEquals("waiting for a match", 1, matchState());
        matching.findViewById(R.id.btn_cancel).performClick();
        assertTrue(matching.isFinishing());
        waitFor(() -> matchState() == 0);
        assertEquals("out of the queue", 0, matchState());

        // another user waits; the second tap pairs us and the IM server pushes the match (10009)
        MyUserInfo signedIn = PrefsManager.getInstance().getUserInfo();
        MyUserInfo other = StandInSession.registerAndSignIn(api, "match-b");
        assertEquals(0, match(other).getInt("code"));
        StandInSession.signIn(signedIn);
        tapHeader(main);
        List<Intent> seen = new ArrayList<>();
        matching = Robolectric.buildActivity(MatchActivity.class, nextStarted(MatchActivity.class, seen)).setup().get();
        Intent chat = nextStarted(MicActivity.class, seen);
        MatchChatBean bean = chat.getParcelableExtra("match");
        assertEquals(other.getUser().getUid(), bean.getUser().getUid());
        assertFalse(bean.getChannelId().isEmpty());
        assertTrue("the match screen closed once matched", matching.isFinishing());
    }

    @Test
    public void matchedChatMutesUnmutesAndExitsAfterConfirm() throws Exception {
        MyUserInfo other = StandInSession.registerAndSignIn(api, "mic-b");
        match(other);
        MyUserInfo me = StandInSession.registerAndSignIn(api, "mic-a");
        MatchChatBean bean = JsonUtils.fromJson(match(me).getJSONObject("data").toString(), MatchChatBean.class);
        MicActivity.start(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MicActivity screen = Robolectric.buildActivity(MicActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull("the service started the chat", service.getMatchChat());
        assertEquals(bean.getChannelId(), service.getMatchChat().getChannelId());

        View mic = screen.findViewById(R.id.btn_mic);
        assertTrue(mic.isEnabled());
        mic.performClick();
        assertTrue("muted", service.isTalking());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        mic.performClick();
        assertFalse("unmuted", service.isTalking());

        screen.findViewById(R.id.btn_close).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(screen.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertNull("the chat ended", service.getMatchChat());
    }
}
