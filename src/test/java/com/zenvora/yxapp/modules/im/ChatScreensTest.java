package com.zenvora.yxapp.modules.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.activity.MessageActivity;
import com.zenvora.yxapp.modules.main.music.MusicJobsTest;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.mine.StandInSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The conversation list and the chat, through their own screens, against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class ChatScreensTest {

    private ApiServer api;
    private MyUserInfo me;
    private MyUserInfo other;
    private String otherName;

    @Before
    public void setUp() throws Exception {
        api = StandInSession.start();
        otherName = "Other" + Long.toString(System.nanoTime(), 36);
        me = StandInSession.registerAndSignIn(api, "Me" + otherName);
        other = StandInSession.registerAndSignIn(api, otherName);
        DBManager.getInstance().initDB(null);
        StandInSession.waitFor(() -> DBManager.getInstance().isOpened());
    }

    private long uid(MyUserInfo u) {
        return u.getUser().getUid();
    }

    /** The other user sends, over the app's own send call, while signed in as that user. */
    private void otherSends(String text) {
        StandInSession.signIn(other);
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        HttpManager.getInstance().sendChat(StandInSession.into(sent), 0, String.valueOf(uid(me)), text,
                null, null, null, null, null, null, null, null, null, null, null, null);
        StandInSession.await(sent);
        StandInSession.signIn(me);
    }

    private RecyclerView openList() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.message_recycler);
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void conversationListComesFromTheServerWithUnreadCounts() {
        otherSends("hello");
        otherSends("are you there");
        RecyclerView list = openList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(otherName, rowText(list, 0, R.id.msg_tv_name));
        assertEquals("2", rowText(list, 0, R.id.msg_tv_unreadcount));
    }

    /** The signed-in user's sessions as the server keeps them. */
    private JSONArray serverSessions() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        HttpManager.getInstance().fetchConversations(StandInSession.into(got));
        return StandInSession.await(got).getJSONArray("data");
    }

    private View dialogView(MessageActivity screen, String tag) {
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
        StandInSession.waitFor(() -> {
            try {
                return serverSessions().getJSONObject(0).getBoolean("top");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(serverSessions().getJSONObject(0).getBoolean("top"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_stick_top).getVisibility());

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
    public void deleteHistoryRemovesTheConversation() throws Exception {
        otherSends("hi");
        RecyclerView list = openList();
        MessageActivity screen = (MessageActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.swipeLayout).performLongClick();
        dialogView(screen, "ImMoreDialog").findViewById(R.id.ll_delete_chat_list).performClick();
        dialogView(screen, "ImDelChatHistoryDialog").findViewById(R.id.tv_del).performClick();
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
        HttpManager.getInstance().listChat(StandInSession.into(list), peer, 0);
        try {
            return StandInSession.await(list).getJSONObject("data").getJSONArray("messageList");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** Android creates the bound PlayerService and hands its binder to bindService callers. */
    private void bindPlayerServiceLikeAndroid() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, PlayerService.class),
                service.onBind(new android.content.Intent(app, PlayerService.class)));
    }

    @Test
    public void textSentInTheChatReachesTheOtherUser() throws Exception {
        otherSends("hi");
        RecyclerView rows = openList();
        rows.getChildAt(0).findViewById(R.id.swipeLayout).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(
                (MessageActivity) rows.getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        bindPlayerServiceLikeAndroid();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        android.widget.EditText input = chat.findViewById(R.id.msg_input_et_chat);
        View send = chat.findViewById(R.id.btn_image_send);
        input.setText("   ");
        send.performClick();
        input.setText("hello there");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        send.performClick();
        assertEquals("", input.getText().toString());

        // the send runs as the signed-in user; once the server has it, the other user reads it
        StandInSession.waitFor(() -> chatWith(uid(other)).length() > 1);
        StandInSession.signIn(other);
        JSONArray got = chatWith(uid(me));
        assertEquals(2, got.length());
        assertTrue(got.toString(), got.getJSONObject(1).getString("content").contains("hello there"));
    }
}
