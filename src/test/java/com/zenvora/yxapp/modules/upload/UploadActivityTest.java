/*
 * One Robolectric test signs a fresh user in on the ApiServer from StandInSession, creates a
 * topic, opens UploadActivity for it with a ChildTopicListBean built from the new topic's id and
 * name, and publishes a text. It then polls that topic's aggregation list until the post appears,
 * and checks its text and author.
 */
package com.zenvora.yxapp.modules.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** Publishing a text post under a topic; it then shows in the author's list on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class UploadActivityTest {

    @Test
    public void publishesATextPost() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo me = StandInSession.registerAndSignIn(api, "writer" + System.nanoTime() % 100000);
        // The nanoTime suffix makes the topic new, so its list can only hold this test's post.
        String topic = "spring" + System.nanoTime() % 100000;
        AtomicReference<JSONObject> created = new AtomicReference<>();
        HttpManager.getInstance().createTopic(topic, StandInSession.into(created));
        // The createTopic answer's data field is the new topic's id, which the bean and the later
        // list query both use.
        int topicId = StandInSession.await(created).getInt("data");
        ChildTopicListBean bean = new ChildTopicListBean();
        bean.setType(1);
        bean.setTopicId(topicId);
        bean.setContent(topic);

        Application app = RuntimeEnvironment.getApplication();
        UploadActivity.start(app, bean);
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Idles so the upload fragment is added before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        Fragment upload = activity.getSupportFragmentManager().findFragmentByTag("UploadFragment");
        ((EditText) upload.getView().findViewById(R.id.et_content)).setText("first warm day");
        activity.findViewById(R.id.tv_right).performClick();

        AtomicReference<JSONArray> mine = new AtomicReference<>(new JSONArray());
        // Each poll requests the topic's first page of up to 10 posts. An answer without data
        // counts as empty, so polling goes on.
        StandInSession.waitFor(() -> {
            AtomicReference<JSONObject> page = new AtomicReference<>();
            HttpManager.getInstance().listAggregationTopic(topicId, null, 10, StandInSession.into(page));
            JSONObject data = StandInSession.await(page).optJSONObject("data");
            mine.set(data == null ? new JSONArray() : data.optJSONObject("timelines").optJSONArray("items"));
            return mine.get().length() > 0;
        });
        // The topic is new, so exactly one post means the text was published once, by this user.
        assertEquals(1, mine.get().length());
        assertEquals("first warm day", mine.get().getJSONObject(0).getString("content"));
        assertEquals(me.getUser().getUid(), mine.get().getJSONObject(0).getLong("uid"));
    }
}
