/*
 * Backs RegistCompleteInfoFragment during profile completion: it submits the profile, prepares the
 * birth-date picker from server time and checks a nickname. completeRegist sends the fields to
 * perfectProfile. On success it writes the nickname, gender, server-returned avatar and birthday
 * into the cached MyUserInfo before telling the view. fetchServerTime derives the picker dates
 * from the server clock rather than the device clock, and checkNickname reports pass or fail
 * through setNicknameStep.
 */
package com.zenvora.yxapp.modules.login.presenter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.SimpleUserBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.RegistCompleteInfoFragment;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class RegistCompleteInfoPresenter extends BasePresenter<RegistCompleteInfoFragment> {

    public void completeRegist(final String nickName, String avatar, final int gender, String region, final long birthday) {
        HttpManager.getInstance().perfectProfile(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                // The response JSON is serialized again and parsed into SimpleUserBean to get the
                // code and the avatar the server kept.
                SimpleUserBean entity = JsonUtils.fromJson(json.toString(), SimpleUserBean.class);
                if (null != entity && entity.getCode() == 0) {
                    MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
                    // With no cached user, nothing is saved locally, but the view is still told
                    // the save succeeded.
                    if (userInfo != null && userInfo.getUser() != null) {
                        UserBean user = userInfo.getUser();
                        user.setNickname(nickName);
                        user.setGender(gender);
                        // The avatar comes from the server reply, not the avatar argument, so the
                        // cache holds the value the server returned.
                        user.setAvatar(entity.getData().getAvatar());
                        user.setBirthday(birthday);

                        // Writing the changed object back persists it; region is sent to the
                        // server but not stored in the cache.
                        PrefsManager.getInstance().setUserInfo(userInfo);
                    }
                    view.onUserInfoSaved();
                } else {
                    // A null parse result shows the nickname-error text with code -1.
                    int code = (null != entity) ? entity.getCode() : -1;
                    ToastUtils.show(AppContext.getInstance().getAppContext().getString(R.string.regist_valid_nickname, code));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        }, nickName, avatar, gender, region, birthday, false);
    }

    public void fetchServerTime() {
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long time) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // For server year Y, Calendar month 2 (March) and day 5, the initial date string
                // is (Y-16)-3-5, with the month made 1-based for parsing. initBirthDate also
                // receives Y-18, the month still 0-based as 2, and day 5.
                long initTime = DateUtils.parseDate((year - 16) + "-" + (month + 1) + "-" + day);
                // The view may be gone by the time the server time arrives, hence the null check.
                if (null != view) {
                    view.initBirthDate(initTime, year - 18, month, day);
                }
            }
        });
    }

    public void checkNickname(final String name) {
        HttpManager.getInstance().validateNickname(name, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                int code = -1;
                // A null JSON leaves the code at -1, so the nickname counts as rejected.
                if (json != null) {
                    code = json.optInt("code", -1);
                }

                if (null != view) {
                    view.setNicknameStep(code == 0);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Error -1 is shown as a network error; any other code is formatted into the
                // nickname-error text.
                String errMsg = (errorNo == -1) ? AppContext.getInstance().getAppContext().getString(R.string.s_no_available_network) : AppContext.getInstance().getAppContext().getString(R.string.regist_valid_nickname, errorNo);
                ToastUtils.show(errMsg);
                if (null != view) {
                    view.setNicknameStep(false);
                }
            }
        });
    }

}
