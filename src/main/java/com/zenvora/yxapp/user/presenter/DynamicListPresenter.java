/*
 * Loads a user's dynamic feed for a profile screen, one tab at a time, and forwards the results to
 * the attached DynamicListActivity. Each loader checks the network first and requests ten items
 * after the given index. On success it parses a server envelope and hands the data to a view
 * method chosen by tab. Any non-zero code or unparseable body is routed into the same callback's
 * onFailure, which passes through handleError first, so code 1100 is shown once and then
 * suppressed. Separate methods reply to a timeline and send an IM message about it, or fetch one
 * timeline into an event for the view.
 */
package com.zenvora.yxapp.user.presenter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineHiBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class DynamicListPresenter extends BasePresenter<DynamicListActivity> {

    /**
     * Set the first time code 1100 arrives and never cleared in this class, so that message is
     * shown at most once per presenter instance.
     */
    private boolean errorShown = false;

    /**
     * Loads the ALL tab, with a null index on refresh (see refreshAllDynamics). Offline, the view
     * is only told to show the tab's status and no request is made.
     */
    private void loadAllDynamics(boolean isRefresh, long userId, String index) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isViewAttached()) {
                view.showCategoryStatus(DynamicTab.ALL, isRefresh);
            }
            return;
        }

        int PAGE_SIZE = 10;
        HttpManager.getInstance().listOtherTimeline(userId, index, PAGE_SIZE, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (!handleError(code, msg)) return;

                if (isViewAttached()) {
                    // Code -1, which onSuccess below passes when the body could not be parsed,
                    // updates the tab state without flagging an error.
                    boolean showError = code != -1;
                    view.setCategoryState(DynamicTab.ALL, isRefresh, showError, msg);
                }
            }

            @Override
            public void onSuccess(String response, JSONObject result) {
                if (!isViewAttached()) return;
                ServerBean<DynamicListBean> data = JsonUtils.parseServerBean(response, DynamicListBean.class);
                if (data != null && data.getCode() == 0) {
                    DynamicListBean dynamicInfo = data.getData();

                    // The user header is rebound only on a refresh; paged loads keep the header
                    // already shown.
                    if (isRefresh) {
                        if (dynamicInfo != null && dynamicInfo.getUser() != null) {
                            view.bindUser(dynamicInfo.getUser());
                        }
                    }

                    if (dynamicInfo != null) {
                        view.showDynamicList(isRefresh, dynamicInfo);
                    }
                } else {
                    // A null parse result becomes code -1 with a null message, so onFailure treats
                    // it as a quiet failure rather than a shown error.
                    int code = data != null ? data.getCode() : -1;
                    String msg = data != null ? data.getMessage() : null;
                    onFailure(code, msg);
                }
            }
        });
    }

    /**
     * The view replies before the request is sent, so the reply appears even when the request
     * fails; that failure is ignored.
     */
    public void showTimelineDetail(TimelineBean timeline, String requestId, int position) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(R.string.s_no_available_network);
            return;
        }

        // Always sent as 0 from here.
        long feedId = 0;
        if (isViewAttached()) {
            view.replyToTimeline(timeline, requestId);
        }
        HttpManager.getInstance().hitOnTimeline(new ApiCallback() {

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                TimelineHiBean data = JsonUtils.fromJson(jsonObject.toString(), TimelineHiBean.class);
                // Only a response with code 0 and a non-null info object leads to an IM message,
                // keyed by the returned info id.
                if (data != null && data.getCode() == 0 && data.getData() != null && data.getData().getInfo() != null) {
                    IMManager.getInstance().sendTimelineMessage(String.valueOf(data.getData().getInfo().getId()), requestId, timeline, data);
                }
            }
        }, timeline.getId(), position, feedId, requestId);
    }

    /**
     * Fetches one timeline by id and delivers it through the caller's own event object, setting
     * what to 61 and payload to the parsed bean. Failures toast their message even when no view is
     * attached.
     */
    public void loadTimelineEvent(long dynamicID, EventMessage messageEvent) {
        HttpManager.getInstance().getTimelineInfo(new ApiCallback() {

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.showToast(s);
            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                if (!isViewAttached()) return;
                ServerBean<TimelineBean> data = JsonUtils.parseServerBean(s, TimelineBean.class);
                if (data != null && data.getCode() == 0) {
                    messageEvent.what = 61;
                    messageEvent.payload = data.getData();
                    view.onMessageEvent(messageEvent);
                } else {
                    int code = data != null ? data.getCode() : -1;
                    String msg = data != null ? data.getMessage() : null;
                    onFailure(code, msg);
                }
            }
        }, dynamicID);
    }

    /**
     * Returns false to stop the caller's own error handling. Only code 1100 does so, and it
     * reaches the view just the first time. Every other code returns true.
     */
    protected boolean handleError(int code, String msg) {
        if (code == 1100) {
            if (!errorShown) {
                errorShown = true;
                if (view != null) {
                    view.showError(msg);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Only the ALL tab has a refresh wrapper; other tabs refresh by calling their public loaders
     * with isRefresh true.
     */
    public void refreshAllDynamics(long userId) {
        loadAllDynamics(true, userId, null);
    }

    public void loadImpressDynamics(boolean isRefresh, long userId, String index) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isViewAttached()) {
                view.showCategoryStatus(DynamicTab.IMPRESS, isRefresh);
            }
            return;
        }

        int PAGE_SIZE = 10;
        HttpManager.getInstance().listInteract(userId, index, PAGE_SIZE, new ApiCallback() {

            @Override
            public void onFailure(int code, String msg) {
                if (!handleError(code, msg)) return;
                if (isViewAttached()) {
                    boolean showError = code != -1;
                    view.setCategoryState(DynamicTab.IMPRESS, isRefresh, showError, msg);
                }
            }

            @Override
            public void onSuccess(String response, JSONObject result) {
                if (!isViewAttached()) return;
                // The interaction list is parsed with its own helper into a raw ServerBean, and
                // its data is cast to ServerPageBean before reaching the view.
                ServerBean data = JsonUtils.parseLinkupServerBean(response, LinkupBean.class);
                if (data != null && data.getCode() == 0 && data.getData() != null) {
                    ServerPageBean dynamicInfo = (ServerPageBean) data.getData();
                    view.showLinkupList(isRefresh, dynamicInfo);
                } else {
                    int code = data != null ? data.getCode() : -1;
                    String msg = data != null ? data.getMessage() : null;
                    onFailure(code, msg);
                }
            }
        });
    }

    public void loadDynamicTimelines(DynamicTab tab, boolean isRefresh, long userId, String index) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isViewAttached()) {
                view.showCategoryStatus(tab, isRefresh);
            }
            return;
        }

        int PAGE_SIZE = 10;
        // The tab's enum ordinal is sent as the category number, so reordering DynamicTab
        // constants changes which category is requested.
        HttpManager.getInstance().listAggregationCategory(tab.ordinal(), userId, index, PAGE_SIZE, new ApiCallback() {

            @Override
            public void onFailure(int code, String msg) {
                if (!handleError(code, msg)) return;
                if (isViewAttached()) {
                    boolean showError = code != -1;
                    view.setCategoryState(tab, isRefresh, showError, msg);
                }
            }

            @Override
            public void onSuccess(String response, JSONObject result) {
                if (!isViewAttached()) return;
                ServerBean<DynamicTimelinesBean> data = JsonUtils.parseServerBean(response, DynamicTimelinesBean.class);
                if (data != null && data.getCode() == 0 && data.getData() != null) {
                    DynamicTimelinesBean dynamicInfo = data.getData();
                    view.showTimelines(tab, isRefresh, dynamicInfo);
                } else {
                    int code = data != null ? data.getCode() : -1;
                    String msg = data != null ? data.getMessage() : null;
                    onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Loads the next page for a tab, always with isRefresh false. ALL and IMPRESS go to their own
     * loaders and any other tab goes to the category loader.
     */
    public void loadDynamicsByType(DynamicTab tab, long userId, String index) {
        if (tab == DynamicTab.ALL) {
            loadAllDynamics(false, userId, index);
        } else if (tab == DynamicTab.IMPRESS) {
            loadImpressDynamics(false, userId, index);
        } else {
            loadDynamicTimelines(tab, false, userId, index);
        }
    }

}
