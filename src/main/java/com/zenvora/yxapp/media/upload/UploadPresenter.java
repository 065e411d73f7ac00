/*
 * Publishes a short timeline post with its text, an optional topic id and resource ids, and
 * reports the outcome to UploadFragment.
 */
package com.zenvora.yxapp.media.upload;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.upload.view.fragment.UploadFragment;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

/**
 * 发布资源
 */
public class UploadPresenter extends BasePresenter<UploadFragment> {

    public void upload(String content, Integer topicId, String resourceIds) {
        HttpCallback c = new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                // A missing code reads as -1; any non-zero code goes through onFailure, so the
                // view learns only that publishing failed, not why.
                int code = json.optInt("code", -1);
                if (code == 0) {
                    // On code 0 the data object is mapped to a TimelineBean, which is passed on
                    // only if a view is attached.
                    TimelineBean bean = JsonUtils.fromJson(json.optJSONObject("data").toString(), TimelineBean.class);
                    if (view != null) {
                        view.onPushSuccess(bean);
                    }
                } else {
                    onFailure(code, "");
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                if (view != null) {
                    view.onPushFailure();
                }
            }
        };
        HttpManager.getInstance().publishTimelineShort(c, 1, content, topicId, resourceIds, "", "");
    }
}
