/*
 * Uploads in two steps. upload asks HttpManager for a token answer for the business type and file
 * name and checks that it carries an upload url and a key. send then streams the file to that url
 * as a raw octet-stream POST through OkHttp. Results of the second step arrive on OkHttp threads
 * and are posted to the main looper before they reach the callback. The cancelled flag is checked
 * before every callback, and a static set of in-flight keys is shared by all instances so any
 * caller can ask isUploading.
 */
package com.zenvora.yxapp.media.upload;

import android.os.Handler;
import android.os.Looper;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one file to the storage the server names: asks api/upload/get-token for a token, key
 * and upload url for the business type ("1" avatar, "2" post picture, "3" video, "6" report
 * picture, "7" chat media ...), then sends the file's bytes there. The callback's onSuccess gets
 * the key and the token answer (its data carries downloadDomain, so url = downloadDomain + key).
 */
public class FileUploader {
    /**
     * Synchronized because keys are removed on OkHttp callback threads while other threads add and
     * query them.
     */
    private static final Set<String> UPLOADING = Collections.synchronizedSet(new HashSet<>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel and the callbacks that check this flag may run on different threads.
     */
    private volatile boolean cancelled;
    /**
     * Set only once send enqueues the request, so a cancel during the token step only raises the
     * flag.
     */
    private volatile Call call;
    private String key;

    /** True while a file with this storage key is being sent. */
    public static boolean isUploading(String key) {
        return key != null && UPLOADING.contains(key);
    }

    public void upload(final String businessType, long uid, final File file, final HttpCallback callback) {
        // A missing file fails at once and synchronously, without onStart being called.
        if (file == null || !file.exists()) {
            callback.onFailure(-1, "file not found");
            return;
        }
        HttpManager.getInstance().getUploadToken(new HttpCallback() {
            @Override
            public void onStart() {
                if (!cancelled) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String message, JSONObject json) {
                if (cancelled) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A token answer counts only with code 0 and a non-empty uploadUrl and key; for
                // example, code 0 with an empty key reports onFailure(0, message).
                if (json == null || json.optInt("code", -1) != 0 || data == null
                        || data.optString("uploadUrl").isEmpty() || data.optString("key").isEmpty()) {
                    callback.onFailure(json == null ? -1 : json.optInt("code", -1), json == null ? "" : json.optString("message"));
                    return;
                }
                key = data.optString("key");
                if (callback instanceof UploadCallback) {
                    ((UploadCallback) callback).onProgress(key, -1);
                }
                // The whole token answer is carried along so that onSuccess can hand it back
                // unchanged.
                send(data.optString("uploadUrl"), file, json, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!cancelled) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        }, businessType, file.getName());
    }

    /** Stops the upload; its callback hears nothing more. */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        if (key != null) {
            UPLOADING.remove(key);
        }
    }

    private void send(String uploadUrl, final File file, final JSONObject tokenAnswer, final HttpCallback callback) {
        // Captured here so this request's callbacks keep its key even if the field changes later.
        final String uploadKey = key;
        UPLOADING.add(uploadKey);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Kept at 1 or more so an empty file cannot divide by zero; such a file sends
                // nothing and reports no progress.
                long total = Math.max(1, file.length());
                long sent = 0;
                int last = -1;
                byte[] buf = new byte[16 * 1024];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        sink.write(buf, 0, n);
                        sent += n;
                        // Percent of bytes written so far; with 16 KB chunks, a 102400-byte file
                        // reports 16, 32, 48, 64, 80, 96, 100.
                        int progress = (int) (sent * 100 / total);
                        // Only changes are reported, so a file of any size makes at most 101
                        // progress calls.
                        if (progress != last && callback instanceof UploadCallback) {
                            last = progress;
                            final int p = progress;
                            // writeTo runs on an OkHttp thread, so progress is posted to the main
                            // thread.
                            MAIN.post(() -> {
                                if (!cancelled) {
                                    ((UploadCallback) callback).onProgress(uploadKey, p);
                                }
                            });
                        }
                    }
                }
            }
        };
        Request request = new Request.Builder().url(uploadUrl).post(body).build();
        call = HttpManager.getInstance().getClient(0).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The key leaves the in-flight set before the failure is posted, so isUploading
                // turns false even for a cancelled upload.
                UPLOADING.remove(uploadKey);
                MAIN.post(() -> {
                    if (!cancelled) {
                        callback.onFailure(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String text;
                try {
                    // Reading the body can fail after the headers have arrived; that path closes
                    // the response and goes through onFailure, which also clears the key.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    response.close();
                    onFailure(c, e);
                    return;
                }
                response.close();
                UPLOADING.remove(uploadKey);
                int code = -1;
                String message = "";
                try {
                    // A body that is not JSON leaves code at -1, so the upload counts as failed
                    // even with an HTTP 2xx status.
                    JSONObject answer = new JSONObject(text);
                    code = answer.optInt("code", -1);
                    message = answer.optString("message");
                } catch (Exception ignored) {
                }
                // Success needs both an HTTP 2xx status and code 0 in the body; isSuccessful reads
                // only the status, so it still works after close.
                final boolean ok = response.isSuccessful() && code == 0;
                final int failCode = code;
                final String failMessage = message;
                MAIN.post(() -> {
                    if (cancelled) {
                        return;
                    }
                    if (ok) {
                        // onSuccess receives the storage key and the token answer, not the upload
                        // response.
                        callback.onSuccess(uploadKey, tokenAnswer);
                    } else {
                        callback.onFailure(failCode, failMessage);
                    }
                });
            }
        });
    }
}
