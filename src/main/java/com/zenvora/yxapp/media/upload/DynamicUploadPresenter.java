/*
 * Sends a new timeline post and supports the post editor with link parsing and topic suggestions.
 * Every publish overload fills in nulls and forwards to the eight-argument form. That form sets
 * pushing, waits for loadWithUrls from MediaMetadataLoader to call back, then submits through
 * HttpManager with a DynamicUploadCallback that clears pushing again. parseLink and loadTopics are
 * independent requests; their results go to the attached DynamicUploadActivity and are dropped if
 * the view has been detached.
 */
package com.zenvora.yxapp.media.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态发送
 */
public class DynamicUploadPresenter extends MediaMetadataLoader<DynamicUploadActivity> {

    /**
     * Used only to read the text of the still-pushing toast.
     */
    private Context context;
    /**
     * Set by publish, cleared by DynamicUploadCallback; while true, further publish calls only show
     * a toast.
     */
    boolean pushing = false; // 是否正在push
    /**
     * Passed unchanged to publishTimelineMedium with every post.
     */
    private int uploadType;

    public DynamicUploadPresenter(Context context, int uploadType) {
        this.context = context;
        this.uploadType = uploadType;
    }

    public void parseLink(final String link) {
        HttpManager.getInstance().parseLinkDefault(link, new ApiCallback() {
            @Override
            public void onSuccess(String body, JSONObject data) {
                super.onSuccess(body, data);
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<ParseLinkBean> result = JsonUtils.parseServerBean(
                        body, ParseLinkBean.class);
                // A response that fails to parse and one with a non-zero code both go to
                // onFailure, so the view always hears about the link through either onLinkParsed
                // or onLinkParseFailed while attached.
                if (result == null) {
                    onFailure(-1, null);
                    return;
                }

                if (result.getCode() != 0) {
                    onFailure(result.getCode(), result.getMessage());
                    return;
                }

                ParseLinkBean bean = result.getData();
                view.onLinkParsed(link, 1, bean);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                if (!isViewAttached()) {
                    return;
                }
                view.onLinkParseFailed(link, 1);
            }
        });
    }

    /**
     * Media post with no media array and no link bean.
     */
    public void publish(int type, String timelineRemark, Integer classificationId, String mediaId, String musicId, String order) {
        publish(type, timelineRemark, classificationId, mediaId, null, musicId, order, null);
    }

    /**
     * Link post: mediaId, the media array and musicId are null, and the ParseLinkBean fields are
     * sent in their place.
     */
    public void publish(final int type, final String timelineRemark, final Integer classificationId,
                        final String order, final ParseLinkBean linkBean) {
        publish(type, timelineRemark, classificationId, null, null, null, order, linkBean);
    }

    public void publish(final int type, final String timelineRemark, final Integer classificationId,
                        final String mediaId, final String[] media, final String musicId, final String order) {
        publish(type, timelineRemark, classificationId, mediaId, media, musicId, order, null);
    }

    public void publish(final int type, final String timelineRemark, final Integer classificationId,
                        final String mediaId, final String[] media, final String musicId, final String order, final ParseLinkBean linkBean) {

        // Only one publish at a time is allowed. The flag is set here, before the media metadata
        // loads, so a second call made before the request starts is also stopped by this check.
        if (pushing) {
            ToastUtils.show(context.getString(R.string.activity_main_content_pushing));
            return;
        }
        pushing = true;

        // mediaId is a comma-separated id list, so "a,b" becomes {"a", "b"}, while an empty or
        // null mediaId passes null. The request is built inside the callback, so it runs only
        // after loadWithUrls calls back and can read resultJson.
        loadWithUrls(!TextUtils.isEmpty(mediaId) ? mediaId.split(",") : null, media, () -> {
            String songId = null;
            String title = null;
            String content = null;
            String linkUrl = null;
            String image = null;
            // Without a link bean the five link fields stay null and isVip stays true.
            boolean isVip = true;
            if (linkBean != null) {
                songId = linkBean.songId;
                title = linkBean.title;
                content = linkBean.content;
                linkUrl = linkBean.linkUrl;
                image = linkBean.image;
                isVip = linkBean.isVip;
            }
            // The callback gets this presenter so it can clear pushing and reach the view when the
            // response arrives; mediaId is sent as the original comma-separated string, not the
            // split array.
            HttpManager.getInstance().publishTimelineMedium(new DynamicUploadCallback(this), type, timelineRemark, classificationId, mediaId, musicId, order, resultJson, uploadType,
                    songId, title, content, linkUrl, image, isVip);
        });
    }

    /**
     * 获取联想话题|电影
     */
    public void loadTopics(String text) {
        HttpManager.getInstance().associateClassification(new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseString, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                // With code 0 the data object supplies two arrays, topicList for
                // parseAssociateTopics and timelineClassificationList for parseAssociateMovies;
                // optJSONArray yields null for either key that is absent.
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    JSONArray topicList = dataObj.optJSONArray("topicList");
                    JSONArray timelineClassificationList = dataObj.optJSONArray("timelineClassificationList");
                    view.parseAssociateTopics(topicList);
                    view.parseAssociateMovies(timelineClassificationList);
                } else {
                    // onFailure below is empty, so a non-zero code or a failed request leaves the
                    // view unchanged.
                    onFailure(code, "");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        }, text);
    }
}
