/*
 * Sends two privacy switches, resonance and mic, to the server and loads both back. Each toggle
 * sends only its own value and passes null in the other slot of setPrivacySettings. After a
 * success, the view is updated if it is still attached, and the flag is also stored in
 * PrefsManager. Parse failures and non-zero codes are routed into the same onFailure, which shows
 * a toast. Loading copies both server values into the view and the preferences and stays silent on
 * failure.
 */
package com.zenvora.yxapp.setting.presenter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.PrivacySettingBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.setting.view.activity.SecretActivity;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class SecretPresenter extends BasePresenter<SecretActivity> {

    /**
     * 设置共振
     *
     * @param enable true：允许；false：不允许
     */
    public void setEnableResonance(final boolean enable) {
        // Resonance goes in the second slot; setEnableMic uses the first.
        HttpManager.getInstance().setPrivacySettings(null, enable, new HttpCallback() {
            @Override
            public void onStart() {
                // Offline only shows a toast; the request still goes ahead.
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    ToastUtils.show(R.string.s_no_available_network);
                }
            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                ServerBean<Object> bean = JsonUtils.parseServerBean(s);
                // Success needs both a parsed bean and code 0.
                if (bean != null && bean.getCode() == 0) {
                    if (isViewAttached()) {
                        view.setResonanceEnabled(enable);
                    }
                    // Written even when the view is gone, so the cached flag follows the server
                    // and not the screen.
                    PrefsManager.getInstance().setResonanceStatus(enable);
                } else {
                    // An unparsable reply becomes code -1 with a null message, so every failure
                    // ends in the same toast.
                    int code = bean == null ? -1 : bean.getCode();
                    String message = bean == null ? null : bean.getMessage();
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 设置麦克风开关
     *
     * @param enable true：允许；false：不允许
     */
    public void setEnableMic(final boolean enable) {
        HttpManager.getInstance().setPrivacySettings(enable, null, new HttpCallback() {
            @Override
            public void onStart() {
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    ToastUtils.show(R.string.s_no_available_network);
                }
            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                ServerBean<Object> bean = JsonUtils.parseServerBean(s);
                // Same success rule as the resonance toggle: a parsed bean with code 0.
                if (bean != null && bean.getCode() == 0) {
                    if (isViewAttached()) {
                        view.setInviteEnabled(enable);
                    }
                    // The mic value is cached through setUidFlag, the same setter
                    // loadPrivacySettings uses for the mic field.
                    PrefsManager.getInstance().setUidFlag(enable);
                } else {
                    int code = bean == null ? -1 : bean.getCode();
                    String message = bean == null ? null : bean.getMessage();
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Reads both switches from the server; failures and non-zero codes change nothing and show
     * nothing.
     */
    public void loadPrivacySettings() {
        HttpManager.getInstance().loadPrivacySettings(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                ServerBean<PrivacySettingBean> bean = JsonUtils.parseServerBean(s, PrivacySettingBean.class);
                if (bean != null && bean.getCode() == 0) {
                    PrivacySettingBean data = bean.getData();
                    if (isViewAttached()) {
                        // The view gets the data even when it is null; only the cache write below
                        // is guarded.
                        view.showPrivacySetting(data);
                    }
                    if (data != null) {
                        // Keeps the cache in step with what the toggles write: mic to setUidFlag,
                        // resonance to setResonanceStatus.
                        PrefsManager.getInstance().setUidFlag(data.isEnableMic());
                        PrefsManager.getInstance().setResonanceStatus(data.isEnableResonance());
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {

            }
        });
    }

}
