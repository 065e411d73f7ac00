/*
 * Shows a confirm dialog. On confirm it sends setPrivacySettings with null and false, then
 * finishes the host activity once the server accepts. Cancel only dismisses the dialog.
 */
package com.zenvora.yxapp.modules.main.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

/**
 * 关闭共鸣：确认后在隐私设置里关掉共鸣推荐，成功则关闭共鸣页。
 */
public class CloseResonanceDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.home_close_resonance_message)
                .setNegativeButton(R.string.home_cancel, null)
                .setPositiveButton(R.string.home_close_resonance_confirm, (DialogInterface dialog, int which) ->
                        HttpManager.getInstance().setPrivacySettings(null, false, new HttpCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String message, JSONObject data) {
                                // A null data object counts as success. A non-zero code is passed
                                // to onFailure, which only shows a toast and keeps the activity
                                // open.
                                if (data != null && data.optInt("code", -1) != 0) {
                                    onFailure(data.optInt("code"), data.optString("message"));
                                    return;
                                }
                                // The check avoids finishing an activity that is already closing,
                                // because the response can arrive after the user has left.
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                ToastUtils.showToast(errorMessage);
                            }
                        }))
                .show();
    }
}
