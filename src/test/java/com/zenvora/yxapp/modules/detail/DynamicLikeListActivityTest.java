/*
 * Likes one post 18 times from three users, then opens the liker list with the first like only and
 * pages the rest in by scrolling. The first server page uses size 1; its items and breakpoint are
 * handed to DynamicLikeListActivity.start so the screen resumes from there. scrollToEnd moves the
 * list to its last row and then makes a short scroll that comes to rest. DynamicDetailActivityTest
 * reuses scrollToEnd for its own paging.
 */
package com.zenvora.yxapp.modules.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The list of who liked a post: opened with the first page, the rest paged in on scrolling, none twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class DynamicLikeListActivityTest {

    @Test
    public void listsEveryLiker() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo author = StandInSession.registerAndSignIn(api, "poet" + System.nanoTime() % 100000);
        // A null target gives a post tied to no work.
        long postId = DynamicDetailActivityTest.publish(1, "rain on the roof", null).getLong("id");
        // 18 likes: the first row comes with the screen, then pages of 16 and of 1
        for (int i = 0; i < 18; i++) {
            // A new user signs in at i = 0, 6 and 12, so each of the three likers sends six likes.
            if (i % 6 == 0) StandInSession.registerAndSignIn(api, "liker" + i + System.nanoTime() % 100000);
            AtomicReference<JSONObject> liked = new AtomicReference<>();
            HttpManager.getInstance().wantMeet(StandInSession.into(liked), author.getUser().getUid(), postId, 5, 0L);
            StandInSession.await(liked);
        }
        AtomicReference<JSONObject> first = new AtomicReference<>();
        // Page size 1: only the first like, plus the breakpoint the next page starts from.
        HttpManager.getInstance().listThumbUpTimeline(postId, null, 1, StandInSession.into(first));
        ServerBean<ServerPageBean<LinkupBean>> page = JsonUtils.parsePage(
                StandInSession.await(first).toString(), LinkupBean.class);

        Application app = RuntimeEnvironment.getApplication();
        // The screen gets the one liker and the breakpoint, so its first load comes from the
        // breakpoint rather than from the start.
        DynamicLikeListActivity.start(app, page.getData().getItems(), postId, page.getData().getBreakpoint());
        DynamicLikeListActivity activity = Robolectric.buildActivity(DynamicLikeListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_like);
        assertEquals(1, list.getAdapter().getItemCount());

        // a scroll that comes to rest at the end asks for the next page, from where the last one ended
        scrollToEnd(list);
        // The one row it opened with plus a page of 16 makes 17.
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() == 17);
        scrollToEnd(list);
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() > 17);
        // 17 plus the last page of 1; any repeated liker would push the count past 18.
        assertEquals(18, list.getAdapter().getItemCount());
    }

    static void scrollToEnd(RecyclerView list) {
        // Jumping to the last row first means the short scroll below ends at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // a frame passes, so the list is laid out with its new rows
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A one-pixel smooth scroll stopped at once takes the list through a scroll that comes to
        // rest, which is what triggers the next page.
        list.smoothScrollBy(0, 1);
        list.stopScroll();
    }
}
