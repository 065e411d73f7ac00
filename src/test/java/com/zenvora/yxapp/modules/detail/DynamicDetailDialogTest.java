/*
 * Leaves a comment and a like on a post through the detail screen, checks both on the local
 * ApiServer, then opens the post's sheet. The post is published by one user and acted on by
 * another. The comment is requested by posting event 109 on the bus with the post row and sending
 * text from the input. The like is a click on the row's like container. The comments and likes
 * helpers poll the server's first page of up to 20 items.
 */
package com.zenvora.yxapp.modules.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.detail.adapter.TimelineDetailAdapter;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.util.JsonUtils;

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

/** A comment left and a like given on the detail screen reach the stand-in; the sheet shows both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class DynamicDetailDialogTest {

    @Test
    public void commentAndLikeShowInTheSheet() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "critic" + System.nanoTime() % 100000);
        // A film id from nanoTime keeps this post apart from other tests' posts about films.
        int filmId = (int) (System.nanoTime() % 1000000);
        JSONObject post = DynamicDetailActivityTest.publish(2, "a quiet film", String.valueOf(filmId));
        // Switching users makes the comment and like come from someone other than the author.
        StandInSession.registerAndSignIn(api, "viewer" + System.nanoTime() % 100000);

        TimelineBean timeline = JsonUtils.fromJson(post.toString(), TimelineBean.class);
        TimelineMovieBean movie = new TimelineMovieBean();
        movie.setId(filmId);
        timeline.setTimelineMovie(movie);
        Application app = RuntimeEnvironment.getApplication();
        DynamicDetailActivity.start(app, timeline);
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.dynamic_detail_recycler_view);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Index 3 is the first row after the three fixed rows, here the critic's post.
        TimelineBean row = ((TimelineDetailAdapter) list.getAdapter()).getData().get(3);

        // the comment button of a post row asks the screen (event 109) for a reply
        RxBusHelper.post2(new EventMessage(109, row));
        // Lets the main thread handle the event, so the input box is ready before text is set.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.msg_input_et_chat)).setText("loved the score");
        activity.findViewById(R.id.msg_input_iv_send).performClick();
        // The holder for position 3 exists only once it is laid out, hence the scroll and the wait
        // before the click.
        list.scrollToPosition(3);
        StandInSession.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.dynamic_like_container).performClick();
        // Comment and like go out as separate requests, so the wait lasts until the server lists
        // both.
        StandInSession.waitFor(() -> comments(row.getId()).length() > 0 && likes(row.getId()).length() > 0);
        assertEquals("loved the score", comments(row.getId()).getJSONObject(0).getString("content"));
        assertEquals(1, likes(row.getId()).length());

        // The sheet is built for the post's id and loads its rows itself, which is why its item
        // count is waited on below.
        DynamicDetailDialog dialog = DynamicDetailDialog.newInstance(activity, row.getId(), 1, 1);
        dialog.show();
        RecyclerView sheet = dialog.findViewById(R.id.rv_comment);
        // the row of likers first, then the comment
        StandInSession.waitFor(() -> sheet.getAdapter().getItemCount() == 2);
        assertEquals(2, sheet.getAdapter().getItemCount());
        assertEquals(1, sheet.getAdapter().getItemViewType(0));
    }

    /**
     * The first page of up to 20 comments on the post.
     */
    private static JSONArray comments(long id) {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        HttpManager.getInstance().listHitOn(id, null, 20, StandInSession.into(page));
        return StandInSession.await(page).optJSONObject("data").optJSONArray("items");
    }

    private static JSONArray likes(long id) {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        HttpManager.getInstance().listThumbUpTimeline(id, null, 20, StandInSession.into(page));
        return StandInSession.await(page).optJSONObject("data").optJSONArray("items");
    }
}
