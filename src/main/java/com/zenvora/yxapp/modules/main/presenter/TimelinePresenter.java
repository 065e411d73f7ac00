/*
 * Loads the main timeline into MainContentView. The first load checks the stored timeline ids when
 * there are any; every other load fetches the home timeline. Both requests share one callback that
 * clears loading and firstLoad. A first load that fails or returns two or fewer items triggers one
 * follow-up load, which takes the home path because firstLoad is already false.
 */
package com.zenvora.yxapp.modules.main.presenter;

import android.text.TextUtils;

import cn.log.Logger;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.MainContentView;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TimelinePresenter extends BasePresenter<MainContentView> {
    /**
     * True until the first response or failure; it chooses the request type and allows one
     * follow-up load.
     */
    private boolean firstLoad = true;
    /**
     * Set in onStart rather than when loadTimeline is called.
     */
    private boolean loading = false;

    public void loadTimeline() {
        // A call made while a request runs only shows the timeline state with an empty message.
        if (loading) {
            if (!isViewAttached()) {
                return;
            }
            view.showTimeline("");
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                // Captured before firstLoad is cleared, because the follow-up load must see false
                // so it takes the home path and does not repeat.
                boolean isFirstLoad = firstLoad;
                loading = false;
                firstLoad = false;
                ServerBean<List<TimelineBean>> serverBean =
                        JsonUtils.parseList(responseStr, TimelineBean.class);
                if (serverBean != null && serverBean.getCode() == 0) {
                    List<TimelineBean> datas = serverBean.getData();
                    // No data body counts as an empty page, so the refresh still ends.
                    view.setMainData(datas != null ? datas : new ArrayList<>());
                    // For example, a first load returning 2 items triggers one home-timeline load,
                    // while 3 items do not.
                    if (isFirstLoad && (datas == null || datas.size() <= 2)) {
                        loadTimeline();
                    }
                } else if (serverBean != null) {
                    onFailure(serverBean.getCode(), serverBean.getMessage());
                } else {
                    onFailure(-1, "");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                boolean isFirstLoad = firstLoad;
                loading = false;
                firstLoad = false;
                view.showTimeline(errorMsg);
                if (isFirstLoad) {
                    // The same one-time retry as on success: the second load sees firstLoad false
                    // and fetches the home timeline.
                    loadTimeline();
                }
                Logger.e("responseCode : " + code + ", errorMsg : " +
                        errorMsg);
            }
        };
        String ids = PrefsManager.getInstance().getMainTimelineIds();
        // TextUtils.isEmpty also covers null, so missing ids go straight to the home timeline.
        if (firstLoad && !TextUtils.isEmpty(ids)) {
            HttpManager.getInstance().checkTimeline(callback, ids);
        } else {
            HttpManager.getInstance().getTimelineHome(callback);
        }
    }
}
