/*
 * Checks that SystemMessageActivity lists what the server keeps for the signed-in user. A second
 * user is registered and, while signed in, calls wantMeet on the first; the first user is then
 * signed in again and the screen is opened. The list must hold exactly one row, bound by
 * MessageActivityHolder, whose content text contains "wants to meet you".
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.message.adapter.MessageActivityHolder;
import com.zenvora.yxapp.modules.message.view.activity.SystemMessageActivity;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** System messages: what the stand-in keeps for the user is listed, a text message by its holder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class SystemMessageActivityTest {

    @Test
    public void listsTheUsersSystemMessages() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo me = StandInSession.registerAndSignIn(api, "me" + System.nanoTime() % 100000);
        // registerAndSignIn leaves the fan signed in, so wantMeet goes out from the fan to me.
        StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        // another user wanting to meet me leaves me a system message
        AtomicReference<JSONObject> want = new AtomicReference<>();
        HttpManager.getInstance().wantMeet(StandInSession.into(want), me.getUser().getUid(), 0, 1, 0);
        assertEquals(0, StandInSession.await(want).getInt("code"));
        // Switching back to me before the screen is built makes it load my messages, not the
        // fan's.
        StandInSession.signIn(me);

        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sys_message_rv);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // waitFor only waits for more than zero rows, so this checks there is no more than the one
        // message.
        assertEquals(1, list.getAdapter().getItemCount());

        // An explicit measure and layout makes the list bind its rows now, so
        // findViewHolderForAdapterPosition has a holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(row instanceof MessageActivityHolder);
        assertTrue(((TextView) row.itemView.findViewById(R.id.msg_tv_content)).getText().toString()
                .contains("wants to meet you"));
    }
}
