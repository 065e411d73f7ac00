/*
 * Sends each profile edit through HttpManager and, when the answer carries code 0, applies it to
 * the attached MyProfileActivity through the view field inherited from BasePresenter. Every
 * callback first checks that a view is still attached, so a reply that arrives after the screen
 * has gone is dropped. Only the avatar path reports failures, by hiding the progress and showing a
 * toast.
 */
package com.zenvora.yxapp.core.profile.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.activity.MyProfileActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

/**
 * Sends the profile edits of the older MyProfileActivity (gender, birthday, avatar URL) to the
 * server; each change is applied on the screen only after the server answers code 0.
 */
public class ProfilePresenter extends BasePresenter<MyProfileActivity> {

    /**
     * Kept so the avatar failure toast can look up its fallback text without going through the
     * view.
     */
    private Context appContext;

    public ProfilePresenter(Context ctx) {
        appContext = ctx;
    }

    public void updateGender(final int gender) {
        HttpManager.getInstance().updateGender(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                // Replies can come back after the screen was detached, so this check must come
                // before anything touches view.
                if (!isViewAttached()) {
                    return;
                }
                // A missing code reads as -1, so only an explicit 0 counts as success; any other
                // answer, like onFailure, leaves the shown gender as it was.
                if (jsonObj.optInt("code", -1) == 0) {
                    view.updateGender(gender);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, gender);
    }

    public void updateBirthday(final long birthday) {
        HttpManager.getInstance().updateBirthday(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                if (!isViewAttached()) {
                    return;
                }
                // Same rule as updateGender: only code 0 writes the new birthday to the screen.
                if (json.optInt("code", -1) == 0) {
                    view.updateBirthday(birthday);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, birthday);
    }

    /**
     * Saves an uploaded avatar URL to the profile; the progress shown while uploading is hidden
     * when the server answers.
     */
    public void updateAvatar(String avatarUrl) {
        HttpManager.getInstance().updateAvatar(avatarUrl, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                // isFinishing also stops work on a screen that is closing but still attached.
                if (!isViewAttached() || view.isFinishing()) {
                    return;
                }
                view.showProgress(false);
                int code = jsonObj.optInt("code", -1);
                JSONObject profile = jsonObj.optJSONObject("data");
                // Success needs both code 0 and a data object; e.g. code 0 with no data goes to
                // onFailure with code 0 and the server's message.
                if (code == 0 && profile != null) {
                    view.updateAvatar(profile.optString("url"));
                } else {
                    onFailure(code, jsonObj.optString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isViewAttached() || view.isFinishing()) {
                    return;
                }
                view.showProgress(false);
                // An empty msg, as from a reply with no message field, shows the generic
                // update_userinfo_failed text instead.
                ToastUtils.show(TextUtils.isEmpty(msg) ?
                        appContext.getString(R.string.update_userinfo_failed) : msg);
            }
        });
    }
}
