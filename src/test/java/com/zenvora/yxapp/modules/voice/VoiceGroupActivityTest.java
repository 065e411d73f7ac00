package com.zenvora.yxapp.modules.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.MatchChatTest;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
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

import java.util.concurrent.atomic.AtomicReference;

/** A voice-group room joined through its hapiapp://audio_group_room route, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class VoiceGroupActivityTest {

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
        service.exitVoiceGroupNow();
        NettyClient.getInstance().close();
        PrefsManager.getInstance().setUserInfo(null);
    }

    @AfterClass
    public static void stopServer() {
        im.stop();
        im = null;
    }

    private static JSONObject answer(java.util.function.Consumer<com.zenvora.yxapp.app.net.ApiCallback> call) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        call.accept(StandInSession.into(result));
        return StandInSession.await(result);
    }

    @Test
    public void joinSeeMembersSendAndTakeTheMic() throws Exception {
        StandInSession.registerAndSignIn(api, "vg-owner");
        long subjectId = answer(cb -> HttpManager.getInstance().getSubjectList(cb))
                .getJSONArray("data").getJSONObject(0).getLong("id");
        long roomId = answer(cb -> HttpManager.getInstance().createRoom(subjectId, cb))
                .getJSONObject("data").getLong("roomId");
        MyUserInfo me = StandInSession.registerAndSignIn(api, "vg-me");
        PrefsManager.getInstance().setProtectGuideVersion(0);

        // the route SchemeActivity gives a hapiapp://audio_group_room link
        Intent route = new Intent(app, MainActivity.class).putExtra("type", "audio_group_room")
                .putExtra("roomId", roomId).putExtra("subjectId", subjectId);
        Robolectric.buildActivity(MainActivity.class, route).setup();
        AtomicReference<Intent> started = new AtomicReference<>();
        MatchChatTest.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(VoiceGroupActivity.class.getName())) {
                    started.set(i);
                }
            }
            return started.get() != null;
        });
        VoiceGroupActivity room = Robolectric.buildActivity(VoiceGroupActivity.class, started.get()).setup().get();
        MatchChatTest.waitFor(() -> service.getVoiceGroup() != null);
        assertEquals(roomId, room.getRoomBean().getRoomId());
        RecyclerView members = room.findViewById(R.id.rv_user);
        assertEquals("owner and me", 2, members.getAdapter().getItemCount());

        // a third user joins: the IM server tells the room (12001) and the member list grows
        MatchChatTest.waitFor(() -> im.isOnline(String.valueOf(me.getUser().getUid())));
        StandInSession.registerAndSignIn(api, "vg-third");
        answer(cb -> HttpManager.getInstance().joinRoom(subjectId, String.valueOf(roomId), null, 0, cb));
        StandInSession.signIn(me);
        MatchChatTest.waitFor(() -> members.getAdapter().getItemCount() == 3);
        assertEquals("the joined user shows", 3, members.getAdapter().getItemCount());

        // an empty message can't be sent; a typed one goes to the room's public chat
        EditText input = room.findViewById(R.id.msg_input_et_chat);
        View send = room.findViewById(R.id.msg_input_iv_send);
        input.setText("  ");
        assertFalse(send.isClickable());
        input.setText("hello room");
        assertTrue(send.isClickable());
        send.performClick();
        AtomicReference<JSONObject> top = new AtomicReference<>();
        MatchChatTest.waitFor(() -> {
            top.set(answer(cb -> HttpManager.getInstance().listPublicTop(subjectId, roomId, null, cb)));
            return top.get().optJSONObject("data").optJSONArray("items").length() > 0;
        });
        assertEquals("hello room", top.get().getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("content"));

        // take the mic, then leave it
        View voice = room.findViewById(R.id.tv_voice);
        MatchChatTest.waitFor(voice::isClickable);
        voice.performClick();
        MatchChatTest.waitFor(service::isBroadcaster);
        assertTrue("on the mic", service.isBroadcaster());
        MatchChatTest.waitFor(voice::isClickable);
        voice.performClick();
        MatchChatTest.waitFor(() -> !service.isBroadcaster());
        assertFalse("off the mic", service.isBroadcaster());
    }
}
