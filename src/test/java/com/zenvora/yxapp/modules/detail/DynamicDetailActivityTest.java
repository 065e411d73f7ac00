package com.zenvora.yxapp.modules.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.zenvora.yxapp.modules.detail.adapter.TimelineDetailAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A film post's detail: the posts about the same film, aggregated by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DynamicDetailActivityTest {

    @Test
    public void filmPostShowsThePostsAboutTheFilm() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        int filmId = (int) (System.nanoTime() % 1000000);
        String film = String.valueOf(filmId);
        JSONObject first = publish(2, "seen it twice", film);
        publish(2, "the ending!", film);
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);

        TimelineBean timeline = JsonUtils.fromJson(first.toString(), TimelineBean.class);
        TimelineMovieBean movie = new TimelineMovieBean();
        movie.setId(filmId);
        timeline.setTimelineMovie(movie);
        Application app = RuntimeEnvironment.getApplication();
        DynamicDetailActivity.start(app, timeline);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.dynamic_detail_recycler_view);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // the film header, the post, the participate row, then both posts about the film, newest first
        List<TimelineBean> rows = ((TimelineDetailAdapter) list.getAdapter()).getData();
        assertEquals(5, rows.size());
        assertEquals("the ending!", rows.get(3).getContent());
        assertEquals("seen it twice", rows.get(4).getContent());
        assertFalse(activity.isFinishing());
    }

    static JSONObject publish(int type, String content, String target) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), type, content, -1, null, target, null);
        return StandInSession.await(answer).optJSONObject("data");
    }
}
