/*
 * Drives the IM client end to end under Robolectric against an ImServer, with the HTTP API served
 * by the ApiServer that StandInSession starts. One ImServer is shared by the whole class: the
 * first setUp starts it and stopServer stops it after the last test, while each test gets a fresh
 * API session and closes the Netty client afterwards. Tests sign users in, start the client at the
 * address the general config returns, then poll the server's state, the message database or the
 * prefs through waitFor, which keeps running the main looper so that posted callbacks are
 * delivered. They cover login, offline delivery and storage, a failed history fetch, kick pushes,
 * a second login from another phone, and reconnection after a dropped connection.
 */
package com.zenvora.yxapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.GeneralConfigBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.login.LoginAlertActivity;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Body;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Header;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The IM client (NettyClient, IMManager, the message database) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class ImJobsTest {

    /**
     * Static because JUnit makes a new test instance for every test; only the class-level field
     * can keep one server across all of them.
     */
    private static ImServer im;
    private ApiServer api;

    @Before
    public void setUp() {
        api = StandInSession.start();
        CommonParams.init();
        // Starts the server only on the first test; later tests reuse it, and it needs the first
        // test's ApiServer to start.
        if (im == null) {
            im = ImServer.start(api);
        }
    }

    /** The client is closed and forgets the IM server, as at a fresh start, until the next general config names it. */
    @After
    public void tearDown() {
        NettyClient.getInstance().close(true);
        // Clears the kick flag so that a kick shown in one test does not hold back the login alert
        // in the next.
        LoginManager.setKickShowing(false);
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field lets a later run of the class in the same JVM start a new server in
        // setUp.
        im.stop();
        im = null;
    }

    private static String uid(MyUserInfo user) {
        return String.valueOf(user.getUser().getUid());
    }

    /**
     * Polls done until it holds or 15 seconds pass, then fails with what in the message; each pass
     * idles the main looper and sleeps 10 ms, so callbacks the app posts to the main thread run
     * between checks.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling; the deadline still ends the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The answer of a DB helper's query, which calls back on the helper's own thread. */
    private static <T> T query(Consumer<BaseDBHelper.ResultCallback<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        call.accept(bean -> {
            result.set(bean);
            done.countDown();
        });
        // Fails if the callback does not come within 10 seconds; a callback that hands back null
        // makes this return null.
        assertTrue("no answer from the database", done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * Signs user in as a login page does (RegistActivity.onRegistSuccess), then takes the IM
     * address from the general config and starts the client there, as the home screen does
     * (MainPresenter.fetchGeneralConfig, not in the build yet).
     */
    private void logIn(MyUserInfo user) {
        // StandInSession.signIn stores the user's session, then onLoginSuccess runs the app's own
        // post-login step.
        StandInSession.signIn(user);
        LoginManager.onLoginSuccess();
        AtomicReference<JSONObject> config = new AtomicReference<>();
        HttpManager.getInstance().getGeneralConfig(new ApiCallback() {
            @Override
            public void onSuccess(String body, JSONObject json) {
                // The IM host and port come from the general config, so the client connects where
                // the API says the IM server is.
                GeneralConfigBean bean = JsonUtils.parseObject(body, GeneralConfigBean.class).getData();
                NettyClient.getInstance().start(bean.getImServer(), bean.getImPort());
                // Set last, so await returns only after start has been called with the config's
                // address.
                config.set(json);
            }
        });
        StandInSession.await(config);
    }

    @Test
    public void loginConnectsAndLogsIn() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "im-login");
        logIn(me);
        waitFor("login on the IM server", () -> im.isOnline(uid(me)));
        // Exactly one IM login: the client must not log in twice on a single start.
        assertEquals(1, im.loginCount(uid(me)));
    }

    @Test
    public void chatFromAReachesBStoredAndUnread() throws Exception {
        MyUserInfo b = StandInSession.registerAndSignIn(api, "im-b");
        MyUserInfo a = StandInSession.registerAndSignIn(api, "im-a");
        // A (signed in on its device) sends through the app's send path while B is offline
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        // A sends while signed in as A, since registerAndSignIn left the last registered user
        // signed in.
        HttpManager.getInstance().sendChat(StandInSession.into(sent), 1, uid(b), "hello from A",
                null, null, null, null, null, null, null, null, null, null, null, null);
        assertEquals(0, StandInSession.await(sent).getInt("code"));
        // B is offline, so the server holds the message as pending for B.
        assertEquals(1, im.pendingCount(uid(b)));

        // B's device: the database opens at start (HepiApplication), the home screen creates the
        // IM manager (MainActivity.initView), then B logs in
        DBManager.getInstance().initDB(null);
        // The database opens asynchronously; the helpers below need it open before B's messages
        // arrive.
        waitFor("database", DBManager.getInstance()::isOpened);
        // Created before login so that the manager is there to receive and store the pushed
        // message.
        IMManager.getInstance();
        logIn(b);
        // The pending count falls to 0 only once B's client acknowledges the message, so this
        // waits for delivery, not just the login.
        waitFor("B's ack", () -> im.isOnline(uid(b)) && im.pendingCount(uid(b)) == 0);

        List<Messages> stored = query(MessagesDBHelper.getInstance()::loadAllMsg);
        assertEquals(1, stored.size());
        assertEquals("hello from A", stored.get(0).getTextContent());
        assertEquals(1001, stored.get(0).getSrc());
        // The conversation id joins the two uids as strings, receiver first: uids 12 and 34 give
        // "1234".
        String conversationId = uid(b) + uid(a);
        assertEquals(conversationId, stored.get(0).getMsgID());
        Conversations conversation = query(cb -> ConversationsDBHelper.getInstance().getConversation(conversationId, cb));
        assertNotNull(conversation);
        assertEquals(1, conversation.getUnRead());
        assertEquals("hello from A", conversation.getLastMsgContent());
        // The static unread total counts the single delivered message.
        assertEquals(1, IMManager.unreadCount);

        // B's first conversation list syncs with the server, whose count holds the same message
        AtomicReference<List<Conversations>> listed = new AtomicReference<>();
        // loadConversations answers through listed::set, and the test polls for it instead of
        // using query.
        ConversationsDBHelper.getInstance().<List<Conversations>>loadConversations(uid(b), listed::set);
        waitFor("the conversation list", () -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals(1, listed.get().get(0).getUnRead());
    }

    /** A chat whose history could not be fetched shows what is stored, and is fetched again on its next open. */
    @Test
    public void chatHistoryNotFetchedIsFetchedOnTheNextOpen() throws Exception {
        MyUserInfo peer = StandInSession.registerAndSignIn(api, "im-peer");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "im-offline");
        DBManager.getInstance().initDB(null);
        waitFor("database", DBManager.getInstance()::isOpened);
        String chat = uid(me) + uid(peer);
        String host = HttpManager.apiHost;
        // Port 1 on the loopback address has no listener, so the history fetch fails to connect.
        HttpManager.apiHost = "http://127.0.0.1:1/"; // nothing answers there
        try {
            AtomicReference<Object> shown = new AtomicReference<>();
            // Long.MAX_VALUE as the starting point asks for the newest stored messages; the
            // callback still fires with what is stored though the fetch failed.
            MessagesDBHelper.getInstance().loadMore(chat, Long.MAX_VALUE, shown::set);
            waitFor("the stored messages", () -> shown.get() != null);
        } finally {
            // Restored in finally so that later tests reach the real ApiServer even if the wait
            // fails.
            HttpManager.apiHost = host;
        }
        // The chat must stay marked as not synced, which is what makes its next open fetch the
        // history again.
        waitFor("the chat left to fetch", () -> !PrefsManager.getInstance().isMessageSynced(chat));
    }

    @Test
    public void kickPushLogsOut() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "im-kick");
        IMManager.getInstance();
        logIn(me);
        waitFor("login on the IM server", () -> im.isOnline(uid(me)));

        // A push of type 5 with an empty JSON body, which this test expects to log the user out.
        im.push(uid(me), 5, "{}");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the login alert", () -> app.peekNextStartedActivity() != null);
        // Logging out clears the stored token before the alert screen is checked.
        assertNull(PrefsManager.getInstance().getToken2());
        Intent alert = app.getNextStartedActivity();
        assertEquals(LoginAlertActivity.class.getName(), alert.getComponent().getClassName());
        // After the kick the client closes its connection, so the server sees the user go offline.
        waitFor("connection closed", () -> !im.isOnline(uid(me)));
    }

    @Test
    public void loginOnAnotherPhoneKicksThisOne() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "im-second-phone");
        IMManager.getInstance();
        logIn(me);
        waitFor("login on the IM server", () -> im.isOnline(uid(me)));

        // the same user's login (type 1) from another phone, over the IM server's own framing
        try (Socket phone = new Socket(InetAddress.getLoopbackAddress(), im.port())) {
            // The header carries this device's own token, so the server sees the same user log in
            // a second time.
            Message.newBuilder().setHeader(Header.newBuilder().setToken(PrefsManager.getInstance().getToken2()))
                    .setBody(Body.newBuilder().setId("login").addMsgs(SingleMessage.newBuilder().setType(1)))
                    .build().writeDelimitedTo(phone.getOutputStream());
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            waitFor("the login alert", () -> app.peekNextStartedActivity() != null);
            assertNull(PrefsManager.getInstance().getToken2());
            assertEquals(LoginAlertActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
            // Two logins on the server: this device's and the other phone's.
            assertEquals(2, im.loginCount(uid(me)));
        }
    }

    @Test
    public void droppedConnectionReconnects() throws Exception {
        MyUserInfo me = StandInSession.registerAndSignIn(api, "im-drop");
        logIn(me);
        waitFor("login on the IM server", () -> im.isOnline(uid(me)));

        im.dropConnection(uid(me));
        // dropConnection is synchronous, so the user is already offline when it returns.
        assertFalse(im.isOnline(uid(me)));
        // The client reconnects by itself; the reconnection counts as the server's second login
        // for this user.
        waitFor("second login", () -> im.loginCount(uid(me)) == 2 && im.isOnline(uid(me)));
    }
}
