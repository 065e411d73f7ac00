/*
 * Gives HttpCallback empty default implementations of all three events, so subclasses override
 * only the ones they need.
 */
package com.zenvora.yxapp.app.net;

import org.json.JSONObject;

public abstract class ApiCallback implements HttpCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String message, JSONObject data) {

    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {

    }


}
