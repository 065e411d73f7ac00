/*
 * Asks the server whether a phone number belongs to a new account and opens RegistPhoneFragment's
 * verify page with that answer. Only code 0 with a data object reaches the view; every other
 * outcome ends in an empty onFailure.
 */
package com.zenvora.yxapp.modules.login.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.RegistPhoneFragment;

import org.json.JSONObject;

public class NewUserCheckPresenter extends BasePresenter<RegistPhoneFragment> {

    public void checkNewUser(final String phone) {
        HttpManager.getInstance().verifyUsername(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                // Code and message are read straight from the JSON with defaults of -1 and empty,
                // so a reply with no code is treated as a failure.
                int code = json.optInt("code", -1);
                String msg = json.optString("message", "");
                if (code == 0) {
                    JSONObject dataObj = json.optJSONObject("data");
                    if (dataObj != null) {
                        // optBoolean returns false when isNewUser is absent, so such a reply is
                        // treated as an existing user.
                        boolean newUser = dataObj.optBoolean("isNewUser");
                        view.openVerifyPage(newUser, phone);
                    }
                } else {
                    this.onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        }, phone);
    }

}
