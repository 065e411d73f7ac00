/*
 * Starts and cancels random matching through HttpManager and reports match results to MainTopView
 * as codes. onMatchResult gets 1001 when the match request succeeds and 1002 on any failure. A
 * server code of 1001 also restarts the socket client after the failure handling, and a failure
 * code of 1002 opens the match panel instead of showing a toast. Cancel results are only logged.
 */
package com.zenvora.yxapp.modules.main.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.MainTopView;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class MainTopPresenter extends BasePresenter<MainTopView> {
    public void startMatching(boolean isVideo) {
        HttpManager.getInstance().match(new HttpCallback() {
            @Override
            public void onStart() {
                LogUtils.d("MainTopPresenter", " startMatching onStart= ");
                // The guard returns from an otherwise empty body, so onStart only logs.
                if (!isViewAttached() || view == null) {
                    return;
                }
            }

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                if (!isViewAttached() || view == null) {
                    return;
                }
                LogUtils.d("MainTopPresenter", "startMatching onSuccess= " + responseJson);
                int code = responseJson.optInt("code");
                String message = responseJson.optString("message");
                // optInt yields 0 when the key is missing, so a body without a code counts as
                // success.
                if (code == 0) {
                    view.onMatchResult(1001);
                } else {
                    // Server errors reuse onFailure, so the view gets 1002 and a toast or the
                    // panel before the socket restart below.
                    onFailure(code, message);
                    if (code == 1001) {
                        NettyClient.getInstance().start();
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                if (!isViewAttached() || view == null) {
                    return;
                }
                // Sent for every failure before the code-specific handling.
                view.onMatchResult(1002);
                if (responseCode == 1002) {
                    view.showMatchPanel();
                } else {
                    ToastUtils.showText(errorMsg);
                }
                LogUtils.d("RandomMatchingPresenter", "startMatching onFailure = " + errorMsg);
            }
        }, isVideo);
    }

    /**
     * The view is never updated from a cancel; all three callbacks only log.
     */
    public void cancelMatching() {
        HttpManager.getInstance().cancelMatch(new HttpCallback() {
            @Override
            public void onStart() {
                if (!isViewAttached() || view == null) {
                    return;
                }
                LogUtils.d("RandomMatchingPresenter", "cancelMatching onStart = ");
            }

            @Override
            public void onSuccess(String responseStr, JSONObject responseJson) {
                LogUtils.d("RandomMatchingPresenter", "cancelMatching onSuccess = " + responseStr);
                if (!isViewAttached()) {
                    return;
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                LogUtils.d("RandomMatchingPresenter", "cancelMatching onFailure = " +
                        responseCode + ", " + errorMsg);
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }
}
