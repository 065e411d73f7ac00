/*
 * Fetches the data behind MineFragment: the profile header and the dynamic feed, split into tabs.
 * switchProfileTab sends the ALL tab to the personal timeline request and every other tab to the
 * category request. Both loaders skip the network when it is down and only end that tab's load
 * state. They ignore replies that arrive after the view detaches, and they send non-zero or
 * unparseable replies through their own onFailure, so the view learns of every failure in one
 * place.
 */
package com.zenvora.yxapp.presenter.mine;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.mine.view.fragment.MineFragment;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;

public class MineFragmentPresenter extends BasePresenter<MineFragment> {

    public MineFragmentPresenter(Context context) {

    }

    /**
     * 加载动态列表
     */
    public void loadDynamicList(final boolean isRefresh, String breakpoint) {
        // With no connection no request is made; the view is only told to end the ALL tab's load
        // for this refresh flag.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isAttached()) {
                view.finishCategoryLoad(DynamicTab.ALL, isRefresh);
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
                    // Only a refresh updates the profile header from the timeline reply; later
                    // pages leave it alone.
                    if (isRefresh) {
                        if (list != null && list.getUser() != null) {
                            view.showUserInfo(list.getUser());
                        }
                    }
                    if (list != null) {
                        view.showDynamicList(isRefresh, list);
                    }
                } else {
                    // A null parse result is reported as code -1, which becomes false in the
                    // view's flag below; a server code such as 1001 is passed through and becomes
                    // true.
                    onFailure(dynamicListBean != null ? dynamicListBean.getCode() : -1,
                            dynamicListBean != null ? dynamicListBean.getMessage() : null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isAttached()) {
                    // The third argument is true for any code other than -1, so an unparseable
                    // reply reported from onSuccess gives false.
                    view.finishCategoryLoadState(DynamicTab.ALL,
                            isRefresh, code != -1, msg);
                }
            }

        });
    }

    /**
     * 获取个人信息
     */
    public void loadMyUserInfo() {
        // The user ID from PrefsManager is the request argument; the reply is applied only if the
        // view is still attached and the code is 0, and failures are dropped without feedback.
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
                        view.showUserInfo(bean.getUser());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, PrefsManager.getInstance().getUid2());
    }

    /**
     * 按分类加载数据，breakpoint 为空时视为刷新
     */
    public void loadProfileTab(DynamicTab tab, String breakpoint) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so
        // loadProfileTab(ALL, null) becomes switchProfileTab(ALL, null, true) and then
        // loadDynamicList(true, null).
        switchProfileTab(tab, breakpoint, TextUtils.isEmpty(breakpoint));
    }
    public void switchProfileTab(DynamicTab tab, String breakpoint, boolean isRefresh) {
        if (tab == DynamicTab.ALL) {
            loadDynamicList(isRefresh, breakpoint);
        } else {
            loadTimelines(tab, isRefresh, breakpoint);
        }
    }

    /**
     * 加载指定分类的动态列表
     */
    public void loadTimelines(DynamicTab tab, boolean isRefresh, String breakpoint) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (isAttached()) {
                view.finishCategoryLoad(tab, isRefresh);
            }
            return;
        }
        // The tab's ordinal is sent as the category, so reordering the DynamicTab constants
        // changes which category each tab requests.
        HttpManager.getInstance().listAggregationCategory(tab.ordinal(), -1L, breakpoint, 10, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (isAttached()) {
                    view.finishCategoryLoadState(tab,
                            isRefresh, code != -1, msg);
                }
            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                if (!isAttached()) {
                    return;
                }
                ServerBean<DynamicTimelinesBean> dynamicListBean = JsonUtils.parseServerBean(data, DynamicTimelinesBean.class);
                // Unlike the ALL feed, a code-0 reply with no data is still routed to onFailure,
                // with the server's code and message.
                if (dynamicListBean != null && dynamicListBean.getCode() == 0 && dynamicListBean.getData() != null) {
                    DynamicTimelinesBean list = dynamicListBean.getData();
                    view.showCategoryTimelines(tab, isRefresh, list);
                } else {
                    onFailure(dynamicListBean != null ? dynamicListBean.getCode() : -1,
                            dynamicListBean != null ? dynamicListBean.getMessage() : null);
                }
            }
        });
    }

}
