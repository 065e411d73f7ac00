/*
 * Sends a nickname change to the server and, once the reply's code is 0, hands the same nickname
 * to EditNicknameActivity to store; any other outcome becomes a toast.
 */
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

                // A reply without a code field defaults to -1, so it counts as a failure and its
                // message goes to onFailure.
                int code = jsonObj.optInt("code", -1);
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    // The view is null-checked here, like the other presenters, since the
                    // screen may have detached before the reply arrives.
                    if (view != null) {
                        view.saveNickname(nickname);
                    }
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Shows the server message as it is, both for request failures and for non-zero
                // codes routed here from onSuccess.
                ToastUtils.show(msg);
            }
        }, nickname);
    }

}
