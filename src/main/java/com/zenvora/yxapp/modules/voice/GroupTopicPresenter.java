/*
 * Fetches the topic list from the server and tells the attached activity to show the topics, an
 * empty state, a server error or a network error. onStart shows the network error when no network
 * is reported. In onSuccess the raw response goes through a short Rx chain. The chain drops the
 * response when the view is gone or the text is empty, parses it, and turns a non-zero code into
 * an ApiException. The error handler routes that exception into this callback's own onFailure, so
 * server-side errors reach the view the same way transport failures do.
 */
package com.zenvora.yxapp.modules.voice;

import android.text.TextUtils;

import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.SubjectListBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiException;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.JsonUtils;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GroupTopicPresenter extends BasePresenter<GroupTopicActivity> {

    public void loadGroupTopics() {
        HttpManager.getInstance().getSubjectList(new HttpCallback() {
            @Override
            public void onSuccess(String data, JSONObject json) {
                // No scheduler is set, so the whole chain runs synchronously on the thread that
                // delivers onSuccess, and the view calls happen on that thread.
                Observable.just(data)
                        .filter(response -> isViewAttached() && !TextUtils.isEmpty(response))
                        .map(response -> {
                            ServerBean<List<SubjectListBean>> contentBean = JsonUtils.fromJsonList(response, SubjectListBean.class);
                            if (contentBean.getCode() == 0) {
                                // A code of 0 with null data becomes an empty list, so the
                                // subscriber shows the empty view; RxJava's map would not accept a
                                // null return.
                                return contentBean.getData() != null ? contentBean.getData() : Collections.<SubjectListBean>emptyList();
                            } else {
                                throw new ApiException(contentBean.getMessage(), contentBean.getCode());
                            }
                        })
                        .subscribe(topicList -> {
                            if (topicList == null || topicList.size() == 0) {
                                view.showEmptyView();
                            } else {
                                view.showTopics(topicList);
                            }
                        }, error -> {
                            // Only ApiException is forwarded; any other error, such as a parse
                            // failure, ends the chain without a view update.
                            if (error instanceof ApiException) {
                                ApiException apiException = (ApiException) error;
                                onFailure(apiException.getCode(), apiException.getMessage());
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Reached both from the network layer and from the Rx error path above, either of
                // which can run after the view has been detached.
                if (!isViewAttached()) {
                    return;
                }

                view.showServerError(msg);
            }

            @Override
            public void onStart() {
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    if (isViewAttached()) {
                        view.showNetworkError();
                    }
                }
            }
        });
    }
}
