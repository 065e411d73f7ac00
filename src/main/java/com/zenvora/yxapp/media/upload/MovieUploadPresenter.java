/*
 * Backs MovieUploadFragment with two independent requests: loadRecommend fetches a recommendation
 * list for a type, and submitTimeline posts a short timeline entry. Each request parses the JSON
 * response and reports to the view only while the view is non-null. A failed or rejected
 * recommendation load hands the view a null list, and a failed post calls showPushFailed.
 */
package com.zenvora.yxapp.media.upload;

import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UploadRecommendBean;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.upload.view.fragment.MovieUploadFragment;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class MovieUploadPresenter extends BasePresenter<MovieUploadFragment> {
    public void loadRecommend(int type) {
        HttpManager.getInstance().getUploadRecommend(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString, JSONObject jsonObject) {
                UploadRecommendBean bean = JsonUtils.fromJson(jsonObject.toString(), UploadRecommendBean.class);
                // Failure is reported as showRecommendList(null), so the view receives null rather
                // than a separate error callback.
                if (bean == null || bean.getCode() != 0) {
                    onFailure(-1, "");
                } else {
                    if (view != null) {
                        view.showRecommendList(bean.getData());
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (view != null) {
                    view.showRecommendList(null);
                }
            }
        }, type);
    }

    public void submitTimeline(int type, String timelineRemark, int movieId, String movieJson, String mediaIds) {
        HttpManager.getInstance().publishTimelineShort(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString, JSONObject jsonObject) {
                // A missing code reads as -1 and counts as failure; with code 0 the data object is
                // parsed into the TimelineBean handed to onPushSuccess.
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    TimelineBean timelineBean = JsonUtils.fromJson(jsonObject.optJSONObject("data").toString(), TimelineBean.class);
                    if (view != null) {
                        view.onPushSuccess(timelineBean);
                    }
                } else {
                    onFailure(code, "");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (view != null) {
                    view.showPushFailed();
                }
            }
        }, type, timelineRemark, movieId, movieJson, mediaIds, "");
    }
}
