package com.zenvora.yxapp.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Posts related to a post: those under the same topic, and those from the same place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class RelateDynamicListActivityTest {

    @Test
    public void listsPostsByTopicAndByPlace() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "walker" + System.nanoTime() % 100000);
        String topic = "autumn" + System.nanoTime() % 100000;
        AtomicReference<JSONObject> created = new AtomicReference<>();
        HttpManager.getInstance().createTopic(topic, StandInSession.into(created));
        // The createTopic answer's "data" field is the new topic's id, which tags the posts below.
        int topicId = StandInSession.await(created).getInt("data");
        String place = "West Lake " + System.nanoTime() % 100000;
        // This post has both the topic and the place, and the next one has only the topic. So the
        // topic list should show 2 rows and the place list 1.
        TimelineBean post = JsonUtils.fromJson(publish("red leaves", topicId, place).toString(), TimelineBean.class);
        publish("cold mornings", topicId, null);
        // Later calls run as a different user from the one who wrote the posts.
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        // The bare activity only serves as the context whose started intents open() reads.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RelateDynamicListActivity byTopic = open(host, () -> RelateDynamicListActivity.startByTopic(post));
        assertEquals(2, shownPosts(byTopic));
        // The title is the topic name after a "# " prefix, e.g. "# autumn123".
        assertEquals("# " + topic, ((TextView) byTopic.findViewById(R.id.tv_relate_title)).getText().toString());

        RelateDynamicListActivity byPlace = open(host, () -> RelateDynamicListActivity.startByLocation(post));
        assertEquals(1, shownPosts(byPlace));
    }

    /** On a 1080x1920 screen the topic's posts show below its header: a post's text lies inside the window. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void showsTheTopicsPostsOnTheScreen() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "hiker" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> created = new AtomicReference<>();
        HttpManager.getInstance().createTopic("hills" + System.nanoTime() % 100000, StandInSession.into(created));
        TimelineBean post = JsonUtils.fromJson(publish("misty hills", StandInSession.await(created).getInt("data"), null).toString(), TimelineBean.class);
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        RelateDynamicListActivity byTopic = open(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                () -> RelateDynamicListActivity.startByTopic(post));
        assertEquals(1, shownPosts(byTopic));
        // The ViewPager's first child holds the list, which firstList finds by a depth-first
        // search.
        RecyclerView list = firstList(((ViewPager) byTopic.findViewById(R.id.view_pager)).getChildAt(0));
        Rect shown = new Rect();
        // Each check of getGlobalVisibleRect also fills shown, so the rect tested below is the one
        // from the last successful check.
        StandInSession.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_signature).getGlobalVisibleRect(shown));
        assertTrue("no row of the list is laid out", list.getChildCount() > 0);
        assertEquals("misty hills", ((TextView) list.getChildAt(0).findViewById(R.id.tv_signature)).getText().toString());
        // At xxhdpi (3x), 360x640 dp is 1080x1920 px, the window bounds the text's rect must fit
        // in.
        assertTrue(shown + " inside the window", shown.height() > 0 && new Rect(0, 0, 1080, 1920).contains(shown));
    }

    /** Publishing from a place's posts, by a touch, opens the upload screen at that place. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void publishingFromAPlaceTakesThePlace() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "walker" + System.nanoTime() % 100000);
        String place = "Old Harbour " + System.nanoTime() % 100000;
        // This post carries a place and topic id -1, and only the place list is opened from it.
        TimelineBean post = JsonUtils.fromJson(publish("gulls at dawn", -1, place).toString(), TimelineBean.class);
        StandInSession.registerAndSignIn(api, "reader" + System.nanoTime() % 100000);
        RelateDynamicListActivity byPlace = open(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                () -> RelateDynamicListActivity.startByLocation(post));
        assertEquals(1, shownPosts(byPlace));

        // The touch goes through the screen's window, like a finger on the publish button.
        StandInSession.touch(byPlace, byPlace.findViewById(R.id.tv_publish));
        android.content.Intent upload = Shadows.shadowOf(byPlace).getNextStartedActivity();
        assertEquals(DynamicUploadActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen receives the place in the "tag_location" extra.
        assertEquals(place, upload.getStringExtra("tag_location"));
    }

    /** A pull on a topic's posts that gets no answer ends: the spinner stops with the failure. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedRefreshEndsThePull() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "rower" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> created = new AtomicReference<>();
        HttpManager.getInstance().createTopic("rivers" + System.nanoTime() % 100000, StandInSession.into(created));
        TimelineBean post = JsonUtils.fromJson(publish("slow river", StandInSession.await(created).getInt("data"), null).toString(), TimelineBean.class);
        RelateDynamicListActivity byTopic = open(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                () -> RelateDynamicListActivity.startByTopic(post));
        assertEquals(1, shownPosts(byTopic));
        SwipeRefreshLayout pull = byTopic.findViewById(R.id.refresh_layout);
        String host = HttpManager.apiHost;
        HttpManager.apiHost = "http://127.0.0.1:1/"; // nothing answers there
        try {
            // A 900 px drag down from the layout's centre starts the pull.
            drag(byTopic, pull, 900);
            assertTrue("the pull started no refresh", pull.isRefreshing());
            // the spinner's animation, which Robolectric doesn't draw, ends by calling the refresh listener
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            // The spinner stops only once the failed request reports back.
            StandInSession.waitFor(() -> !pull.isRefreshing());
            assertFalse(pull.isRefreshing());
        } finally {
            HttpManager.apiHost = host;
        }
    }

    /** A finger put down at the view's centre, moved down by dy and lifted, through the screen's window. */
    private static void drag(android.app.Activity screen, View target, int dy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The finger starts at the view's centre in window coordinates, the frame the decor view
        // dispatches in.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 10 ms apart, each add dy/20. With dy 900 that is 45 px a step, reaching
        // y+900 at 200 ms, before the lift at 250 ms.
        for (int step = 1; step <= 20; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * step / 20f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        // Running the main looper's queued work lets the layout act on the gesture before the
        // caller checks isRefreshing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Controllers of every screen opened during the current test, in opening order.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens close with the test: none of their work lands in the next one. */
    @org.junit.After
    public void tearDown() {
        // pause, stop and destroy follow the activity lifecycle order, so each screen leaves the
        // resumed state before it is destroyed.
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    private RelateDynamicListActivity open(AppCompatActivity host, Runnable start) {
        // The starter must run before the intent is read, since the intent it starts is what the
        // screen is built from.
        start.run();
        org.robolectric.android.controller.ActivityController<RelateDynamicListActivity> screen =
                Robolectric.buildActivity(RelateDynamicListActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen.get();
    }

    private static int shownPosts(RelateDynamicListActivity activity) {
        RecyclerView list = firstList(((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0));
        // Returns only after waiting for the adapter to be set and to hold at least one row.
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    private static JSONObject publish(String content, int topicId, String location) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The answer arrives through a callback, which into() stores in the reference and await()
        // waits for.
        HttpManager.getInstance().publishTimelineShort(StandInSession.into(answer), 1, content, topicId, null, null, location);
        // The published post comes back as the answer's "data" object, and optJSONObject gives
        // null when that field is absent.
        return StandInSession.await(answer).optJSONObject("data");
    }

    /**
     * Searches depth first in child order, returns the first RecyclerView found, or null if there
     * is none.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
