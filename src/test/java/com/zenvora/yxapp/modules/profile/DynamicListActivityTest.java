/*
 * Robolectric tests of DynamicListActivity, the profile screen a signed-in user sees for another
 * user, run against the shared ApiServer. Each test builds users and posts through HttpManager,
 * calls DynamicListActivity.start, and builds the intent Robolectric recorded. It then polls the
 * main looper until the pager, its lists and the tabs have loaded. Screens opened are kept and
 * torn down after each test, and the teardown waits for the HTTP client's dispatcher to drain, so
 * late answers land in this test and not the next.
 */
package com.zenvora.yxapp.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.profile.adapter.DynamicListAdapter;
import com.zenvora.yxapp.modules.profile.view.DynamicPageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Another user's profile: the name, a tab per kind of post they have, and as many posts as the visitor posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class DynamicListActivityTest {

    /**
     * Every controller built by open(), so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * The screens close, and their calls still out (other tabs, impressions) are answered here, not in the next
     * test.
     */
    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) screen.pause().stop().destroy();
        // The wait ends when no request is running or after waitFor's 10 seconds, without failing
        // either way.
        StandInSession.waitFor(() -> HttpManager.client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Builds and sets up the screen from the intent and records its controller for tearDown.
     */
    private DynamicListActivity open(android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<DynamicListActivity> screen =
                Robolectric.buildActivity(DynamicListActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @Test
    public void showsTheUsersPostsWithTabs() throws Exception {
        ApiServer api = StandInSession.start();
        String name = "sky" + System.nanoTime() % 100000;
        MyUserInfo owner = StandInSession.registerAndSignIn(api, name);
        // The owner publishes one post each of types 1, 2, 6 and 7. A target value goes with types
        // 2 and 6, and a song id made unique by System.nanoTime() goes with type 7.
        publish(1, "a walk by the sea", null, null);
        publish(2, "a film night", "4242", null);
        publish(6, "a good read", "9781", null);
        publish(7, "on repeat", null, "song" + System.nanoTime());
        // The visitor signs in and posts once, so the visitor is who views the owner's profile.
        StandInSession.registerAndSignIn(api, "visitor" + System.nanoTime() % 100000);
        publish(1, "my only post", null, null);

        Application app = RuntimeEnvironment.getApplication();
        DynamicListActivity.start(app, owner.getUser().getUid());
        // start records the intent on the Application instead of launching, so the intent is taken
        // from the shadow and built by open().
        DynamicListActivity activity = open(Shadows.shadowOf(app).getNextStartedActivity());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The tabs appear only after the profile answers, so their count is polled.
        StandInSession.waitFor(() -> tabs.getTabCount() == 5);
        // all, music, films, books, impressions
        assertEquals(5, tabs.getTabCount());
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView all = firstList(pager.getChildAt(0));
        // one post shown for the one the visitor has posted, then the footer asking for more
        StandInSession.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 2);
        DynamicListAdapter adapter = (DynamicListAdapter) all.getAdapter();
        // One post plus the footer makes 2. "on repeat" comes first because it was the owner's
        // last publish.
        assertEquals(2, adapter.getItemCount());
        assertEquals("on repeat", adapter.getItems().get(0).getContent());

        // each kind's tab lists that kind's post
        String[] kinds = {"on repeat", "a film night", "a good read"};
        for (int i = 1; i <= 3; i++) {
            // Switching without smooth scroll selects the page at once, but its list may still be
            // loading, so items() is polled.
            pager.setCurrentItem(i, false);
            // Copies i into an effectively final local, which the lambdas need.
            int tab = i;
            StandInSession.waitFor(() -> items(pager, tab) != null);
            assertEquals(kinds[tab - 1], items(pager, tab).get(0).getContent());
        }
        // a touch on the back icon closes the profile (the reply bar, hidden until a reply starts, doesn't take it)
        StandInSession.touch(activity, activity.findViewById(R.id.iv_back));
        // The touch goes through the window, so it only reaches the back icon if nothing on top
        // takes it.
        assertTrue(activity.isFinishing());
    }

    /** The posts the pager's page at index lists once loaded, else null. */
    private static List<TimelineBean> items(ViewPager pager, int index) {
        // Child order need not match page index, so each DynamicPageView's own index is compared.
        // A page whose list has no DynamicListAdapter, or an empty one, counts as not loaded.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof DynamicPageView && ((DynamicPageView) page).getPageIndex() == index) {
                RecyclerView list = firstList(page);
                if (list.getAdapter() instanceof DynamicListAdapter
                        && !((DynamicListAdapter) list.getAdapter()).getItems().isEmpty()) {
                    return ((DynamicListAdapter) list.getAdapter()).getItems();
                }
            }
        }
        return null;
    }

    /** A user with no posts: the footer's reminder reaches them as a system message. */
    @Test
    public void remindsAUserWithNoPostsToPost() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo quiet = StandInSession.registerAndSignIn(api, "quiet" + System.nanoTime() % 100000);
        StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        Application app = RuntimeEnvironment.getApplication();
        DynamicListActivity.start(app, quiet.getUser().getUid());
        DynamicListActivity activity = open(Shadows.shadowOf(app).getNextStartedActivity());
        // Polls for the notify view both being there and being visible before it is clicked.
        StandInSession.waitFor(() -> activity.findViewById(R.id.ll_notify) != null
                && activity.findViewById(R.id.ll_notify).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_notify).performClick();
        // The fan is the one signed in, so the reminder is checked from the quiet user's side by
        // calling the server with that user's token.
        String token = quiet.getToken();
        // An unread count of 1 shows the reminder arrived as a single system message.
        StandInSession.waitFor(() -> api.callAs(token, "api/sysmessage/get-unread").optJSONObject("data").optInt("count") == 1);
        assertEquals(1, api.callAs(token, "api/sysmessage/get-unread").getJSONObject("data").getInt("count"));
    }

    /** A comment typed under another user's post on their profile reaches the post. */
    @Test
    public void commentsOnAPostFromTheProfile() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo owner = StandInSession.registerAndSignIn(api, "painter" + System.nanoTime() % 100000);
        publish(1, "a sketch", null, null);
        MyUserInfo fan = StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        // The fan also posts once, as the visitor does in the first test.
        publish(1, "my doodle", null, null);
        Application app = RuntimeEnvironment.getApplication();
        DynamicListActivity.start(app, owner.getUser().getUid());
        DynamicListActivity activity = open(Shadows.shadowOf(app).getNextStartedActivity());
        ViewPager pages = activity.findViewById(R.id.view_pager);
        // the pages are made once the profile answers
        StandInSession.waitFor(() -> pages.getChildCount() > 0 && firstList(pages.getChildAt(0)) != null
                && firstList(pages.getChildAt(0)).findViewById(R.id.tv_leave_comment) != null);
        RecyclerView all = firstList(pages.getChildAt(0));

        // findViewById on the list returns the first matching control among its row views, so the
        // reply is started for the post in that row.
        all.findViewById(R.id.tv_leave_comment).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.msg_input_et_chat)).setText("Lovely light in that sketch");
        activity.findViewById(R.id.msg_input_iv_send).performClick();
        // The post id is read from the adapter's first item, the post whose comment control was
        // clicked.
        String post = String.valueOf(((DynamicListAdapter) all.getAdapter()).getItems().get(0).getId());
        // Calls hitOnList as the fan for that post and looks for the comment as plain text
        // anywhere in the answer's JSON.
        java.util.function.BooleanSupplier commented = () -> api.callAs(fan.getToken(), "api/timeline/hitOnList",
                "timelineId", post).toString().contains("Lovely light in that sketch");
        StandInSession.waitFor(commented);
        assertTrue(commented.getAsBoolean());
        // After sending, the bottom reply bar is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.chat_rl_bottom).getVisibility());
    }

    /**
     * Publishes as whoever is signed in. The song title "a song" is sent only when a song id is
     * given.
     */
    private static void publish(int type, String content, String target, String songId) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineMedium(StandInSession.into(answer), type, content, -1, null, target,
                null, null, 0, songId, songId == null ? null : "a song", null, null, null, null);
        assertEquals(0, StandInSession.await(answer).optInt("code"));
    }

    /**
     * The same depth-first search as StandInSession.first, fixed to RecyclerView. It returns null
     * when the tree holds none, which the pollers treat as not yet loaded.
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
