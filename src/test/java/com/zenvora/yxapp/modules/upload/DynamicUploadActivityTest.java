/*
 * Robolectric tests that drive the publish screen as a signed-in user against the ApiServer that
 * StandInSession starts, then read the author's own timeline back from it to check what was
 * posted. OneItemStore is registered under the "media" authority and answers the picker's queries
 * with rows built from static File fields. Each test fills those fields before it opens a screen,
 * and closeScreens clears them. openPublishScreen and open build each started intent into a
 * controller, which is kept in opened so every screen is torn down after the test. The remaining
 * helpers find text in view trees, lay lists out at a fixed size so their rows exist, tap rows,
 * and join typing, pressing tv_right and waiting for the stored post into publish.
 */
package com.zenvora.yxapp.modules.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.upload.view.activity.CityActivity;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.modules.upload.view.activity.VideoEditActivity;
import com.zenvora.yxapp.modules.upload.view.widget.RangeSeekBarView;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The publish screen: posts of pictures, a clipped video, a link under a new topic and city, a song, a film; empty ones refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class DynamicUploadActivityTest {

    /** The device's media store holding one picture (or, under video/, one video), as the picker queries it. */
    public static class OneItemStore extends ContentProvider {
        /**
         * File reported for the first image row (id 1). When it is null, the row's _data is null
         * and its _size is 0.
         */
        static File picture;
        /**
         * Optional second image row with id 2. It is listed only when this is non-null.
         */
        static File second;
        /**
         * File reported when the queried path contains "video".
         */
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The kind of row is chosen from the URI path alone, so an image query and a video
            // query each get their own file from the same provider.
            boolean isVideo = uri.getPath().contains("video");
            File file = isVideo ? video : picture;
            MatrixCursor cursor = new MatrixCursor(projection);
            addRow(cursor, projection, file, 1L, isVideo);
            // Only image queries can have a second row, which gives the picker two items with ids
            // 1 and 2.
            if (!isVideo && second != null) addRow(cursor, projection, second, 2L, false);
            return cursor;
        }

        /**
         * Fills each requested column by its name. Any column it does not know gets 0L, so every
         * requested column has a value. For example, a video query for {"_id", "_data", "width"}
         * yields {1L, the file path, 640}.
         */
        private static void addRow(MatrixCursor cursor, String[] projection, File file, long id, boolean isVideo) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = id; break;
                    case "_data": row[i] = file == null ? null : file.getAbsolutePath(); break;
                    case "mime_type": row[i] = isVideo ? "video/mp4" : "image/png"; break;
                    case "width": row[i] = isVideo ? 640 : 64; break;
                    case "height": row[i] = isVideo ? 360 : 64; break;
                    // Every row reports a duration of 2000, images included.
                    case "duration": row[i] = 2000L; break;
                    case "_size": row[i] = file == null ? 0 : file.length(); break;
                    default: row[i] = 0L;
                }
            }
            cursor.addRow(row);
        }

        /**
         * The store takes no writes: getType and insert return null, and delete and update report
         * zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;
    MyUserInfo me;
    /**
     * Every controller that open builds, in order, so closeScreens can pause, stop and destroy
     * each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        ApiServer api = StandInSession.start();
        // The suffix is System.nanoTime() % 100000, a number below 100000, so each run registers a
        // new user name.
        me = StandInSession.registerAndSignIn(api, "poster" + System.nanoTime() % 100000);
        app = RuntimeEnvironment.getApplication();
        // "media" is the authority of Android's MediaStore URIs, so the picker's media queries
        // reach OneItemStore.
        Robolectric.setupContentProvider(OneItemStore.class, "media");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Clears the shared files so a later test's picker does not list this test's files.
        OneItemStore.picture = OneItemStore.second = OneItemStore.video = null;
    }

    @Test
    public void publishesAPicturePost() throws Exception {
        OneItemStore.picture = picture("sunset.png");
        DynamicUploadActivity activity = openPublishScreen();
        // The picture button opens the picker dialog that pickFirst reads.
        activity.findViewById(R.id.tv_dynamic_upload_pic).performClick();
        pickFirst();
        JSONObject post = publish(activity, "red sky tonight");
        assertEquals(me.getUser().getUid(), post.getLong("uid"));
        // One picture was picked, so the stored post holds exactly one image.
        assertEquals(1, post.getJSONArray("timelineImages").length());
    }

    @Test
    public void aMissingPictureEndsThePublishAndLetsItBeTriedAgain() throws Exception {
        OneItemStore.picture = picture("sunset.png");
        // Two pictures are listed so that both can be picked, and the second one can go missing
        // after it is chosen.
        OneItemStore.second = picture("dawn.png");
        DynamicUploadActivity activity = openPublishScreen();
        activity.findViewById(R.id.tv_dynamic_upload_pic).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picks both rows by position, using the ids the store gave them (1 and 2).
        StandInSession.first(picker, GridView.class).performItemClick(null, 0, 1L);
        StandInSession.first(picker, GridView.class).performItemClick(null, 1, 2L);
        StandInSession.first(picker, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the file after it is picked leaves the selection pointing at a path that no
        // longer exists. The assertion checks that the delete really happened.
        assertTrue(OneItemStore.second.delete());

        ((EditText) activity.findViewById(R.id.et_content)).setText("two skies");
        View push = activity.findViewById(R.id.tv_right);
        StandInSession.touch(activity, push);
        String failed = app.getString(R.string.activity_main_content_push_fail);
        StandInSession.waitFor(() -> toastSays(failed));
        // the upload of the first picture, cancelled, brings up no spinner later
        StandInSession.waitOnTheClock(() -> spinnerShows(), 2000);
        // After the wait, the failure toast is still the latest one and no ProgressDialog was left
        // showing.
        assertTrue(toastSays(failed));
        assertFalse("a spinner nobody closes", spinnerShows());
        // The push button is enabled again, so the user can retry the post.
        assertTrue(push.isEnabled());
        // Nothing was stored, so the failed publish left no half-made post.
        assertEquals(0, myPosts().length());
    }

    /**
     * Writes a red 64x64 PNG into the cache directory. This matches the 64x64 size that
     * OneItemStore reports for image rows.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Checks only the most recent toast, by searching its view for a visible TextView that ends
     * with the text.
     */
    private static boolean toastSays(String text) {
        return ShadowToast.getLatestToast() != null && hasText(ShadowToast.getLatestToast().getView(), text);
    }

    /**
     * Goes through every dialog recorded as shown, but counts only a ProgressDialog that is still
     * showing. A spinner that was dismissed does not count.
     */
    private static boolean spinnerShows() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void refusesAPostWithNothingAttached() throws Exception {
        DynamicUploadActivity activity = openPublishScreen();
        ((EditText) activity.findViewById(R.id.et_content)).setText("only words");
        // Pressed with text but no picture, video, link or film attached.
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), app.getString(R.string.activity_dynamic_upload_error)));
        assertEquals(0, myPosts().length());
        // The screen stays open so the user can attach something.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishesALinkUnderANewTopicInACity() throws Exception {
        String known = "harbour" + System.nanoTime() % 100000;
        AtomicReference<JSONObject> made = new AtomicReference<>();
        // Creates a topic before the screen opens, so it can appear among the recommended topics.
        HttpManager.getInstance().createTopic(known, StandInSession.into(made));
        // Waits for the topic's answer, so the topic exists before the screen asks for its list.
        StandInSession.await(made);
        DynamicUploadActivity activity = openPublishScreen();

        activity.findViewById(R.id.tv_add_tag).performClick();
        View topics = fragmentView(activity, "TopicFragment");
        RecyclerView list = topics.findViewById(R.id.rv_topic);
        StandInSession.waitFor(() -> shows(list, known));
        assertTrue("recommended topics", shows(list, known));
        // A name that no topic has yet, typed into the search so the list offers it as a new
        // topic.
        String fresh = "tides" + System.nanoTime() % 100000;
        ((EditText) topics.findViewById(R.id.et_search)).setText(fresh);
        StandInSession.waitFor(() -> shows(list, fresh));
        // Taps the whole first row. The next wait requires the selected tag to read fresh, so that
        // row must be the typed topic.
        tapRow(list, 0, 0);
        TextView tag = activity.findViewById(R.id.tv_select_tag);
        StandInSession.waitFor(() -> fresh.contentEquals(tag.getText()));

        // The location button starts CityActivity, which open builds from the started intent.
        activity.findViewById(R.id.tv_location).performClick();
        CityActivity cities = open(CityActivity.class);
        RecyclerView cityList = fragmentView(cities, "CityFragment").findViewById(R.id.rv_city);
        StandInSession.waitFor(() -> shows(cityList, "Chengdu"));
        // Taps the row's layout_city child at Chengdu's position, not the row itself.
        tapRow(cityList, rowOf(cityList, "Chengdu"), R.id.layout_city);
        // Choosing a city closes the city screen and writes the name back into tv_location.
        assertTrue(cities.isFinishing());
        assertEquals("Chengdu", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        addLink(activity, "https://news.example.org/story/42");
        JSONObject post = publish(activity, "read this");
        assertEquals(fresh, post.getString("topicContent"));
        assertEquals("Chengdu", post.getString("location"));
        // The link is stored under timelineMusic even though it is not a song.
        assertEquals("https://news.example.org/story/42", post.getJSONObject("timelineMusic").getString("linkUrl"));
    }

    @Test
    public void publishesASongByItsLink() throws Exception {
        DynamicUploadActivity activity = openPublishScreen();
        // The link's id query parameter, 1001, comes back as the post's songId.
        addLink(activity, "https://music.example.com/song?id=1001");
        assertEquals("Night Train", ((TextView) activity.findViewById(R.id.tv_link_title)).getText().toString());
        // Recognized as a song, the link shows a play button as well as its title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_music_play).getVisibility());
        JSONObject music = publish(activity, "on repeat").getJSONObject("timelineMusic");
        assertEquals("1001", music.getString("songId"));
        assertEquals("Mei Lin", music.getString("singer"));
    }

    @Test
    public void publishesAboutAFilmFoundBySearch() throws Exception {
        DynamicUploadActivity activity = openPublishScreen();
        activity.findViewById(R.id.tv_dynamic_upload_movie).performClick();
        View search = fragmentView(activity, "MovieSearchFragment");
        ((EditText) search.findViewById(R.id.et_search)).setText("spirit");
        // Typing fills the guess list first. Tapping a guess then fills the result list.
        RecyclerView guesses = search.findViewById(R.id.rv_guess_result);
        StandInSession.waitFor(() -> shows(guesses, "Spirited Away"));
        tapRow(guesses, 0, 0);
        // The result list is taken as the first RecyclerView found under rv_search_result.
        RecyclerView results = StandInSession.first(search.findViewById(R.id.rv_search_result), RecyclerView.class);
        StandInSession.waitFor(() -> shows(results, "Spirited Away"));
        tapRow(results, 0, 0);
        assertEquals("Spirited Away", ((TextView) activity.findViewById(R.id.tv_movie_name)).getText().toString());
        JSONObject post = publish(activity, "still magic");
        // The stored post has type 3 and a timelineMovie that carries the film's details.
        assertEquals(3, post.getInt("type"));
        assertEquals("Hayao Miyazaki", post.getJSONObject("timelineMovie").getString("director"));
    }

    @Test
    public void publishesAClippedVideo() throws Exception {
        File video = OneItemStore.video = new File(app.getCacheDir(), "walk.mp4");
        // Copies the clip.mp4 test resource into the cache directory, which is where
        // OneItemStore's video row points.
        try (InputStream in = getClass().getResourceAsStream("clip.mp4")) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // what the device's extractor reads from that file: one AVC track, 640x360, 2 s
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 2000000L);
        // Registers that track, with 64 * 1024 bytes of sample data, for the file's exact path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[64 * 1024]);
        // Storage permission is granted before the screen opens, so the video button does not stop
        // at a permission prompt.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicUploadActivity activity = openPublishScreen();
        activity.findViewById(R.id.tv_dynamic_upload_video).performClick();
        pickFirst();

        // Picking the video starts VideoEditActivity, which open builds from the started intent.
        VideoEditActivity edit = open(VideoEditActivity.class);
        View editor = fragmentView(edit, "VideoEditFragment");
        // the player's clock goes on
        StandInSession.waitOnTheClock(() -> StandInSession.first(editor, RangeSeekBarView.class) != null, 10000);
        // the device's decoder would give the clip's first frame; the clip is named by the second it is cut
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        File movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Registers a frame at time 200 for every second-stamped clip name over the next 60
        // seconds. The cut clip is named by the second in which it is made, and that second is not
        // known in advance.
        SimpleDateFormat second = new SimpleDateFormat("yyyyMMddHHmmss");
        for (long t = System.currentTimeMillis(), end = t + 60000; t < end; t += 1000) {
            ShadowMediaMetadataRetriever.addFrame(movies + "/clip_" + second.format(new Date(t)) + ".mp4", 200, frame);
        }
        // Ends the selected range at 1500 of the 2000 that the extractor reports. The stored post
        // later records a videoLength of 1.
        StandInSession.first(editor, RangeSeekBarView.class).setSelectedMaxValue(1500);
        editor.findViewById(R.id.tv_video_edit_next).performClick();
        StandInSession.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());

        ((EditText) activity.findViewById(R.id.et_content)).setText("evening walk");
        // Pressed directly rather than through publish, so the upload's float view can be checked
        // right away, before the upload finishes.
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(FloatViewManager.getInstance().hasViewWithPrefix("VideoUploadView"));
        JSONObject post = newestPost("evening walk");
        // A video post is stored with type 8 and a timelineVideo that holds the clip and its
        // cover.
        assertEquals(8, post.getInt("type"));
        JSONObject clip = post.getJSONObject("timelineVideo");
        assertEquals(1, clip.getInt("videoLength"));
        assertEquals(640, clip.getInt("videoWidth"));
        assertTrue(clip.getString("videoUrl").endsWith(".mp4"));
        assertTrue(clip.getString("coverUrl").endsWith(".jpg"));
        // the float goes once the app has the answer
        StandInSession.waitFor(() -> !FloatViewManager.getInstance().hasViewWithPrefix("VideoUploadView"));
        assertFalse(FloatViewManager.getInstance().hasViewWithPrefix("VideoUploadView"));
    }

    DynamicUploadActivity openPublishScreen() {
        // Starting with a null topic records a started intent on the application. open then builds
        // the activity from that intent.
        DynamicUploadActivity.startWithTopic(app, null);
        return open(DynamicUploadActivity.class);
    }

    <T extends Activity> T open(Class<T> type) {
        // Requires the activity just started by the app to be of the given type. setup runs it
        // through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        opened.add(controller);
        // Runs work posted during setup, such as fragment transactions, before the screen is
        // returned.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Picks the first item of the picker dialog and confirms. */
    static void pickFirst() {
        // Clicks grid position 0 with id 1L, which is the id OneItemStore gives its first row. The
        // first Button found in the dialog is pressed to confirm.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInSession.first(picker, GridView.class).performItemClick(null, 0, 1L);
        StandInSession.first(picker, Button.class).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the link into the link dialog and waits until the stand-in has parsed it. */
    private static void addLink(DynamicUploadActivity activity, String link) {
        // The music button opens the link dialog that the next lines fill.
        activity.findViewById(R.id.tv_dynamic_upload_music).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_link)).setText(link);
        dialog.findViewById(R.id.tv_add).performClick();
        View title = activity.findViewById(R.id.tv_link_title);
        StandInSession.waitFor(() -> title.getVisibility() == View.VISIBLE);
    }

    /** Writes the text, publishes, and returns the author's newest post once the stand-in has it and the screen closed. */
    JSONObject publish(DynamicUploadActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.tv_right).performClick();
        // Reads the post before checking isFinishing, so a failed upload shows up as a missing
        // post rather than as a screen that never closed.
        JSONObject post = newestPost(text);
        StandInSession.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return post;
    }

    /**
     * Polls the author's timeline until it is non-empty, then requires exactly one post with the
     * given text. Each test registers a fresh user, so any extra post means the screen published
     * twice.
     */
    static JSONObject newestPost(String text) throws Exception {
        AtomicReference<JSONArray> posts = new AtomicReference<>(new JSONArray());
        StandInSession.waitFor(() -> {
            posts.set(myPosts());
            return posts.get().length() > 0;
        });
        assertEquals(1, posts.get().length());
        assertEquals(text, posts.get().getJSONObject(0).getString("content"));
        return posts.get().getJSONObject(0);
    }

    static JSONArray myPosts() {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        // A null first argument asks for the first page of the signed-in user's own timeline.
        HttpManager.getInstance().listMyTimeline(null, StandInSession.into(page));
        JSONObject data = StandInSession.await(page).optJSONObject("data");
        // An answer without data counts as an empty timeline, so newestPost keeps polling instead
        // of failing.
        return data == null ? new JSONArray() : data.optJSONObject("timelines").optJSONArray("items");
    }

    static View fragmentView(androidx.fragment.app.FragmentActivity activity, String tag) {
        // Idles first so pending fragment transactions are committed before the fragment is looked
        // up by its tag.
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getView();
    }

    /** Lays the list out as the screen would and taps row position (or its child view childId). */
    static void tapRow(RecyclerView list, int position, int childId) {
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean shows(RecyclerView list, String text) {
        // A list with no adapter yet has not been filled, so it counts as not showing the text.
        return list.getAdapter() != null && rowOf(list, text) >= 0;
    }

    /** The position of the first row whose text ends with text, or -1. */
    static int rowOf(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        return -1;
    }

    /**
     * Measures and lays out the list at exactly 1080x4000 without a window, so RecyclerView
     * creates the rows that getChildAt and findViewHolderForAdapterPosition return.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Depth-first search that looks only at visible TextViews and matches on the end of their
     * text. For example, "#tides123" matches "tides123". Only the TextView's own visibility is
     * checked, not its parents'.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().endsWith(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

}
