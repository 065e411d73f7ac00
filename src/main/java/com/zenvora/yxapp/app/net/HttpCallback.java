/*
 * Callback contract for a network request: start, success with a message and JSON payload, and
 * failure with a code and text.
 */
package com.zenvora.yxapp.app.net;

import org.json.JSONObject;

public interface HttpCallback {
    /**
     * 网络请求开始时回调
     */
    void onStart();
    /**
     * 网络请求成功时回调
     */
    void onSuccess(String message , JSONObject data);
    /**
     * 网络请求失败时回调
     */
    void onFailure(int errorCode, String errorMessage);
}
