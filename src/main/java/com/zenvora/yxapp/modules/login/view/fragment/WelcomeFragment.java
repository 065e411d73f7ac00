/*
 * Runs the welcome screen's startup sequence. initData verifies a stored token with the server
 * when one exists and a network is available; on success it saves the user and marks the login.
 * Every outcome, including no token, failure, an unparsable reply or a non-zero code, then reaches
 * checkProtectGuide. That method shows LoginProtectGuideDialog when no guide version is stored,
 * and calls fetchOaid after the dialog is dismissed or right away. fetchOaid runs inside
 * DensityUtils.runWithPermission, requests the oaid and posts StartMainRunnable, which calls
 * goToMain. The host captured in createContentView is cleared in onDestroy, together with the
 * dialog.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import common.app.debug.log.DebugLogger;

import com.umeng.commonsdk.UMConfigure;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.modules.login.view.dialog.LoginProtectGuideDialog;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.utils.rx.RxExecutor;

import org.json.JSONObject;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host captured in createContentView and nulled by releaseResources; goToMain and
     * checkProtectGuide act only while it is set.
     */
    private Context activity;

    final void goToMain() {

        // instanceof is false for null, so after onDestroy, or under a host other than
        // MainActivity, nothing happens.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setWelcomeShowing(false);
            ((MainActivity) activity).enterMain();
        }
    }


    private void checkProtectGuide() {
        // With no stored version the dialog is shown, and its dismissal stores version 0 before
        // continuing; if activity is null, neither the dialog nor fetchOaid runs.
        if (!PrefsManager.getInstance().hasProtectGuideVersion()) {

            if (activity != null) {
                protectGuideDialog = LoginProtectGuideDialog.newInstance();
                protectGuideDialog.setOnDismissListener(dialog -> {
                    PrefsManager.getInstance().setProtectGuideVersion(0);

                    fetchOaid();
                });
                protectGuideDialog.showDialog(getChildFragmentManager(), "LoginProtectGuideDialog");
            }
        } else {
            fetchOaid();
        }
    }

    /**
     * Kept so releaseResources can dismiss a dialog that is still showing.
     */
    private LoginProtectGuideDialog protectGuideDialog;

    private void releaseResources() {
        if (protectGuideDialog != null) {
            protectGuideDialog.dismissDialog();
            protectGuideDialog = null;
        }

        activity = null;
    }

    public WelcomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
    }

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    /**
     * The delayed start is posted right after the oaid is requested, not from its callback, so
     * entering main does not wait on that callback; a found oaid is stored in CommonParams.params
     * under "oaid".
     */
    public void fetchOaid() {
        DensityUtils.runWithPermission(getActivity(), () -> {
            UMConfigure.getOaid(getContext(), oaid -> {
                if (!TextUtils.isEmpty(oaid)) {
                    CommonParams.params.put("oaid", oaid);
                    DebugLogger.log( "oaid", "获取到oaid=" + oaid);
                } else {
                    DebugLogger.log( "oaid", "未获取到" + Build.MANUFACTURER + "/" + Build.DEVICE + "的oaid");
                }
            });

            RxExecutor.postDelayed(1, 1000, new StartMainRunnable(WelcomeFragment.this));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, null);
        ButterKnife.bind(this, view);

        activity = getActivity();

        return view;
    }

    @Override
    protected void initData() {

        // When the guide-shown flag is set but no version is stored, version 1 is stored, so
        // checkProtectGuide skips the dialog.
        if (PrefsManager.getInstance().isProtectGuideShown() && !PrefsManager.getInstance().hasProtectGuideVersion()) {
            PrefsManager.getInstance().setProtectGuideVersion(1);
        }

        // Token verification needs both a non-empty token and a network; otherwise the flow goes
        // straight to checkProtectGuide.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getToken2()) && NetworkMonitor.getInstance().isNetworkAvailable()) {
            HttpManager.getInstance().verifyToken(new HttpCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    checkProtectGuide();
                }

                @Override
                public void onSuccess(String json, JSONObject obj) {
                    ServerBean<MyUserInfo> result = null;
                    result = JsonUtils.parseServerBean(json, MyUserInfo.class);
                    // An unparsable response still continues to the guide and main.
                    if (result == null) {
                        checkProtectGuide();
                        return;
                    }

                    // Code 0 means success: user info is saved only when data is present, but
                    // onLoginSuccess and the MainActivity login state run either way.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            PrefsManager.getInstance().setUserInfo(result.getData());
                        }

                        LoginManager.onLoginSuccess();
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).setLoginState(true);
                        }

                        checkProtectGuide();
                    } else {
                        // A non-zero code takes the same path as a request failure, which
                        // continues to the guide.
                        onFailure(result.getCode(), result.getMessage());
                    }
                }
            });

            // Returning here keeps checkProtectGuide from running twice, since every callback path
            // calls it.
            return;
        }

        checkProtectGuide();
    }

}
