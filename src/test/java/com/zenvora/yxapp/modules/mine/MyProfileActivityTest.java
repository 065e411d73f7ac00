/*
 * Robolectric tests of MyProfileActivity, run against the shared ApiServer. Each test signs in a
 * fresh user through StandInSession, drives the screen by clicking its rows and the bottom-sheet
 * dialogs they open, and then polls the main looper until the user saved in PrefsManager changes.
 * Every result is checked twice: once in the screen's text, and once in the profile the server
 * returns from HttpManager.getProfileInfo. The avatar test also registers the Pictures provider
 * under the MediaStore authority, so the app's gallery sees exactly one image.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.modules.mine.view.activity.MyProfileActivity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Editing the avatar (gallery pick, upload), gender (once only) and birthday on the mine profile screen, saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class MyProfileActivityTest {

    /**
     * Gender starts unset and is set to female through the gender sheet, after which the gender
     * row no longer opens a sheet. The date chosen in the birthday sheet is then saved, shown on
     * the row and returned by the server.
     */
    @Test
    public void genderSetOnceAndBirthdaySaved() throws Exception {
        ApiServer api = StandInSession.start();
        // The nickname gets a suffix of at most five digits from System.nanoTime() % 100000, so
        // repeated runs against the shared server register different names.
        StandInSession.registerAndSignIn(api, "prof" + System.nanoTime() % 100000);
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView gender = activity.findViewById(R.id.profile_tv_gender);
        TextView birth = activity.findViewById(R.id.profile_tv_birth);
        // A new user's gender row shows the app's unset string before anything is chosen.
        assertEquals(activity.getString(R.string.activity_regist_complete_unset), gender.getText().toString());

        activity.findViewById(R.id.profile_ll_gender).performClick();
        // Showing a DialogFragment is a posted transaction; idling the looper lets the sheet be
        // added, so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        BaseBottomDialogFragment genderDlg = dialog(activity, "gender");
        genderDlg.getView().findViewById(R.id.gender_female_tip).performClick();
        // The choice reaches the server asynchronously. The saved user's gender becoming 2 marks
        // that the answer arrived and was stored, and only after that is the row text checked.
        StandInSession.waitFor(() -> PrefsManager.getInstance().getUserInfo().getUser().getGender() == 2);
        assertEquals(activity.getString(R.string.dlg_gender_female), gender.getText().toString());

        // once set, gender can't be changed again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Without the two seconds advanced above, the shared double-tap filter could drop this
        // click, and the null check below would pass even if gender were still editable.
        activity.findViewById(R.id.profile_ll_gender).performClick();
        ShadowLooper.idleMainLooper();
        // No "gender" fragment after the click shows the row is locked once a gender is set.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gender"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the rows share one double-tap filter
        activity.findViewById(R.id.profile_ll_birth).performClick();
        ShadowLooper.idleMainLooper();
        // The birthday sheet is looked up under the tag "Birthday", with a capital letter, unlike
        // "gender".
        BaseBottomDialogFragment birthDlg = dialog(activity, "Birthday");
        ((DatePicker) birthDlg.getView().findViewById(R.id.birth_dp)).updateDate(1995, 4, 9);
        birthDlg.getView().findViewById(R.id.tv_ok).performClick();
        // DatePicker months are zero-based, so updateDate(1995, 4, 9) means 9 May 1995, the same
        // day DateUtils.parseDate reads from "1995-5-9". The saved birthday must equal that
        // millisecond value.
        long expected = DateUtils.parseDate("1995-5-9");
        StandInSession.waitFor(() -> PrefsManager.getInstance().getUserInfo().getUser().getBirthday() == expected);
        // The row pads month and day to two digits, so 5 and 9 are shown as 05 and 09.
        assertEquals("1995-05-09", birth.getText().toString());

        AtomicReference<JSONObject> info = new AtomicReference<>();
        // into() sets the reference on either outcome: the data object on success, an empty
        // JSONObject on failure. await therefore always returns, and a failure shows up as a
        // missing "data" key.
        HttpManager.getInstance().getProfileInfo(StandInSession.into(info),
                PrefsManager.getInstance().getUserInfo().getUser().getUid());
        JSONObject user = StandInSession.await(info).getJSONObject("data").getJSONObject("user");
        // The server's copy must match what the screen saved: gender 2 and the same birthday
        // millis.
        assertEquals(2, user.getInt("gender"));
        assertEquals(expected, user.getLong("birthday"));
    }

    /** The device's media store holding one picture, the file the test wrote. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reads it on each call, so it
         * must be non-null by then.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // MatrixCursor.addRow throws IllegalArgumentException unless the array length equals
            // the column count. The projection the app asks with must therefore have exactly seven
            // columns, and the values are filled in this fixed order whatever the column names
            // are.
            c.addRow(new Object[]{1L, picture.getAbsolutePath(), "image/png", 1, 1, 0L, picture.length()});
            return c;
        }

        /**
         * Returning true from onCreate reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The avatar goes from the gallery sheet to the server as an upload. The resulting URL is
     * saved locally, matches the server's copy, and is handed back as the activity result when the
     * screen is left.
     */
    @Test
    public void avatarPickedInTheGalleryIsUploadedAndReturned() throws Exception {
        ApiServer api = StandInSession.start();
        StandInSession.registerAndSignIn(api, "face" + System.nanoTime() % 100000);
        Pictures.picture = File.createTempFile("face", ".png");
        // Eight bytes are written, so picture.length() in the cursor row is 8 rather than 0.
        Files.write(Pictures.picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Registering under MediaStore.AUTHORITY sends the app's media queries to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // With the permission granted on the shadow application, the screen's permission check
        // passes without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        activity.findViewById(R.id.iv_avatar).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is a bottom sheet tagged "chooseAvatar". Choosing photo_album opens the
        // gallery as a plain Dialog, which is reached through ShadowDialog.getLatestDialog.
        BaseBottomDialogFragment chooser = (BaseBottomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chooseAvatar");
        chooser.getView().findViewById(R.id.photo_album).performClick();
        ShadowLooper.idleMainLooper();
        // the gallery grid shows the media store's picture: pick it and confirm
        ViewGroup gallery = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) gallery.getChildAt(1)).performItemClick(null, 0, 1L);
        // The grid and the confirm control are found only by their positions, children 1 and 2 of
        // the gallery's root, so reordering that layout breaks this test.
        gallery.getChildAt(2).performClick();
        // getUid2 followed by a slash is the path segment the uploaded avatar URL must contain,
        // showing the file went under this user.
        String mine = PrefsManager.getInstance().getUid2() + "/";
        // String.valueOf turns a null avatar into the text "null" while the upload answer is
        // pending, so the poll never throws.
        StandInSession.waitFor(() -> String.valueOf(PrefsManager.getInstance().getUserInfo().getUser().getAvatar()).contains(mine));
        String avatar = PrefsManager.getInstance().getUserInfo().getUser().getAvatar();
        assertTrue(avatar, avatar.contains(mine));

        AtomicReference<JSONObject> info = new AtomicReference<>();
        HttpManager.getInstance().getProfileInfo(StandInSession.into(info), PrefsManager.getInstance().getUid2());
        // The avatar the server stores must be the same string that was saved locally.
        assertEquals(avatar, StandInSession.await(info).getJSONObject("data").getJSONObject("user").getString("avatar"));
        // leaving hands the new avatar to the page that opened the profile
        activity.onBackPressed();
        // Leaving must set RESULT_OK and put the new URL in the "avatar" extra of the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(avatar, shadowOf(activity).getResultIntent().getStringExtra("avatar"));
    }

    /**
     * Idles the looper so a pending show transaction is committed, then looks the sheet up by tag.
     * It returns null if nothing is added under that tag, and the cast throws if the fragment is
     * not a BaseBottomDialogFragment.
     */
    private static BaseBottomDialogFragment dialog(MyProfileActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return (BaseBottomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
