/*
 * Exercises the conversation list and the chat through their own screens under Robolectric,
 * against the ApiServer from StandInSession and, in some tests, an ImServer. Each test registers
 * two fresh users, signs in as me and opens the message database; messages from the other user are
 * sent through the app's own send call while signed in as them, with the helper as() switching
 * sessions and always switching back to me. Screens are opened through ActivityController and kept
 * in a list so tearDown can dismiss dialogs and take every screen down. Checks read either
 * laid-out rows of the screens' RecyclerViews or the server's own records, polled until they
 * match. Media tests feed the app what the gallery, camera app, microphone and media framework
 * would give it.
 */
package com.zenvora.yxapp.modules.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.widget.IMMoreView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.MessageActivity;
import com.zenvora.yxapp.modules.im.view.activity.VideoPreviewActivity;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBus;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.modules.mine.StandInSession;

import org.json.JSONArray;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The conversation list and the chat, through their own screens, against the stand-in API and IM servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class ChatScreensTest {

    private ApiServer api;
    private MyUserInfo me;
    private MyUserInfo other;
    private String otherName;
    /**
     * Every controller open() created, in opening order, so that tearDown can destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = StandInSession.start();
        // A per-test unique name built from nanoTime in base 36 (1000 gives "rs"), so rows and
        // users never clash with earlier tests.
        otherName = "Other" + Long.toString(System.nanoTime(), 36);
        // me's name adds a prefix to the other's, so the two names differ while both stay unique.
        me = StandInSession.registerAndSignIn(api, "Me" + otherName);
        other = StandInSession.registerAndSignIn(api, otherName);
        // registerAndSignIn left the other user signed in; the screens must run as me.
        StandInSession.signIn(me);
        DBManager.getInstance().initDB(null);
        // The database opens asynchronously, and the screens read from it as soon as they are
        // created.
        StandInSession.waitFor(() -> DBManager.getInstance().isOpened());
    }

    /**
     * Android takes down the screens a test opened (their bus subscriptions and IM callback go with them) and
     * the dialogs over them, such as a picker whose result a test posted itself (its dismiss listener, which
     * ends its bus subscription, runs on the main looper).
     */
    @After
    public void tearDown() {
        // Iterates over a copy because dismissing a dialog changes the list of shown dialogs.
        for (android.app.Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        // Runs the dismiss listeners posted to the main looper before the screens under them are
        // destroyed.
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> screen : opened) {
            // Takes each screen through Android's pause, stop, destroy order so its destroy hooks
            // run.
            screen.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its set-up hooks have run
        // before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private long uid(MyUserInfo u) {
        return u.getUser().getUid();
    }

    /** The other user sends, over the app's own send call, while signed in as that user. */
    private void otherSends(String text) {
        sends(other, text);
    }

    private void sends(MyUserInfo from, String text) {
        // The send runs as from, since as() signs in as that user for the call.
        as(from, cb -> HttpManager.getInstance().sendChat(cb, 0, String.valueOf(uid(me)), text,
                null, null, null, null, null, null, null, null, null, null, null, null));
    }

    /** Signs in as user for one of the app's calls, and back in as me. */
    private JSONObject as(MyUserInfo user, Consumer<ApiCallback> call) {
        // The app's calls carry whoever is signed in, so the switch must come before the call.
        StandInSession.signIn(user);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        call.accept(StandInSession.into(answer));
        try {
            return StandInSession.await(answer);
        } finally {
            // In finally, so a failed await still leaves me signed in for the rest of the test.
            StandInSession.signIn(me);
        }
    }

    private RecyclerView openList() {
        MessageActivity screen = open(MessageActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.message_recycler);
        // The list loads asynchronously; waiting for at least one row keeps laidOut from measuring
        // an empty list.
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    /** A frame's layout pass over list, as the screen's next frame would do it. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // row is a child index, so it counts the laid-out rows from the top of the list.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void conversationListComesFromTheServerWithUnreadCounts() {
        otherSends("hello");
        otherSends("are you there");
        RecyclerView list = openList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(otherName, rowText(list, 0, R.id.msg_tv_name));
        // Both messages from the other user are unread, so the single row shows 2.
        assertEquals("2", rowText(list, 0, R.id.msg_tv_unreadcount));
    }

    /** The row of the conversation with name, in a laid-out list. */
    private static View rowOf(RecyclerView list, String name) {
        // Lays out again so rows changed since the last pass are present as children.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.msg_tv_name)).getText().toString())) {
                return row;
            }
        }
        // Null when no laid-out row shows name, which row() passes on.
        return null;
    }

    /** The unread count (empty when hidden) and the last text the row of name shows. */
    private static String row(RecyclerView list, String name) {
        View row = rowOf(list, name);
        if (row == null) {
            return null;
        }
        TextView unread = row.findViewById(R.id.msg_tv_unreadcount);
        // A hidden count gives an empty prefix: "2 are you there" while unread, " are you there"
        // once read.
        return (unread.getVisibility() == View.VISIBLE ? unread.getText() : "") + " "
                + ((TextView) row.findViewById(R.id.msg_tv_content)).getText();
    }

    /**
     * The others send while this device is off the IM server (their sends sign in as them here);
     * its IM login then brings the messages in.
     */
    private void whileOffline(ImServer im, Runnable sends) {
        // The wait below makes sure the server has seen the device go offline before the sends, so
        // they are held for it.
        NettyClient.getInstance().close();
        StandInSession.waitFor(() -> !im.isOnline(String.valueOf(uid(me))));
        sends.run();
        // Starting with the stored token logs in again, and the login brings the held messages.
        NettyClient.getInstance().start(PrefsManager.getInstance().getToken2());
    }

    @Test
    public void homeListStaysCurrentAfterAChatWasOpenedAndClosed() throws Exception {
        String thirdName = "Third" + otherName;
        // registerAndSignIn signs in as the third user, so the next line switches back to me.
        MyUserInfo third = StandInSession.registerAndSignIn(api, thirdName);
        StandInSession.signIn(me);
        StandInSession.pastTheGuides("hi all");
        // A server of its own, started and stopped within this test.
        ImServer im = ImServer.start(api);
        PlayerService player = StandInSession.bindPlayerService();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            opened.add(home);
            // the splash waits a second once the token check answers, whenever that is: its clock
            // goes on until home shows its message list and the IM login is done
            StandInSession.waitOnTheClock(() -> im.isOnline(String.valueOf(uid(me)))
                    && home.get().findViewById(R.id.message_recycler) != null, 10000);
            whileOffline(im, () -> {
                otherSends("hello");
                otherSends("are you there");
                sends(third, "hi");
            });
            RecyclerView list = home.get().findViewById(R.id.message_recycler);
            // Waits for both rows together, since the IM messages may arrive in either order.
            StandInSession.waitFor(() -> "1 hi".equals(row(list, thirdName))
                    && "2 are you there".equals(row(list, otherName)));
            assertEquals("1 hi", row(list, thirdName));
            assertEquals("2 are you there", row(list, otherName));

            // Android's order: home pauses, the chat shows, home stops; back: the chat pauses, home
            // comes back, the chat is stopped and destroyed
            rowOf(list, otherName).findViewById(R.id.swipeLayout).performClick();
            home.pause();
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup();
            home.stop();
            // Both of the other user's messages are in the chat.
            StandInSession.waitFor(() -> rows(chat.get()).getAdapter().getItemCount() == 2);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // read, the chat scrolled to its end
            chat.pause();
            home.restart().resume();
            chat.stop().destroy();
            // Coming back to home, the read conversation shows no count and keeps its last text.
            StandInSession.waitFor(() -> " are you there".equals(row(list, otherName)));
            assertEquals(" are you there", row(list, otherName));

            // The third user's first message is still unread, so the new one brings the row to 2
            // with the newest text.
            whileOffline(im, () -> sends(third, "news"));
            StandInSession.waitFor(() -> "2 news".equals(row(list, thirdName)));
            assertEquals("2 news", row(list, thirdName));
        } finally {
            // as Android ends a service once its screens are gone: its music must not go on calling the API
            player.onDestroy();
            NettyClient.getInstance().close();
            im.stop();
            IMManager.unreadCount = 0; // the app keeps the count in a static, which outlives the test
        }
    }

    /** The signed-in user's sessions as the server keeps them. */
    private JSONArray serverSessions() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // The server's record of my sessions, under "data"; the pin and delete tests check it
        // instead of the screen.
        HttpManager.getInstance().fetchConversations(StandInSession.into(got));
        return StandInSession.await(got).getJSONArray("data");
    }

    private View dialogView(MessageActivity screen, String tag) {
        // The dialog fragment is shown asynchronously; its view exists only once it is created,
        // hence the second wait.
        StandInSession.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag(tag);
        StandInSession.waitFor(() -> dialog.getView() != null);
        return dialog.getView();
    }

    @Test
    public void pinAndUnpinFromTheRowMenu() throws Exception {
        otherSends("hi");
        RecyclerView list = openList();
        MessageActivity screen = (MessageActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.swipeLayout).performLongClick();
        dialogView(screen, "ImMoreDialog").findViewById(R.id.ll_stick_chat_list).performClick();
        // Polls the server until the session is pinned; a failed fetch or parse counts as not yet.
        StandInSession.waitFor(() -> {
            try {
                return serverSessions().getJSONObject(0).getBoolean("top");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(serverSessions().getJSONObject(0).getBoolean("top"));
        // The row shows the pin icon once the pin is saved.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_stick_top).getVisibility());

        // The same menu item a second time toggles the pin off.
        list.getChildAt(0).findViewById(R.id.swipeLayout).performLongClick();
        dialogView(screen, "ImMoreDialog").findViewById(R.id.ll_stick_chat_list).performClick();
        StandInSession.waitFor(() -> {
            try {
                return !serverSessions().getJSONObject(0).getBoolean("top");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(false, serverSessions().getJSONObject(0).getBoolean("top"));
    }

    @Test
    public void holdingARowOpensItsMenuAndNotTheChat() throws Exception {
        otherSends("hi");
        RecyclerView list = openList();
        MessageActivity screen = (MessageActivity) list.getContext();
        View row = list.getChildAt(0).findViewById(R.id.swipeLayout);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        // the row's middle within the screen's width
        float x = at[0] + Math.min(row.getWidth(), window.getWidth()) / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds for a second, past the platform's long-press timeout, before lifting.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        dialogView(screen, "ImMoreDialog");
        // The hold opened the menu, and lifting the finger must not also count as a tap that opens
        // the chat.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void deleteHistoryRemovesTheConversation() throws Exception {
        otherSends("hi");
        RecyclerView list = openList();
        MessageActivity screen = (MessageActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.swipeLayout).performLongClick();
        dialogView(screen, "ImMoreDialog").findViewById(R.id.ll_delete_chat_list).performClick();
        dialogView(screen, "ImDelChatHistoryDialog").findViewById(R.id.tv_del).performClick();
        // The row leaves the list before the server is checked.
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        StandInSession.waitFor(() -> {
            try {
                return serverSessions().length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, serverSessions().length());
    }

    /** The messages between the signed-in user and peer, as the server gives them. */
    private JSONArray chatWith(long peer) {
        AtomicReference<JSONObject> list = new AtomicReference<>();
        // Asks the server for the chat with peer from its start, as the signed-in user.
        HttpManager.getInstance().listChat(StandInSession.into(list), peer, 0);
        try {
            return StandInSession.await(list).getJSONObject("data").getJSONArray("messageList");
        } catch (Exception e) {
            // An empty array lets callers' polls keep going when the call fails.
            return new JSONArray();
        }
    }

    @Test
    public void textSentInTheChatReachesTheOtherUser() throws Exception {
        otherSends("hi");
        RecyclerView rows = openList();
        // Tapping the row starts the chat; its intent is taken from MessageActivity below.
        rows.getChildAt(0).findViewById(R.id.swipeLayout).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(
                (MessageActivity) rows.getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat screen needs the player service bound when it opens.
        StandInSession.bindPlayerService();
        ChatActivity chat = open(ChatActivity.class, intent);
        android.widget.EditText input = chat.findViewById(R.id.msg_input_et_chat);
        View send = chat.findViewById(R.id.btn_image_send);
        // A whitespace-only text; the count of 2 checked below shows it was not sent.
        input.setText("   ");
        send.performClick();
        input.setText("hello there");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        send.performClick();
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());

        // the send runs as the signed-in user; once the server has it, the other user reads it
        StandInSession.waitFor(() -> chatWith(uid(other)).length() > 1);
        StandInSession.signIn(other);
        JSONArray got = chatWith(uid(me));
        assertEquals(2, got.length());
        // Index 1 is the later message, the one just sent from the chat.
        assertTrue(got.toString(), got.getJSONObject(1).getString("content").contains("hello there"));
    }

    // ------------------------------------------------------------------ the open chat

    /** The chat with the other user, opened as the app opens it (ChatActivity.start). */
    private ChatActivity openChat() {
        StandInSession.bindPlayerService();
        // A plain activity serves as the caller ChatActivity.start needs; the intent it starts
        // opens the chat as the app would.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).create().get();
        ChatActivity.start(from, uid(other), otherName, null);
        return open(ChatActivity.class, shadowOf(from).getNextStartedActivity());
    }

    private static RecyclerView rows(ChatActivity chat) {
        return laidOut(chat.findViewById(R.id.chat_recycler));
    }

    /** The text the received bubble at position shows; 0 is the newest, at the bottom. */
    private static String bubbleText(ChatActivity chat, int position) {
        // leftMessage holds a received bubble; its first child shows the text.
        ViewGroup bubble = rows(chat).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.leftMessage);
        return ((TextView) bubble.getChildAt(0)).getText().toString();
    }

    /** Both want to meet each other, which makes them close friends on the server. */
    private void befriend() {
        // Each side asks to meet the other, me first, each call signed in as that user.
        as(me, cb -> HttpManager.getInstance().wantMeet(cb, uid(other), 0, 0, 0));
        as(other, cb -> HttpManager.getInstance().wantMeet(cb, uid(me), 0, 0, 0));
    }

    @Test
    public void historySyncedFromTheServerThenTheReplyArrivesLive() {
        otherSends("hi");
        ChatActivity chat = openChat();
        RecyclerView rows = chat.findViewById(R.id.chat_recycler);
        StandInSession.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("hi", bubbleText(chat, 0));

        // the reply goes out while this device is off the IM server (the other user's send signs
        // in as them here), then the home screen's IM login brings it into the open chat
        ImServer im = ImServer.start(api);
        try {
            otherSends("are you there");
            NettyClient client = NettyClient.getInstance();
            client.close();
            // The first start points the client at this ImServer's address and port; the start
            // with the token is the login the test waits on.
            client.start("127.0.0.1", im.port());
            client.close();
            client.start(PrefsManager.getInstance().getToken2());
            // The login brings the held reply into the chat already open on screen.
            StandInSession.waitFor(() -> rows.getAdapter().getItemCount() == 2);
            assertEquals("are you there", bubbleText(chat, 0));
        } finally {
            NettyClient.getInstance().close();
            im.stop();
        }
    }

    @Test
    public void copyAndDeleteAMessage() throws Exception {
        otherSends("copy me");
        ChatActivity chat = openChat();
        RecyclerView rows = chat.findViewById(R.id.chat_recycler);
        StandInSession.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View bubble = rows(chat).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.leftMessage);
        bubble.performLongClick();
        // The copy option is touched at its place on screen, so it must be laid out first.
        StandInSession.waitFor(() -> chat.findViewById(R.id.im_copy_tv) != null && chat.findViewById(R.id.im_copy_tv).isLaidOut());
        StandInSession.touch(chat, chat.findViewById(R.id.im_copy_tv));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bubble's text.
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bubble.performLongClick();
        StandInSession.waitFor(() -> chat.findViewById(R.id.im_delete_tv) != null);
        chat.findViewById(R.id.im_delete_tv).performClick();
        // The row goes at once, without a round trip.
        assertEquals(0, rows.getAdapter().getItemCount());
        AtomicReference<List<Messages>> stored = new AtomicReference<>();
        // loadAllMsg hands back an untyped list, cast here to the app's message type.
        MessagesDBHelper.getInstance().loadAllMsg(list -> stored.set((List<Messages>) list));
        StandInSession.waitFor(() -> stored.get() != null);
        // The message is gone from the local database as well as from the screen.
        assertTrue(stored.get().stream().noneMatch(m -> "copy me".equals(m.getTextContent())));
    }

    @Test
    public void closenessHeaderOfFriendsOpensTheirJourney() {
        befriend();
        ChatActivity chat = openChat();
        TextView status = chat.findViewById(R.id.close_status_tv);
        StandInSession.waitFor(() -> status.getText().length() > 0);
        // After befriend, the chat header shows the close-friend text.
        assertEquals(chat.getString(R.string.text_close_friend), status.getText().toString());
        chat.findViewById(R.id.ll_close_container).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page opened for the friends' journey names the other user in its uid query.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("?uid=" + uid(other)));
    }

    // ------------------------------------------------------------------ sending media

    /** The count messages of type this user's chat sent, once the server has them. */
    private List<JSONObject> sent(int type, int count) {
        List<JSONObject> found = new ArrayList<>();
        // The list is rebuilt on every poll so that earlier polls do not add duplicates.
        StandInSession.waitFor(() -> {
            found.clear();
            JSONArray list = chatWith(uid(other));
            for (int i = 0; i < list.length(); i++) {
                if (list.optJSONObject(i).optInt("type") == type) {
                    found.add(list.optJSONObject(i));
                }
            }
            // At least count are waited for, and the assert below then requires exactly count.
            return found.size() >= count;
        });
        assertEquals(count, found.size());
        return found;
    }

    /** The size of what the stand-in's storage holds under the upload key a message names. */
    private int stored(JSONObject message) throws Exception {
        // The upload key is the message's content, served back under files/; every byte read is
        // counted.
        try (InputStream in = new URL(api.baseUrl() + "files/" + message.getString("content")).openStream()) {
            int size = 0;
            while (in.read() >= 0) {
                size++;
            }
            return size;
        }
    }

    private static void more(ChatActivity chat, int action) {
        ((IMMoreView) chat.findViewById(R.id.chat_more_view)).onItemClick(action);
        // The more-view action may post work to the main looper; idling runs it before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The device's microphone: what was recorded is in the recorder's output file once it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Writes 4096 zero bytes when recording stops, so the voice-note upload checked in the
         * media test has a known size.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[4096]);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void pictureCameraPhotoAndVoiceNoteAreUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picker, camera and recorder actions need these permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG, enough for an upload of non-zero size.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        more(chat, IMMoreView.ACTION_GALLERY);
        MediaBean picked = new MediaBean();
        picked.setOriginalPath(picture.getPath());
        // what the gallery's confirm button hands back
        RxBus.getDefault().post(new ImageMultipleResultEvent(Collections.singletonList(picked)));
        // One type 1 message, whose uploaded file is not empty.
        assertTrue(stored(sent(1, 1).get(0)) > 0);

        // the device's camera app writes the photo to the place the chat hands it, and the chat sends it
        ComponentName camera = new ComponentName("camera", "camera.Camera");
        // Registering an activity for the capture intent lets openCamera's resolveActivity check
        // find a camera.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        more(chat, IMMoreView.ACTION_CAMERA);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Writes through the content uri the chat handed the camera in EXTRA_OUTPUT, as a camera
        // app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result reaches the chat's onActivityResult, which BaseActivity passes on to
        // RxGalleryFinalManage.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        // A second type 1 message, at index 1 after the picked picture.
        assertTrue(stored(sent(1, 2).get(1)) > 0);

        // hold the record button (recording starts once the hold shows), a second later let go
        chat.findViewById(R.id.btn_edit_audio).performClick();
        View record = chat.findViewById(R.id.tv_audio_record);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper 1200 ms so the hold shows and recording starts.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        long held = System.currentTimeMillis() + 1200;
        // Also lets 1200 ms of wall-clock time pass, so the recording is more than a second long
        // by either clock.
        StandInSession.waitFor(() -> System.currentTimeMillis() > held);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // The voice note, type 4, uploads exactly the 4096 bytes Microphone wrote.
        assertEquals(4096, stored(sent(4, 1).get(0)));
    }

    @Test
    public void videoIsPreviewedThenUploadedAndSent() throws Exception {
        // The two users are made close friends before the chat opens.
        befriend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("clip.mp4")) {
            java.nio.file.Files.copy(in, video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // what the device's media framework reads from it: one H.264 track, 64x48, 1 s
        DataSource source = DataSource.toDataSource(video.getPath());
        // The track the media framework reports for the file: H.264, 64 by 48, with a duration of
        // 1,000,000 microseconds.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        ShadowMediaMetadataRetriever.addScaledFrame(source, 500, 64, 48, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        ChatActivity chat = openChat();
        TextView status = chat.findViewById(R.id.close_status_tv);
        // The header text shows the chat has loaded its state before the video action.
        StandInSession.waitFor(() -> status.getText().length() > 0);
        more(chat, IMMoreView.ACTION_VIDEO);
        ImageCropBean picked = new ImageCropBean();
        picked.setOriginalPath(video.getPath());
        picked.setDuration(1000);
        picked.setWidth(64);
        picked.setHeight(48);
        // The single-pick result, with duration, width and height set as the picker would report
        // them.
        RxBus.getDefault().post(new ImageRadioResultEvent(picked));
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        VideoPreviewActivity screen = open(VideoPreviewActivity.class, preview);
        TextView send = screen.findViewById(R.id.white_tv_right_text);
        // The send button is enabled once the preview screen is ready.
        StandInSession.waitFor(send::isEnabled);
        send.performClick();
        // the H.264 file under the size limit goes up as it is, then its thumbnail, then the message
        JSONObject message = sent(11, 1).get(0);
        // The stored size equals the file's, so the video was uploaded unchanged.
        assertEquals(video.length(), stored(message));
        // The message's extra names the thumbnail uploaded with the video.
        assertTrue(message.toString(), message.getJSONObject("extra").has("coverPic"));
    }

    @Test
    public void musicAndWebLinksAreParsedThenSent() throws Exception {
        ChatActivity chat = openChat();
        String[] links = {"https://music.example.com/song?id=1001", "https://www.example.org/story"};
        for (int i = 0; i < links.length; i++) {
            more(chat, IMMoreView.ACTION_LINK);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_link)).setText(links[i]);
            dialog.findViewById(R.id.tv_add).performClick();
            // The dialog closes once the link is added.
            StandInSession.waitFor(() -> !dialog.isShowing());
            // each link goes out on its own (time, parse, send), so the next is added once this one is sent
            sent(10, i + 1);
        }
        // sent only once the stand-in has parsed the link
        List<JSONObject> got = sent(10, 2);
        // The messages come back in the order the links were added, with each link as its content.
        assertEquals(links[0], got.get(0).getString("content"));
        assertEquals(links[1], got.get(1).getString("content"));
    }
}
