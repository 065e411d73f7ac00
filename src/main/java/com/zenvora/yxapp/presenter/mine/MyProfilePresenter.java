/*
 * Pushes profile edits for MyProfileActivity to the server: gender, birthday and a new avatar from
 * a local file path. Each call updates the activity only after a reply with code 0. Gender and
 * birthday failures give no feedback, while the avatar upload drives a loading indicator and shows
 * a toast when it fails.
 */
package com.zenvora.yxapp.presenter.mine;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.mine.view.activity.MyProfileActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class MyProfilePresenter extends BasePresenter<MyProfileActivity> {

    /**
     * Used only to look up the fallback failure text in uploadAvatar.
     */
    private Context appContext;

    public MyProfilePresenter(Context ctx) {
        appContext = ctx;
    }

    public void updateGender(final int gender) {

        HttpManager.getInstance().updateGender(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                // A missing code counts as -1, so such a reply goes to onFailure, which does
                // nothing here.
                int code = jsonObj.optInt("code", -1);
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    view.updateGender(gender);
                } else {
                    onFailure(code, msg);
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
                int resultCode = json.optInt("code", -1);
                // Any non-zero code is ignored: the view keeps its old birthday and no message is
                // shown.
                if (resultCode == 0) {
                    view.updateBirthday(birthday);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, birthday);

    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String localFilePath) {
        HttpManager.getInstance().updateAvatar(localFilePath, new HttpCallback() {

            @Override
            public void onStart() {
                // Each callback checks isFinishing before touching the activity, so a reply that
                // arrives while the activity closes changes nothing, not even the loading
                // indicator.
                if(view.isFinishing()){
                    return;
                }
                view.showLoading(true);
            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                if(view.isFinishing()){
                    return;
                }
                view.showLoading(false);
                // With no default given, a reply that lacks a code reads as 0 and takes the
                // success branch.
                int code = jsonObj.optInt("code");
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    // The new avatar's url and thumbnail are read from the data object and passed
                    // on together.
                    JSONObject profile = jsonObj.optJSONObject("data");
                    String url = profile.optString("url");
                    String thumbnail = profile.optString("thumbnail");
                    view.updateAvatarUrl(url, thumbnail);
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(view.isFinishing()){
                    return;
                }
                view.showLoading(false);
                // An empty or null server message falls back to the update_userinfo_failed string.
                ToastUtils.show(TextUtils.isEmpty(msg) ?
                        appContext.getString(R.string.update_userinfo_failed) : msg);
            }
        });
    }
}
