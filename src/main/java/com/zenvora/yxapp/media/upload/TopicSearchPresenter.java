/*
 * Searches topics for the topic screen: a blank keyword asks the server for recommended topics,
 * any other keyword queries matching topics, and the result reaches TopicFragment as a
 * SearchTopicBean. The loading flag and the last-keyword field drop overlapping and repeated
 * searches until a response or a failure arrives. queryTopicId creates a topic from typed text and
 * hands the new id back to the view.
 */
package com.zenvora.yxapp.media.upload;

import android.text.TextUtils;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.SearchTopicBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.upload.view.fragment.TopicFragment;
import com.zenvora.yxapp.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加话题界面
 */
public class TopicSearchPresenter extends BasePresenter<TopicFragment> {

    /**
     * Last keyword sent; reset to null on failure so the same text can be searched again.
     */
    private String keyword;
    /**
     * True while a request is in flight; a search started meanwhile is dropped, not queued.
     */
    private boolean loading = false;

    /**
     * Normalises the keyword by trimming it and removing newlines, e.g. " cat\nfood " becomes
     * "catfood"; whitespace-only input becomes empty and takes the recommendation branch. A null
     * keyword is never compared with the last one, so searchDefault sends a request whenever none
     * is loading.
     */
    public void search(final String keyword0) {
        String k = keyword0;
        String keyword = k;
        if (!TextUtils.isEmpty(k)) {
            k = keyword = k.trim().replace("\n", "");
        }

        final boolean empty = TextUtils.isEmpty(k);
        if (loading) {
            return;
        }
        if (keyword != null && keyword.equals(this.keyword)) {
            return;
        }
        loading = true;
        this.keyword = keyword;
        final String query = keyword;
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject response) {
                loading = false;
                int code = -1;
                String message = null;
                SearchTopicBean bean = null;
                List<ChildTopicListBean> list = new ArrayList<>();
                // The recommendation endpoint returns a plain list, so it is wrapped in a
                // SearchTopicBean that never offers to add a custom topic.
                if (empty) {
                    ServerBean<List<ChildTopicListBean>> sb =
                            JsonUtils.parseServerList(response.toString(), ChildTopicListBean.class);
                    if (sb != null) {
                        code = sb.getCode();
                        message = sb.getMessage();
                        List<ChildTopicListBean> li = sb.getData();
                        if (li != null) {
                            list.addAll(li);
                        }
                    }
                    bean = new SearchTopicBean();
                    bean.setList(list);
                    bean.setCanAdd(false);
                } else {
                    ServerBean<SearchTopicBean> sb =
                            JsonUtils.parseServerBean(response.toString(), SearchTopicBean.class);
                    if (sb != null) {
                        code = sb.getCode();
                        message = sb.getMessage();
                        bean = sb.getData();
                        if (bean != null) {
                            // When the server allows adding, the typed query goes first as a
                            // custom topic entry, ahead of the server's matches.
                            if (bean.isCanAdd()) {
                                ChildTopicListBean ba = new ChildTopicListBean();
                                ba.setContent(query);
                                ba.setCustomizeTopic(true);
                                list.add(0, ba);
                            }
                            List<ChildTopicListBean> l = bean.getList();
                            if (l != null) {
                                list.addAll(l);
                            }
                            bean.setList(list);
                        }
                    }
                }
                // A detached view or an unparsed body takes the failure path, which clears the
                // loading flag and the last keyword.
                if (!isViewAttached() || bean == null) {
                    onFailure(code, message);
                } else {
                    view.showTopicResults(query, bean);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                loading = false;
                // Qualified with the outer class because the local variable named keyword in
                // search shadows the field.
                TopicSearchPresenter.this.keyword = null;
            }
        };
        // Here k and keyword hold the same normalised text.
        if (empty) {
            HttpManager.getInstance().recommendTopic(callback);
        } else {
            HttpManager.getInstance().queryTopic(k, callback);
        }
    }

    public void searchDefault() {
        search(null);
    }

    /**
     * Creates a topic from free text; on code 0 the view receives the returned id together with
     * the text, while any other code or a transport failure shows an error message. Responses are
     * dropped when no view is attached.
     */
    public void queryTopicId(String topic) {
        HttpManager.getInstance().createTopic(topic, new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject response) {
                if (view != null) {
                    ServerBean<Integer> sb = JsonUtils.parseServerBean(response.toString(), Integer.class);
                    // A body that fails to parse is shown as an error.
                    int code = sb != null ? sb.getCode() : -1;
                    if (code == 0) {
                        view.selectCustomTopic(sb.getData(), topic);
                    } else {
                        view.showErrorMessage(sb != null ? sb.getMessage() : null, code);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (view != null) {
                    view.showErrorMessage(s, i);
                }
            }
        });
    }
}
