/*
 * Opens the detail screen for posts published on the local ApiServer and checks the rows it
 * builds, its paging, its header per kind of work and its links onward. Posts are created as one
 * user and viewed as another. Each screen is started through DynamicDetailActivity.start, and the
 * recorded intent is then built with Robolectric. The list is waited on until the server answer
 * has filled it. layOut forces a measure and layout at the current bounds before view holders are
 * looked up. The helpers publish, workId and likes each make one HttpManager call and block on its
 * answer.
 */
package com.zenvora.yxapp.modules.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.zenvora.yxapp.modules.detail.adapter.TimelineDetailAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A film post's detail: the posts about the same film, aggregated by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class DynamicDetailActivityTest {

    @Test
    public void filmPostShowsThePostsAboutTheFilm() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        // A film id derived from nanoTime keeps this run's posts apart from those of other tests
        // sharing the server.
        int filmId = (int) (System.nanoTime() % 1000000);
        String film = String.valueOf(filmId);
        // 19 older posts plus the two below make 21, one more than the first page of 20, so
        // exactly one row is left for the second page.
        for (int i = 0; i < 19; i++) publish(2, "older " + i, film);
        JSONObject first = publish(2, "seen it twice", film);
        publish(2, "the ending!", film);
        // Switching users means the screen is viewed by a reader, not by the author of the posts.
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);

        // The published answer becomes the post bean, and the attached movie carries the film id
        // the screen looks up the other posts by.
        TimelineBean timeline = JsonUtils.fromJson(first.toString(), TimelineBean.class);
        TimelineMovieBean movie = new TimelineMovieBean();
        movie.setId(filmId);
        timeline.setTimelineMovie(movie);
        Application app = RuntimeEnvironment.getApplication();
        DynamicDetailActivity.start(app, timeline);
        // start() only fires the intent; Robolectric records it, and buildActivity with that
        // intent creates the real screen.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.dynamic_detail_recycler_view);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // the film header, the post, the participate row, then the first 20 posts about the film, newest first
        List<TimelineBean> rows = ((TimelineDetailAdapter) list.getAdapter()).getData();
        // Three fixed rows plus the first page of 20 posts gives 23.
        assertEquals(23, rows.size());
        // "the ending!" was published last, so newest-first puts it at index 3, straight after the
        // fixed rows, with "seen it twice" next.
        assertEquals("the ending!", rows.get(3).getContent());
        assertEquals("seen it twice", rows.get(4).getContent());
        assertFalse(activity.isFinishing());
        // scrolled to the end: the oldest post; at the end again, no more rows, not the first page over
        // (given two seconds to come)
        DynamicLikeListActivityTest.scrollToEnd(list);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 23);
        // Index 23 is the single post that did not fit on the first page, the first one published.
        assertEquals("older 0", ((TimelineDetailAdapter) list.getAdapter()).getData().get(23).getContent());
        DynamicLikeListActivityTest.scrollToEnd(list);
        // Idles the main looper for two real seconds so any late page can arrive; a repeat of the
        // first page would push the count past 24.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(24, list.getAdapter().getItemCount());
    }

    /** A book's, a film's and a song's post: the work's header, the post, and joining in from the participate bar. */
    @Test
    public void eachKindShowsItsWorkAndLeadsToParticipate() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "critic" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> song = new AtomicReference<>();
        // Publishes the song post with its id, title, artist and link; its answer is awaited only
        // when the posts array below is built.
        HttpManager.getInstance().publishTimelineMedium(StandInSession.into(song), 7, "on repeat", -1, null, null, null,
                null, 0, "1001", "Night Train", "Mei Lin", "https://music.example/song?id=1001", null, false);
        // The book and film posts target ids found by searching; the song's answer is unwrapped
        // from "data" the same way publish does.
        JSONObject[] posts = {publish(6, "a cabin by the pond", workId(6, "Walden")),
                publish(3, "the bathhouse!", workId(-1, "Spirited Away")), StandInSession.await(song).getJSONObject("data")};
        // Matched to posts by index; index 2, the song, is the one that reads music_name_tv and
        // expects the tag_music extra.
        String[] works = {"Walden", "Spirited Away", "Night Train"};
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < posts.length; i++) {
            DynamicDetailActivity.start(app, JsonUtils.fromJson(posts[i].toString(), TimelineBean.class));
            ActivityController<DynamicDetailActivity> screen = Robolectric.buildActivity(DynamicDetailActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup();
            DynamicDetailActivity activity = screen.get();
            RecyclerView list = activity.findViewById(R.id.dynamic_detail_recycler_view);
            // Requires a nonzero height too, so the list has been laid out before holders are
            // looked up; the wait gives up after 10000.
            StandInSession.waitOnTheClock(() -> list.getAdapter().getItemCount() > 2 && list.getHeight() > 0, 10000);
            layOut(list);
            // Each work has only this one post, so it is the first row after the three fixed rows.
            assertEquals(posts[i].getString("content"), ((TimelineDetailAdapter) list.getAdapter()).getData().get(3).getContent());
            // Position 0 is the work's header row.
            View header = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(works[i], ((TextView) header.findViewById(i == 2 ? R.id.music_name_tv : R.id.movie_name_tv)).getText().toString());
            // the author's own post offers no like
            list.scrollToPosition(1);
            layOut(list);
            // Both users here are the same critic, so the viewer is the author.
            assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dynamic_like_container).isShown());
            activity.findViewById(R.id.participate_container).performClick();
            Intent upload = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(DynamicUploadActivity.class.getName(), upload.getComponent().getClassName());
            assertTrue(upload.hasExtra(i == 2 ? "tag_music" : "tag_book_or_movie"));
            // Each screen is torn down before the next iteration starts another from the same
            // application.
            screen.pause().stop().destroy();
        }
    }

    /** A reader's touch on the like icon of the post, through the window, likes the post at the stand-in. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void touchOnThePostsLikeLikesIt() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "critic" + System.nanoTime() % 100000);
        JSONObject post = publish(3, "worth a second look", workId(-1, "Spirited Away"));
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        Application app = RuntimeEnvironment.getApplication();
        DynamicDetailActivity.start(app, JsonUtils.fromJson(post.toString(), TimelineBean.class));
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.dynamic_detail_recycler_view);
        StandInSession.waitOnTheClock(() -> list.getAdapter().getItemCount() > 2 && list.getHeight() > 0, 10000);
        // the post's own row (under the film's header), laid out where it stands
        list.scrollToPosition(1);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Unlike performClick, the touch reaches the icon only where it is actually laid out,
        // which is why the row is scrolled to and laid out first.
        StandInSession.touch(activity, row.findViewById(R.id.iv_like));
        long id = post.getLong("id");
        // The like is sent asynchronously, so this polls the server's list until it has an entry;
        // the assertion then requires exactly one.
        StandInSession.waitFor(() -> likes(id).length() > 0);
        assertEquals(1, likes(id).length());
    }

    /** The list's rows laid out where it stands (the host at times drops a layout asked for while another one runs). */
    private static void layOut(RecyclerView list) {
        // Uses EXACTLY specs at the current width and height, so the list keeps its size while its
        // rows are bound and positioned.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static JSONArray likes(long id) {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        // No breakpoint and a page size of 20: the first page of the post's likes.
        HttpManager.getInstance().listThumbUpTimeline(id, null, 20, StandInSession.into(page));
        return StandInSession.await(page).optJSONObject("data").optJSONArray("items");
    }

    private static String workId(int type, String name) throws Exception {
        AtomicReference<JSONObject> found = new AtomicReference<>();
        HttpManager.getInstance().searchMovie(StandInSession.into(found), type, name, null);
        // Takes the id of the first search hit; this throws if the search finds nothing.
        return StandInSession.await(found).getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("id");
    }

    static JSONObject publish(int type, String content, String target) {
        return publish(type, content, target, null);
    }

    static JSONObject publish(int type, String content, String target, String pictures) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Returns the answer's "data" object, or null if it has none, since optJSONObject is used.
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), type, content, -1, pictures, target, null);
        return StandInSession.await(answer).optJSONObject("data");
    }
}
