/*
 * Supplies NewMineFragment with the profile header and the tabbed dynamic feed. The ALL tab loads
 * the personal timeline and every other tab loads the category aggregation. Offline calls skip the
 * request and only update that tab's page state, and replies that arrive after the view detaches
 * are ignored. Failed or unparseable replies reach the view as a tab message without their code.
 */
package com.zenvora.yxapp.presenter.mine;

import android.content.Context;

import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.mine.view.fragment.NewMineFragment;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;

public class NewMinePresenter extends BasePresenter<NewMineFragment> {

    public NewMinePresenter(Context context) {

    }

    public void loadDynamicList(final boolean isRefresh, String breakpoint) {
        // No request is made offline; showPageState receives the ALL tab and the refresh flag
        // instead.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isAttached()) {
                view.showPageState(DynamicTab.ALL, isRefresh);
            }
            return;
        }
        HttpManager.getInstance().listMyTimeline(breakpoint, new ApiCallback() {

            @Override
            public void onSuccess(String data, JSONObject json) {
                if(!isAttached()){
                    return;
                }
                ServerBean<DynamicListBean> dynamicListBean = JsonUtils.parseServerBean(data,DynamicListBean.class);
                if (dynamicListBean != null && dynamicListBean.getCode() == 0) {
                    DynamicListBean list = dynamicListBean.getData();
                    // The header is refreshed from the timeline reply only on a refresh load.
                    if (isRefresh) {
                        if (list != null && list.getUser() != null) {
                            view.setUserBean(list.getUser());
                        }
                    }
                    if (list != null) {
                        view.updateDynamicPages(isRefresh, list);
                    }
                } else {
                    // A parse failure becomes code -1 with a null message; either way only the
                    // message reaches showPageMessage.
                    onFailure(dynamicListBean != null ? dynamicListBean.getCode() : -1,
                            dynamicListBean != null ? dynamicListBean.getMessage() : null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isAttached()) {
                    view.showPageMessage(DynamicTab.ALL,
                            isRefresh, msg);
                }
            }

        });
    }

    /**
     * 获取个人页信息
     */
    public void loadMyUserInfo() {
        // Requests the profile by the user ID stored in PrefsManager; a code-0 reply with data
        // updates the header, and anything else is dropped.
        HttpManager.getInstance().getProfileInfo(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                ServerBean<MyUserInfo> result = JsonUtils.parseServerBean(data, MyUserInfo.class);
                if (isAttached() && result != null && result.getCode() == 0) {
                    MyUserInfo bean = result.getData();
                    if (bean != null) {
                        view.setUserBean(bean.getUser());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, PrefsManager.getInstance().getUid2());
    }

    /**
     * Always passes false for isRefresh, whatever the breakpoint, so these loads never replace the
     * header; a refresh load is possible only by calling loadDynamicList or loadTimelines
     * directly.
     */
    public void loadProfileTab(DynamicTab tab, String breakpoint) {

        if (tab == DynamicTab.ALL) {
            loadDynamicList(false, breakpoint);
        } else {
            loadTimelines(tab, false, breakpoint);
        }

    }

    /**
     * 加载指定分类的动态列表
     */
    public void loadTimelines(DynamicTab tab, boolean isRefresh, String breakpoint) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isAttached()) {
                view.showPageState(tab, isRefresh);
            }
            return;
        }
        // The category is the tab's ordinal, so the order of the DynamicTab constants decides what
        // each tab loads.
        HttpManager.getInstance().listAggregationCategory(tab.ordinal(), -1L, breakpoint, 10, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (isAttached()) {
                    view.showPageMessage(tab,
                            isRefresh, msg);
                }
            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                if (!isAttached()) {
                    return;
                }
                ServerBean<DynamicTimelinesBean> dynamicListBean = JsonUtils.parseServerBean(data, DynamicTimelinesBean.class);
                // Unlike the ALL feed, a code-0 reply without data is treated as a failure.
                if (dynamicListBean != null && dynamicListBean.getCode() == 0 && dynamicListBean.getData() != null) {
                    DynamicTimelinesBean timelinesBean = dynamicListBean.getData();
                    view.showTimelines(tab, isRefresh, timelinesBean);
                } else {
                    onFailure(dynamicListBean != null ? dynamicListBean.getCode() : -1,
                            dynamicListBean != null ? dynamicListBean.getMessage() : null);
                }
            }
        });
    }
}
