/*
 * Exchanges a one-tap login token for user info through HttpManager.loginAurora. On code 0 it
 * closes the auth page and passes the user to RegistSelectLoginTypeFragment. The requesting flag
 * drops repeat calls while a request is in flight.
 */
package com.zenvora.yxapp.modules.login.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.RegistSelectLoginTypeFragment;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class LoginTypePresenter extends BasePresenter<RegistSelectLoginTypeFragment> {

    /**
     * Cleared in both onSuccess and onFailure, so a new request is possible once either callback
     * has run.
     */
    private boolean requesting = false;

    public void loadUserInfo(String loginToken) {
        // A second call made before the response is ignored, not queued.
        if (requesting) return;
        requesting = true;
        HttpManager.getInstance().loginAurora(new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                requesting = false;
                ServerBean<MyUserInfo> entity = JsonUtils.parseServerBean(t, MyUserInfo.class);
                // A null parse result ends silently with requesting already cleared. A non-zero
                // code goes to onFailure, which only resets the flag, so neither case shows
                // anything to the user.
                if (null != entity) {
                    if (entity.getCode() == 0) {
                        view.dismissAuthPage();
                        view.onUserInfo(entity.getData());
                    } else {
                        this.onFailure(entity.getCode(), entity.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                requesting = false;
            }
        }, loginToken);
    }
}
