/*
 * Fetches profile info for the user id given at construction. When the code is 0 it binds the
 * response's data to the attached UserProfileDialog; failures and other codes leave the dialog
 * unchanged.
 */
package com.zenvora.yxapp.user.presenter;

import android.content.Context;

import com.zenvora.yxapp.bean.UserInfoBean;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.dialog.UserProfileDialog;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class UserProfilePresenter extends BasePresenter<UserProfileDialog> {
    /**
     * The only state kept; the constructor's context is not stored.
     */
    private long userId;

    public UserProfilePresenter(Context context, long userId) {
        this.userId = userId;
    }

    public void loadUserInfo() {
        HttpManager.getInstance().getProfileInfo(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                UserInfoBean data = JsonUtils.fromJson(jsonObject.toString(), UserInfoBean.class);
                if (data != null && data.getCode() == 0) {
                    // Checks view directly rather than isViewAttached, and drops the response when
                    // no dialog is set.
                    if (view != null) {
                        view.bindUserInfo(data.getData());
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
            }
        }, userId);
    }
}
