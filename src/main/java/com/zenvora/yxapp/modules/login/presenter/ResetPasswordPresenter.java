/*
 * Drives the forgot-password flow for ForgetPwdFragment in two steps: sendResetCode asks for an
 * SMS code for the mobile number, then resetPassword submits the number, code and new password.
 * Both methods read the code and message straight from the response JSON. Each routes a non-zero
 * code into its own onFailure, which toasts the message.
 */
package com.zenvora.yxapp.modules.login.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.ForgetPwdFragment;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class ResetPasswordPresenter extends BasePresenter<ForgetPwdFragment> {

    public void sendResetCode(String mobile) {
        // Passes SMS type 102, whereas SmsLoginPresenter passes 101, so the two screens request
        // codes with different type values.
        HttpManager.getInstance().sendSms(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                // A missing code defaults to -1 and is shown as a send failure with the server
                // message appended.
                int code = json.optInt("code", -1);
                String msg = json.optString("message");
                if (code == 0) {
                    ToastUtils.show("发送成功");
                } else {
                    this.onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtils.show("发送失败 " + strMsg);
            }
        }, 102, mobile);
    }

    public void resetPassword(String mobile, String code, String password) {
        HttpManager.getInstance().findPassword(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                int resultCode = json.optInt("code", -1);
                String msg = json.optString("message");
                // Only on code 0 does the view go back; on failure the user stays on the form to
                // retry.
                if (resultCode == 0) {
                    ToastUtils.show("找回密码成功");
                    view.goBack();
                } else {
                    this.onFailure(resultCode, msg);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        }, mobile, code, password);
    }

}
