/*
 * Sends a new signature to the server. When the reply's code is 0, it tells the attached
 * EditSignatureActivity to apply that signature. Any other code, or a transport failure, shows the
 * reply's message as a toast.
 */
package com.zenvora.yxapp.mvp.presenter.profile;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.activity.EditSignatureActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

/**
 * Saves the signature typed on EditSignatureActivity; on success the screen stores it and closes.
 */
public class SignaturePresenter extends BasePresenter<EditSignatureActivity> {

    public void updateSignature(final String signature) {
        HttpManager.getInstance().updateSignature(signature, new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                if (!isViewAttached()) {
                    return;
                }
                // A reply without a code counts as -1 and takes the failure path. That path toasts
                // the message, which is empty when the reply carried none.
                int code = jsonObj.optInt("code", -1);
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    view.updateSignature(signature);
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

}
