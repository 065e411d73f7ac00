package com.zenvora.yxapp.modules.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** Publishing a picture post: one picture picked from the device's media store, uploaded, posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DynamicUploadActivityTest {

    /** The device's media store holding one picture, as the picker queries it. */
    public static class OnePictureStore extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = 1L; break;
                    case "_data": row[i] = picture.getAbsolutePath(); break;
                    case "mime_type": row[i] = "image/png"; break;
                    case "width": case "height": row[i] = 64; break;
                    case "_size": row[i] = picture.length(); break;
                    default: row[i] = 0L;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Test
    public void publishesAPicturePost() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo me = StandInSession.registerAndSignIn(api, "painter" + System.nanoTime() % 100000);
        Application app = RuntimeEnvironment.getApplication();
        OnePictureStore.picture = new File(app.getCacheDir(), "sunset.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(OnePictureStore.picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(OnePictureStore.class, "media");

        DynamicUploadActivity.startWithTopic(app, null);
        DynamicUploadActivity activity = Robolectric.buildActivity(DynamicUploadActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.tv_dynamic_upload_pic).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = find(picker, GridView.class);
        grid.performItemClick(null, 0, 1L);
        find(picker, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_content)).setText("red sky tonight");
        activity.findViewById(R.id.tv_right).performClick();

        AtomicReference<JSONObject> found = new AtomicReference<>();
        StandInSession.waitFor(() -> {
            AtomicReference<JSONObject> page = new AtomicReference<>();
            HttpManager.getInstance().listMyTimeline(null, StandInSession.into(page));
            JSONObject data = StandInSession.await(page).optJSONObject("data");
            JSONArray items = data == null ? null : data.optJSONObject("timelines").optJSONArray("items");
            if (items != null && items.length() > 0) found.set(items.optJSONObject(0));
            return found.get() != null;
        });
        assertEquals("red sky tonight", found.get().getString("content"));
        assertEquals(me.getUser().getUid(), found.get().getLong("uid"));
        assertEquals(1, found.get().getJSONArray("timelineImages").length());
        assertTrue(activity.isFinishing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
