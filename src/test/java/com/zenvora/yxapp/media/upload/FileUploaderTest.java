/*
 * Uploads a 40000-byte file through FileUploader as a freshly registered user on the local
 * ApiServer, then checks what the callback reports and what the storage returns. onProgress
 * records every percentage and keeps the key that comes with the negative value. onSuccess keeps
 * the key and the JSON answer, and onFailure stores an empty object so the wait still ends. After
 * the wait, the two keys must match and the progress must run from -1 to 100. The key must no
 * longer count as uploading, and downloadDomain plus key must return exactly the bytes written.
 */
package com.zenvora.yxapp.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A post picture goes up through the upload token to the storage, and is served at domain + key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class FileUploaderTest {

    @Test
    public void uploadsAndReportsKeyProgressAndDomain() throws Exception {
        ApiServer api = StandInSession.start();
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, so repeated runs against the same
        // server rarely reuse a user name.
        MyUserInfo me = StandInSession.registerAndSignIn(api, "poster" + System.nanoTime() % 100000);
        byte[] bytes = new byte[40000];
        for (int i = 0; i < bytes.length; i++) {
            // The byte cast wraps, so the content repeats 0..127, -128..-1 (index 200 holds -56);
            // a truncated, shifted or reordered upload then fails the final array comparison.
            bytes[i] = (byte) i;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        // Filled in arrival order; only the first and last entries are asserted, so intermediate
        // percentages may repeat or skip.
        List<Integer> progress = new ArrayList<>();
        AtomicReference<String> keyFromProgress = new AtomicReference<>();
        AtomicReference<JSONObject> done = new AtomicReference<>();
        AtomicReference<String> doneKey = new AtomicReference<>();
        new FileUploader().upload("2", me.getUser().getUid(), file, new UploadCallback() {
            @Override
            public void onProgress(String key, int p) {
                // Only the negative report, the -1 the assertions expect first, is taken as
                // carrying the key that onSuccess must repeat.
                if (p < 0) {
                    keyFromProgress.set(key);
                }
                progress.add(p);
            }

            @Override
            public void onSuccess(String key, JSONObject json) {
                doneKey.set(key);
                done.set(json);
            }

            @Override
            public void onFailure(int code, String message) {
                // An empty object still ends the await, and the later getJSONObject("data") then
                // throws, so a failed upload fails the test instead of hanging it.
                done.set(new JSONObject());
            }
        });
        // Returns whatever onSuccess or onFailure put into done.
        JSONObject answer = StandInSession.await(done);

        String key = doneKey.get();
        assertEquals(key, keyFromProgress.get());
        assertEquals(-1, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertFalse(FileUploader.isUploading(key));
        // Plain concatenation, so downloadDomain must already end with the separator the key
        // needs.
        String url = answer.getJSONObject("data").getString("downloadDomain") + key;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop stops at end of stream (-1); a blocking read with an 8192-byte buffer does
            // not return 0.
            while ((n = in.read(buf)) > 0) {
                got.write(buf, 0, n);
            }
            assertArrayEquals(bytes, got.toByteArray());
        }
    }
}
