package com.zenvora.yxapp.presenter.mine;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.activity.EditNicknameActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class EditNicknamePresenter extends BasePresenter<EditNicknameActivity> {

    public void updateNickname(final String nickname) {
        HttpManager.getInstance().updateNickname(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {

                int code = jsonObj.optInt("code", -1);
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    // The view is not null-checked here, unlike the other presenters, so the
                    // screen must still be attached when the reply arrives.
                    view.saveNickname(nickname);
                } else {
                    // A nonzero server code is routed through the same failure path, so the server
                    // message is shown as a toast either way.
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }
        }, nickname);
    }

}
