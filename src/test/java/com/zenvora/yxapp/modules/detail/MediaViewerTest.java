/*
 * Publishes a two-picture post and a video post as one user, likes both as another, and returns to
 * the first user's "linked up with me" list. collect walks the window's view tree for the
 * thumbnails. The test waits until both appear, then taps each in turn. Each tap opens a dialog
 * whose pager or VideoView is found with StandInSession.first. A report sent from the picture
 * viewer is then read back from the server with reportsAbout.
 */
package com.zenvora.yxapp.modules.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.modules.im.view.activity.LinkupForMeListActivity;
import com.zenvora.yxapp.modules.mine.StandInSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The "linked up with me" list: tapping a liked post's thumbnail shows its pictures or its video
 * full screen; a long press on a picture offers saving and reporting, and the report reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MediaViewerTest {

    @Test
    public void linkedUpPostsOpenFullScreenAndReport() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo author = StandInSession.registerAndSignIn(api, "painter" + System.nanoTime() % 100000);
        // The pictures field is comma separated, so this post has two pictures, matching the
        // pager's count of 2 below.
        long pictures = DynamicDetailActivityTest.publish(1, "two sketches", null, "a.png,b.png").getLong("id");
        AtomicReference<JSONObject> clip = new AtomicReference<>();
        // The video URL points at the local server, so the player's URI can be compared with it
        // exactly below.
        HttpManager.getInstance().publishVideoTimeline(StandInSession.into(clip), "at the pier", -1, null,
                "cover.jpg", api.baseUrl() + "files/pier.mp4", 320, 240, 1.0, 2);
        long video = StandInSession.await(clip).getJSONObject("data").getLong("id");
        StandInSession.registerAndSignIn(api, "fan" + System.nanoTime() % 100000);
        // The pictures post is liked first and the video second, so the newer like, the video,
        // comes first in the list.
        for (long post : new long[]{pictures, video}) {
            AtomicReference<JSONObject> liked = new AtomicReference<>();
            HttpManager.getInstance().wantMeet(StandInSession.into(liked), author.getUser().getUid(), post, 5, 0L);
            StandInSession.await(liked);
        }
        // Back as the author, whose list shows the likes other users gave.
        StandInSession.signIn(author);

        ActivityController<LinkupForMeListActivity> screen = Robolectric.buildActivity(LinkupForMeListActivity.class).setup();
        LinkupForMeListActivity activity = screen.get();
        List<View> thumbs = new ArrayList<>();
        // Each try clears the list and collects again, so thumbnails from an earlier pass are not
        // counted twice; the wait gives up after 10000.
        StandInSession.waitOnTheClock(() -> {
            thumbs.clear();
            collect(activity.getWindow().getDecorView(), R.id.iv_dynamic, thumbs);
            return thumbs.size() == 2;
        }, 10000);
        assertEquals(2, thumbs.size());

        // the older like, the picture post: both pictures, its text and a report from a long press
        thumbs.get(1).performClick();
        StandInSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The first ViewPager found under the viewer's window.
        ViewPager pager = StandInSession.first(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("two sketches", ((TextView) viewer.findViewById(R.id.tv_text)).getText().toString());
        // "1/2" marks the first of two pictures.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_index_indicator)).getText().toString());
        // Twenty milliseconds of idling let the pager create and lay out its first page before it
        // is long-pressed.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        StandInSession.enableBoundClicks();
        ((ViewGroup) pager.getChildAt(0)).getChildAt(1).performLongClick();
        // The long press opened a new dialog, so the latest one is now the save-and-report sheet.
        Dialog operate = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, operate.findViewById(R.id.tv_save_img).getVisibility());
        operate.findViewById(R.id.tv_report).performClick();
        // The report click opened yet another dialog, from which the advertising reason is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad).performClick();
        // Reports are kept by the post id as a string, so this waits until one about the pictures
        // post arrives.
        StandInSession.waitFor(() -> !api.reportsAbout(String.valueOf(pictures)).isEmpty());
        // type 2 (a post), reason 3 (advertising)
        assertTrue(api.reportsAbout(String.valueOf(pictures)).get(0).startsWith("2/3/"));
        viewer.dismiss();

        // the newer like, the video post: the clip plays full screen
        thumbs.get(0).performClick();
        // The video dialog's views build after the tap, so the wait lasts until a VideoView exists
        // in the latest dialog.
        StandInSession.waitFor(() -> StandInSession.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VideoView.class) != null);
        VideoView player = StandInSession.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VideoView.class);
        assertEquals(api.baseUrl() + "files/pier.mp4", Shadows.shadowOf(player).getVideoURIString());
        assertEquals("at the pier", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
        screen.pause().stop().destroy();
        // Called after the screen is destroyed, as the final step of the test.
        PlayerManager.release();
    }

    /**
     * Depth-first in child order, so thumbnails are collected in the order they stand in the view
     * tree, and index 1 is the lower, older row.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }
}
