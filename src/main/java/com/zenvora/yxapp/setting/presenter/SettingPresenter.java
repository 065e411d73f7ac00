/*
 * Logs the user out on the server, then ends the local session through LoginManager.logout(true)
 * and returns the view. Any other code is passed to onFailure and shown as a toast with the server
 * message.
 */
package com.zenvora.yxapp.setting.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    public void logout() {
        HttpManager.getInstance().logout(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                // 401 is accepted as well, so a session the server already rejects still ends
                // locally.
                if (code == 0 || code == 401) {
                    LoginManager.logout(true);
                    if (isViewAttached()) {
                        // The local logout above runs even if the screen has already closed.
                        view.goBack();
                    }
                } else {
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

}
