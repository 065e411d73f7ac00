/*
 * Robolectric tests for the voice-group room screens, run against the ApiServer from
 * StandInSession and an ImServer that is started once for the class and stopped after the last
 * test. Each test registers users and has one of them open a room through roomOwner, which records
 * subjectId and roomId in fields. It signs this device in through home and builds the
 * VoiceGroupActivity that the app starts. Other users act through as(), which calls the API with
 * their token while the device stays signed in as its own user. Results are read from the room's
 * lists, the bound PlayerService, the ImServer's pending count for a user, and the API.
 */
package com.zenvora.yxapp.modules.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.VoiceGroupFloatView;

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

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Voice-group rooms joined through the app's own starts (hapiapp://audio_group_room, the topic list, the float view), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class VoiceGroupActivityTest {

    /**
     * Static so that every test in the class shares one IM server. It is started against the
     * ApiServer of the first setUp.
     */
    private static ImServer im;
    private Application app;
    private ApiServer api;
    /**
     * The bound player service. Tests read the joined room and the mic state from it.
     */
    private PlayerService service;
    /**
     * Every controller built by a test, so tearDown can destroy any that are still alive.
     */
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();
    /**
     * The home screen controller. topicListChangeRoomFloatViewAndLeave drives its lifecycle by
     * hand.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by roomOwner. Every call takes the first subject again, so this value stays the same
     * across calls.
     */
    private long subjectId;
    /**
     * Overwritten by each roomOwner call, so it always holds the most recently created room.
     */
    private long roomId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = StandInSession.start();
        // Started only by the first test. Later tests reuse it until stopServer.
        if (im == null) {
            im = ImServer.start(api);
        }
        // Granted before any screen opens, so the grant is in place when the mic is taken.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = StandInSession.bindPlayerService();
        // no float view left from another test
        FloatViewManager.getInstance().destroyCurrent();
        // The presenter's joining flag is static, so a join that was cut off in an earlier test
        // would otherwise carry over.
        VoiceGroupPresenter.setJoining(false);
        VoiceGroupPresenter.resetJoinTime(); // no room change countdown left from a room of another test
    }

    @After
    public void tearDown() {
        // the screens' own end: a room left open keeps its presenter's timers calling the API
        for (ActivityController<?> screen : screens) {
            // Skips controllers the test already destroyed, such as the room that was shrunk to
            // the float view.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // The room is left before the service is ended, and the IM client is closed last among the
        // shared objects.
        service.exitVoiceGroupNow();
        // as Android ends a service once its screens are gone: its music must not go on calling the API
        service.onDestroy();
        FloatViewManager.getInstance().destroyCurrent();
        NettyClient.getInstance().close();
        // Clears the stored user, so the next test starts signed out.
        PrefsManager.getInstance().setUserInfo(null);
    }

    @AfterClass
    public static void stopServer() {
        im.stop();
        im = null;
    }

    /**
     * Runs one HttpManager call with a callback that fills the reference, then returns the whole
     * JSON answer once await has it.
     */
    private static JSONObject answer(Consumer<ApiCallback> call) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        call.accept(StandInSession.into(result));
        return StandInSession.await(result);
    }

    /** A call another user makes from their own phone (this phone stays signed in as its user). */
    private JSONObject as(MyUserInfo who, String path, Object... keyValues) {
        String[] params = new String[keyValues.length];
        for (int i = 0; i < params.length; i++) {
            params[i] = String.valueOf(keyValues[i]);
        }
        JSONObject answer = api.callAs(who.getToken(), path, params);
        assertEquals(answer.toString(), 0, answer.optInt("code"));
        return answer;
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Each wait has a budget of 15000. The assertions that follow repeat the check, so a wait
        // that gives up still fails with a message.
        StandInSession.waitOnTheClock(condition, 15000);
    }

    /** A new user who opens a room on the first subject; they are signed in afterwards. */
    private MyUserInfo roomOwner(String name) throws Exception {
        MyUserInfo owner = StandInSession.registerAndSignIn(api, name);
        subjectId = answer(cb -> HttpManager.getInstance().getSubjectList(cb)).getJSONArray("data").getJSONObject(0).getLong("id");
        roomId = answer(cb -> HttpManager.getInstance().createRoom(subjectId, cb)).getJSONObject("data").getLong("roomId");
        return owner;
    }

    /** The home screen of this device, signed in as me (the login screen's last step). */
    private MainActivity home(MyUserInfo me, Intent route) {
        // Signs this device in as me, even when me registered before other users did.
        StandInSession.signIn(me);
        PrefsManager.getInstance().setProtectGuideVersion(0);
        LoginManager.onLoginSuccess(); // as the login screen did: the IM client takes this user's token
        main = Robolectric.buildActivity(MainActivity.class, route).setup();
        screens.add(main);
        // Waits until the IM server sees this user online, so pushes sent from this point reach
        // the device.
        waitFor(() -> im.isOnline(String.valueOf(uid(me))));
        return main.get();
    }

    /** The room screen the app starts next (its start intent, as Android would deliver it). */
    private ActivityController<VoiceGroupActivity> startedRoom() {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(VoiceGroupActivity.class.getName())) {
                    started.set(i);
                }
            }
            return started.get() != null;
        });
        assertNotNull("the room screen was not started", started.get());
        ActivityController<VoiceGroupActivity> room = Robolectric.buildActivity(VoiceGroupActivity.class, started.get()).setup();
        screens.add(room);
        waitFor(() -> service.getVoiceGroup() != null && room.get().tvVoice.isClickable());
        return room;
    }

    /** The route SchemeActivity gives a hapiapp://audio_group_room link. */
    private VoiceGroupActivity openRoom(MyUserInfo me) {
        // The extras carry the subject and the room being opened, which the next lines check
        // against the screen's room.
        home(me, new Intent(app, MainActivity.class).putExtra("type", "audio_group_room")
                .putExtra("roomId", roomId).putExtra("subjectId", subjectId));
        VoiceGroupActivity room = startedRoom().get();
        assertEquals(roomId, room.getRoomBean().getRoomId());
        return room;
    }

    /** The row of a list item, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Uses the member's index in userList as its adapter position. It returns null when the uid is
     * not in the room.
     */
    private static View member(VoiceGroupActivity room, long uid) {
        for (int i = 0; i < room.userList.size(); i++) {
            if (room.userList.get(i).getUid() == uid) {
                return row(room.rvUser, i);
            }
        }
        return null;
    }

    /**
     * A member counts as talking when their row's iv_talk is visible. A member who is not in the
     * list never talks.
     */
    private static boolean talks(VoiceGroupActivity room, long uid) {
        View row = member(room, uid);
        return row != null && row.findViewById(R.id.iv_talk).getVisibility() == View.VISIBLE;
    }

    private static long uid(MyUserInfo user) {
        return user.getUser().getUid();
    }

    /** A tap past the button's double-tap guard. */
    private static void press(View view) {
        // Moves the main looper's clock ahead 300 ms before each click.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    /**
     * Sends a DOWN and then an UP 50 ms later at (5, 5) through dispatchTouchEvent, so the view's
     * own touch handling sees a short tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void joinSeeMembersSendAndTakeTheMic() throws Exception {
        roomOwner("vg-owner");
        MyUserInfo third = StandInSession.registerAndSignIn(api, "vg-third");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "vg-me");
        VoiceGroupActivity room = openRoom(me);
        RecyclerView members = room.findViewById(R.id.rv_user);
        // The owner who created the room and this device's user are the only members so far.
        assertEquals("owner and me", 2, members.getAdapter().getItemCount());

        // a third user joins: the IM server tells the room (12001) and the member list grows
        as(third, "api/room/join", "subjectId", subjectId, "roomId", roomId);
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        assertEquals("the joined user shows", 3, members.getAdapter().getItemCount());

        // a finger opens the reply bar; an empty message can't be sent; a typed one goes to the room's public chat
        StandInSession.touch(room, room.findViewById(R.id.ll_edt_msg));
        EditText input = room.findViewById(R.id.msg_input_et_chat);
        View send = room.findViewById(R.id.msg_input_iv_send);
        // A message of only spaces leaves the send button unclickable.
        input.setText("  ");
        assertFalse(send.isClickable());
        input.setText("hello room");
        assertTrue(send.isClickable());
        StandInSession.touch(room, send);
        AtomicReference<JSONObject> top = new AtomicReference<>();
        // Polls the room's public messages until the sent one is stored, then checks its text.
        waitFor(() -> {
            top.set(answer(cb -> HttpManager.getInstance().listPublicTop(subjectId, roomId, null, cb)));
            return top.get().optJSONObject("data").optJSONArray("items").length() > 0;
        });
        assertEquals("hello room", top.get().getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("content"));

        // take the mic: my row shows me on it, the silent RTC stand-in shows no voice; then leave it
        View voice = room.findViewById(R.id.tv_voice);
        press(voice);
        waitFor(() -> service.isBroadcaster() && talks(room, uid(me)));
        assertTrue("on the mic", talks(room, uid(me)));
        // The avatar background stays gone, so no voice is shown for me.
        assertEquals("the RTC stand-in reports silence", View.GONE, member(room, uid(me)).findViewById(R.id.iv_avatar_bg).getVisibility());
        // another user takes the mic (12003) and leaves it (12004)
        as(third, "api/room/talk-up", "roomId", roomId);
        waitFor(() -> talks(room, uid(third)));
        assertTrue("the other speaker shows", talks(room, uid(third)));
        as(third, "api/room/talk-down", "roomId", roomId);
        waitFor(() -> !talks(room, uid(third)));
        assertFalse(talks(room, uid(third)));
        // Waits for the voice button to become clickable again before the second press, which
        // leaves the mic.
        waitFor(voice::isClickable);
        press(voice);
        waitFor(() -> !service.isBroadcaster());
        assertFalse("off the mic", service.isBroadcaster());
    }

    /**
     * Another member's messages show in my room, each once: one sent before I came (the history) and one while I'm in;
     * one sent in another room of the topic doesn't.
     */
    @Test
    public void otherMembersMessagesShowInTheRoom() throws Exception {
        // The first room gets a message of its own. roomOwner then moves roomId to a second room,
        // where the reader goes.
        MyUserInfo elsewhere = roomOwner("vg-talker-2"); // another room of the same topic
        as(elsewhere, "api/public-message/send", "subjectId", subjectId, "roomId", roomId, "content", "in another room");
        MyUserInfo owner = roomOwner("vg-talker");
        as(owner, "api/public-message/send", "subjectId", subjectId, "roomId", roomId, "content", "before you came");
        VoiceGroupActivity room = openRoom(StandInSession.registerAndSignIn(api, "vg-reader"));
        java.util.function.Supplier<java.util.List<String>> shown = () -> {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (int i = 0; i < room.msgList.size(); i++) {
                String text = ((android.widget.TextView) row(room.rvMsg, i).findViewById(R.id.tv_msg)).getText().toString();
                // Keeps only rows written as "name：text" by users whose names start with
                // vg-talker. That prefix also matches vg-talker-2, so a message leaking from the
                // other room would show up in the list and break the exact match below.
                if (text.startsWith("vg-talker") && text.contains("：")) texts.add(text);
            }
            return texts;
        };
        waitFor(() -> !shown.get().isEmpty());
        as(owner, "api/public-message/send", "subjectId", subjectId, "roomId", roomId, "content", "welcome");
        waitFor(() -> shown.get().size() >= 2);
        long polled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > polled); // two more polls of the room's sync
        // The exact list proves that the history message and the live one each show once, in
        // order, and that nothing came from the other room.
        assertEquals(java.util.Arrays.asList("vg-talker：before you came", "vg-talker：welcome"), shown.get());
    }

    /** The owner's member card: close the mic, mute, unmute and kick out, through the stand-in servers. */
    @Test
    public void ownerMutesBansAndKicksOutThroughTheMemberCard() throws Exception {
        MyUserInfo owner = roomOwner("vg-boss");
        MyUserInfo guest = StandInSession.registerAndSignIn(api, "vg-guest");
        as(guest, "api/room/join", "subjectId", subjectId, "roomId", roomId);
        // The guest is already on the mic when the owner opens the room, so their row shows
        // talking from the start.
        as(guest, "api/room/talk-up", "roomId", roomId);
        VoiceGroupActivity room = openRoom(owner);
        assertTrue("the guest is on the mic", talks(room, uid(guest)));
        // A baseline for the guest's count on the IM server. The guest has no device here, and the
        // final check compares against it.
        int pushed = im.pendingCount(String.valueOf(uid(guest)));

        // The owner sees the mute, close-mic and kick-out operations for a member on the mic.
        GroupChatUserDialog card = card(room, uid(guest));
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.operator_group_mute).getVisibility());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.operator_group_close).getVisibility());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.operator_group_kick_out).getVisibility());
        card.getView().findViewById(R.id.close_mic_tv).performClick();
        waitFor(() -> !talks(room, uid(guest)));
        assertFalse("the mic closed for everyone (12004)", talks(room, uid(guest)));

        // card reopens the member card after each action. Closing the mic also leaves the guest
        // muted, so the card offers unmute.
        card = card(room, uid(guest));
        assertEquals("muted now", View.VISIBLE, card.getView().findViewById(R.id.operator_group_un_mute).getVisibility());
        card.getView().findViewById(R.id.un_mute_tv).performClick();
        card = card(room, uid(guest));
        assertEquals("unmuted", View.VISIBLE, card.getView().findViewById(R.id.operator_group_mute).getVisibility());
        card.getView().findViewById(R.id.mute_tv).performClick();
        card = card(room, uid(guest));
        assertEquals("muted again", View.VISIBLE, card.getView().findViewById(R.id.operator_group_un_mute).getVisibility());
        card.getView().findViewById(R.id.kick_out_tv).performClick();
        // After the kick, only the owner remains in the room.
        waitFor(() -> room.userList.size() == 1);
        assertEquals("the guest left the room (12002)", 1, room.userList.size());
        // the guest's phone is told each time: mic closed, unmuted, muted, moved out (12005-12008)
        assertEquals(pushed + 4, im.pendingCount(String.valueOf(uid(guest))));
    }

    /** A member on the mic hears through IM of the owner's actions: mic closed, unmuted, muted, moved out. */
    @Test
    public void memberHearsOfMicClosedMutedAndMovedOut() throws Exception {
        MyUserInfo owner = roomOwner("vg-chief");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "vg-member");
        VoiceGroupActivity room = openRoom(me);
        View voice = room.findViewById(R.id.tv_voice);
        press(voice);
        // Waits until the service is broadcasting, so the owner's shut-up has a mic to close.
        waitFor(service::isBroadcaster);
        as(owner, "api/room/shut-up", "roomId", roomId, "uid", uid(me));
        waitFor(() -> !service.isBroadcaster() && !talks(room, uid(me)));
        assertFalse("off the mic (12005)", service.isBroadcaster());

        waitFor(voice::isClickable);
        press(voice);
        // The press is answered once the button is clickable again, and only then is the failure
        // to broadcast checked.
        waitFor(voice::isClickable);
        assertFalse("a muted member can't take the mic", service.isBroadcaster());
        // Unban lifts the mute, so the next press takes the mic.
        as(owner, "api/room/unban", "roomId", roomId, "uid", uid(me));
        press(voice);
        waitFor(service::isBroadcaster);
        assertTrue("unmuted (12007), on the mic again", service.isBroadcaster());
        as(owner, "api/room/ban", "roomId", roomId, "uid", uid(me));
        waitFor(() -> !service.isBroadcaster());
        assertFalse("muted (12006), off the mic", service.isBroadcaster());

        as(owner, "api/room/kick-out", "roomId", roomId, "uid", uid(me));
        waitFor(room::isFinishing);
        assertTrue("moved out (12008), the room closes", room.isFinishing());
        // Being moved out also clears the service's room, not only the screen.
        assertEquals(null, service.getVoiceGroup());
    }

    /** The owner invites a friend, reads the rules and dismisses the room; the friend who came is told. */
    @Test
    public void ownerInvitesReadsTheRulesAndDismisses() throws Exception {
        MyUserInfo friend = StandInSession.registerAndSignIn(api, "vg-friend");
        MyUserInfo owner = roomOwner("vg-host");
        VoiceGroupActivity room = openRoom(owner);
        // the friend says hi: that conversation makes them someone to invite
        as(friend, "api/chat", "type", 3, "uid", uid(owner), "content", "hi");
        // Waits until the owner's count on the IM server reaches zero, meaning the device has
        // received the chat before the invite list loads.
        waitFor(() -> im.pendingCount(String.valueOf(uid(owner))) == 0);
        int pushed = im.pendingCount(String.valueOf(uid(friend)));

        room.tvInvite.performClick();
        InviteFriendDialog invite = (InviteFriendDialog) ShadowDialog.getLatestDialog();
        RecyclerView friends = invite.findViewById(R.id.friends_recycler);
        // The friend who chatted is the only one offered for invitation.
        waitFor(() -> friends.getAdapter().getItemCount() == 1);
        View hello = row(friends, 0).findViewById(R.id.say_hello_btn);
        hello.performClick();
        waitFor(() -> im.pendingCount(String.valueOf(uid(friend))) == pushed + 1);
        assertEquals("the invitation went to the friend", pushed + 1, im.pendingCount(String.valueOf(uid(friend))));
        invite.dismiss();
        as(friend, "api/room/join", "subjectId", subjectId, "roomId", roomId);
        waitFor(() -> room.userList.size() == 2);

        Fragment shown = room.getSupportFragmentManager().findFragmentByTag("GroupChatRulesDialog");
        // A rules dialog may already be showing from the room's start. Dismissing it first means
        // the later tag lookup finds the one opened from the menu.
        if (shown != null) {
            ((GroupChatRulesDialog) shown).dismissAllowingStateLoss();
        }
        room.ivMore.performClick();
        ((VoiceGroupExitDlg) ShadowDialog.getLatestDialog()).llConvention.performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("GroupChatRulesDialog") != null);
        assertNotNull("the rules show", room.getSupportFragmentManager().findFragmentByTag("GroupChatRulesDialog"));

        room.ivMore.performClick();
        ((VoiceGroupExitDlg) ShadowDialog.getLatestDialog()).llClose.performClick();
        // Closing the room asks for confirmation in a second dialog, and tv_exit confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        waitFor(room::isFinishing);
        assertTrue("the room closed", room.isFinishing());
        assertEquals("the friend is told (12009)", pushed + 2, im.pendingCount(String.valueOf(uid(friend))));
        // A non-zero code for the room's info shows the server no longer has the room.
        assertNotEquals(0, answer(cb -> HttpManager.getInstance().getRoomInfo(roomId, cb)).optInt("code", -1));
    }

    /** From the topic list into a room, to another room, shrunk to the float view and back, then left. */
    @Test
    public void topicListChangeRoomFloatViewAndLeave() throws Exception {
        roomOwner("vg-a");
        // Saved because the second roomOwner call overwrites roomId. Both rooms are on the same
        // subject.
        long firstRoom = roomId;
        roomOwner("vg-b");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "vg-walker");
        home(me, new Intent(app, MainActivity.class));
        GroupTopicActivity topics = Robolectric.buildActivity(GroupTopicActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.topic_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        ActivityController<VoiceGroupActivity> controller = startedRoom();
        VoiceGroupActivity room = controller.get();
        // Only the subject is checked, since the topic list may open either of its rooms.
        assertEquals(subjectId, room.getRoomBean().getSubjectId());

        // The target is whichever room the app did not open. If it opened vg-b's room (roomId),
        // the target is firstRoom, and the other way round.
        long target = room.getRoomBean().getRoomId() == roomId ? firstRoom : roomId;
        room.llChange.performClick();
        VoiceGroupChangeDialog change = (VoiceGroupChangeDialog) ShadowDialog.getLatestDialog();
        // Waits for the change dialog to list the target, then finds its position in roomList to
        // tap.
        waitFor(() -> change.roomList.stream().anyMatch(r -> r.getRoomId() == target));
        int position = 0;
        while (change.roomList.get(position).getRoomId() != target) {
            position++;
        }
        row(change.rvRoom, position).performClick();
        // Both the screen's room and the service's room must have moved to the target.
        waitFor(() -> controller.get().getRoomBean().getRoomId() == target && service.getVoiceGroup() != null
                && service.getVoiceGroup().getRoomId() == target);
        assertEquals("in the other room", target, service.getVoiceGroup().getRoomId());

        // shrunk in Android's order: the room pauses, home comes back, then the room is destroyed
        main.pause().stop();
        room.ivShrink.performClick();
        controller.pause();
        main.restart().resume();
        controller.stop().destroy();
        // The float view manager now holds the room the test changed to.
        assertEquals("shrunk to the float view", target, FloatViewManager.getInstance().getVoiceGroup().getRoomId());
        ViewGroup content = main.get().findViewById(android.R.id.content);
        View floating = null;
        // Keeps the last VoiceGroupFloatView found among the home screen's content views.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VoiceGroupFloatView) {
                floating = content.getChildAt(i);
            }
        }
        assertNotNull("the float view shows on the home screen", floating);
        tap(floating);
        room = startedRoom().get();
        assertEquals("back in the room", target, room.getRoomBean().getRoomId());
        // Returning to the room removes the float view.
        assertFalse(FloatViewManager.getInstance().hasCurrentView());

        room.ivMore.performClick();
        ((VoiceGroupExitDlg) ShadowDialog.getLatestDialog()).llExit.performClick();
        // Copied into a local that does not change, so the lambda can use it while room is
        // reassigned.
        VoiceGroupActivity left = room;
        waitFor(() -> left.isFinishing() && service.getVoiceGroup() == null);
        assertTrue("left the room", room.isFinishing());
        // The room's info stops listing my user name once the server has let me go.
        waitFor(() -> !answer(cb -> HttpManager.getInstance().getRoomInfo(target, cb)).toString().contains("vg-walker"));
        assertFalse("the server let me go", answer(cb -> HttpManager.getInstance().getRoomInfo(target, cb)).toString().contains("vg-walker"));
    }

    /** Opens the member card of uid from the member list, loaded. */
    private GroupChatUserDialog card(VoiceGroupActivity room, long uid) throws InterruptedException {
        // Waits until any previous card is gone, so the lookup below cannot return the card of an
        // earlier action.
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("GroupChatUserDialog") == null);
        Thread.sleep(600); // the list's fast-click guard
        member(room, uid).performClick();
        AtomicReference<GroupChatUserDialog> card = new AtomicReference<>();
        // The card counts as loaded once its view exists and the user name is filled in.
        waitFor(() -> {
            Fragment f = room.getSupportFragmentManager().findFragmentByTag("GroupChatUserDialog");
            card.set((GroupChatUserDialog) f);
            return f != null && f.getView() != null
                    && ((android.widget.TextView) f.getView().findViewById(R.id.user_name_tv)).length() > 0;
        });
        assertNotNull("no member card", card.get());
        return card.get();
    }
}
