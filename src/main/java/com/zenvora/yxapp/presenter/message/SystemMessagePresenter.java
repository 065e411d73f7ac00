/*
 * Loads the system message list page by page for SystemMessageActivity, keeping the server's
 * breakpoint between calls so each request continues after the last successful reply. A refresh
 * clears that cursor first, and a reply is applied only when it parses and its code is 0.
 */
package com.zenvora.yxapp.presenter.message;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.SystemMessageBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.message.view.activity.SystemMessageActivity;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class SystemMessagePresenter extends BasePresenter<SystemMessageActivity> {

    /**
     * Paging cursor shared across calls: it is read when the request is issued and replaced only
     * after a code-0 reply, even if the view has gone.
     */
    private String breakpoint = "";

    public void loadMessages(final boolean isRefresh) {
        if (isRefresh)
            breakpoint = "";
        HttpManager.getInstance().getSysMessageList(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {

                SystemMessageBean bean = JsonUtils.fromJson(jsonObj.toString(), SystemMessageBean.class);
                if (bean != null && bean.getCode() == 0) {
                    if (view != null)
                        view.onDataLoaded(isRefresh, bean
                                .getData());
                    breakpoint = bean.getData().getBreakpoint();

                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, breakpoint);

    }

}
