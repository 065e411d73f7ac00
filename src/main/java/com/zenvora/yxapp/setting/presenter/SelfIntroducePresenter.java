/*
 * Uploads a new personal signature and, on success, copies the signature the server returns into
 * the cached user info before closing the screen with a result. The reply is read straight from
 * the raw JSONObject with optInt and optString, not parsed into a bean. Any other outcome shows a
 * message through showResult, which is empty when no response object came back.
 */
package com.zenvora.yxapp.setting.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.setting.view.activity.SelfIntroduceActivity;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;

public class SelfIntroducePresenter extends BasePresenter<SelfIntroduceActivity> {

    /**
     * 上传个人签名
     *
     * @param content 个人签名
     */
    public void updateSignature(final String content) {
        HttpManager.getInstance().updateSignature(content, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                // A null response object ends in showResult with an empty message.
                if (jsonObject != null) {
                    // optInt yields 0 when "code" is absent, so a reply without a code is handled
                    // as success.
                    if (jsonObject.optInt("code") == 0) {
                        // 更新签名
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // Uses the server's value, not the content that was sent; optString
                            // gives an empty string if the field is missing.
                            String signature = data.optString("signature");
                            // 更新用户信息
                            MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
                            if (userInfo != null) {
                                UserBean user = userInfo.getUser();
                                if (user != null) {
                                    user.setSignature(signature);
                                }
                            }
                            // Writing the object back is what makes the changed signature last
                            // beyond this screen.
                            PrefsManager.getInstance().setUserInfo(userInfo);
                        }
                        // Reached on code 0 even when "data" is missing, in which case the cache
                        // is left unchanged.
                        view.finishWithResult();
                    } else {
                        String message = jsonObject.optString("message");
                        view.showResult(message);
                    }
                } else {
                    view.showResult("");
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // Failures are shown only while the screen is still attached.
                if (isViewAttached()) {
                    view.showResult(message);
                }
            }
        });
    }

}
