/*
 * Handles SMS-code login for VerifyCodeFragment on the phone number fixed at construction.
 * sendLoginCode requests a code, and smsLogin submits it with an invite code through
 * HttpManager.register. submitting is raised in onStart and lowered in either callback, and
 * isSubmitting exposes it so the view can tell whether a submission is pending. On code 0 the
 * parsed user info goes to the view; other codes and unparseable replies are toasted.
 */
package com.zenvora.yxapp.modules.login.presenter;

import android.content.Context;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.VerifyCodeFragment;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class SmsLoginPresenter extends BasePresenter<VerifyCodeFragment> {

    /**
     * Fixed for the presenter's life; both the code request and the login use it.
     */
    private String phone;

    /**
     * True from sending the code until the server answers.
     */
    private boolean submitting;

    /**
     * The context argument is not kept.
     */
    public SmsLoginPresenter(Context context, String phone) {
        this.phone = phone;
    }

    public void release() {

    }

    public boolean isSubmitting() {
        return submitting;
    }

    public void sendLoginCode() {
        HttpManager.getInstance().sendSms(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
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
        }, 101, phone);
    }

    public void smsLogin(String verifyCode, String inviteCode) {
        // The arguments go in the order phone, inviteCode, verifyCode, which differs from this
        // method's parameter order.
        HttpManager.getInstance().register(new HttpCallback() {
            @Override
            public void onStart() {
                // Set in onStart rather than before the call, so isSubmitting reads false until
                // HttpManager starts the request.
                submitting = true;
            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                submitting = false;
                ServerBean<MyUserInfo> entity = JsonUtils.parseServerBean(t, MyUserInfo.class);
                if (null != entity) {
                    if (entity.getCode() == 0) {
                        view.passUserInfo(entity.getData());
                    } else {
                        this.onFailure(entity.getCode(), entity.getMessage());
                    }
                } else {
                    // A reply that does not parse is reported with code -1 and a fixed generic
                    // message.
                    this.onFailure(-1, "未知错误");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                submitting = false;
                ToastUtils.show(strMsg);
            }
        }, phone, inviteCode, verifyCode);
    }

}
