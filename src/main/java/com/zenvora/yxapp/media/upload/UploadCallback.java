/*
 * Adapter over HttpCallback with empty bodies, so a subclass overrides only what it needs;
 * FileUploader checks instanceof for this type to decide whether to report progress at all.
 */
package com.zenvora.yxapp.media.upload;

import com.zenvora.yxapp.app.net.HttpCallback;

import org.json.JSONObject;

/**
 * Callback of a FileUploader upload that also wants progress. onProgress first comes once with a
 * negative progress carrying the storage key (before any byte is sent), then with 0..100.
 * onSuccess gets the key and the upload-token answer, whose data holds the downloadDomain.
 */
public abstract class UploadCallback implements HttpCallback {
    @Override
    public void onStart() {
    }

    public void onProgress(String key, int progress) {
    }

    @Override
    public void onSuccess(String key, JSONObject jsonObject) {
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }
}
