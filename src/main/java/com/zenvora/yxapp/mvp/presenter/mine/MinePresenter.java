/*
 * Fetches the profile header data and pages of the user's own timeline, and passes parsed results
 * to the attached MineActivity. Both requests are asynchronous. Their success callbacks parse the
 * raw reply into a ServerBean and forward it only when the code is 0, data is present and the view
 * is still attached. The breakpoint field is the paging cursor shared between calls: a refresh
 * clears it, and each accepted page replaces it with the one the server returned. A call to
 * loadTimeline(false) therefore continues from the last page that succeeded.
 */
package com.zenvora.yxapp.mvp.presenter.mine;

import android.content.Context;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyTimelineBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.mine.view.activity.MineActivity;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;

/**
 * Loads the header user info and the pages of the user's own timeline for MineActivity; the
 * breakpoint of the last page is kept so loadTimeline(false) fetches the next one.
 */
public class MinePresenter extends BasePresenter<MineActivity> {

    /**
     * An empty cursor asks for the first page. Only an accepted timeline reply moves it forward.
     */
    private String breakpoint = "";

    public MinePresenter(Context context) {

    }

    /**
     * 获取个人页信息
     */
    public void loadUserInfo() {
        HttpManager.getInstance().getProfileInfo(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                ServerBean<MyUserInfo> result = JsonUtils.parseServerBean(data, MyUserInfo.class);
                // An unparsable reply, a non-zero code or missing data is dropped silently, and
                // onFailure does nothing, so the header keeps whatever it showed before.
                if (isAttached() && result != null && result.getCode() == 0 && result.getData() != null) {
                    view.bindUserInfo(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, PrefsManager.getInstance().getUid2());
    }

    /**
     * 加载 timeline
     *
     * @param isRefresh true starts again from the first page
     */
    public void loadTimeline(final boolean isRefresh) {
        if (isRefresh) {
            breakpoint = "";
        }
        HttpManager.getInstance().listMyTimeline(breakpoint, new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                if (!isAttached()) {
                    return;
                }
                ServerBean<MyTimelineBean> result = JsonUtils.parseServerBean(data, MyTimelineBean.class);
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    MyTimelineBean page = result.getData();
                    // This is the only place the cursor advances, so a failed or discarded reply
                    // leaves it on the same page for the next attempt.
                    breakpoint = page.getBreakpoint();
                    // isRefresh is passed through so the view knows whether this page begins a new
                    // load or continues the previous one.
                    view.showTimeline(isRefresh, page);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
