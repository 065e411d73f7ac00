/*
 * Receives the publish response started by DynamicUploadPresenter and reports it back through the
 * presenter's shared pushing flag and its view. onStart raises the flag and both outcome paths
 * lower it, so a new publish is allowed once the request ends. A success with code 0 records in
 * PrefsManager that a timeline exists and hands the parsed TimelineBean to the view; any other
 * code is routed to onFailure with the server message.
 */
package com.zenvora.yxapp.media.upload;

import cn.log.Logger;

import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;

class DynamicUploadCallback implements HttpCallback {

    final DynamicUploadPresenter owner;

    DynamicUploadCallback(DynamicUploadPresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.pushing = true;
    }

    @Override
    public void onSuccess(String json, JSONObject jsonObject) {
        owner.pushing = false;
        // A response without a code reads as -1 and so counts as a failure.
        int code = jsonObject.optInt("code", -1);
        String message = jsonObject.optString("message");
        if (code == 0) {
            PrefsManager.getInstance().markHasTimeline(true);
            TimelineBean timelineBean = JsonUtils.fromJson(jsonObject.optJSONObject("data").toString(),
                    TimelineBean.class);
            if (owner.view != null) {
                owner.view.onPushSuccess(timelineBean);
            }
        } else {
            onFailure(code, message);
        }
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        owner.pushing = false;
        if (owner.view != null) {
            owner.view.onPushFailed(errorMsg);
        }
        Logger.e("upload", "upload failed, code=" + code + " msg=" + errorMsg);
    }
}
