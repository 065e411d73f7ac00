/*
 * Performs password login for LoginFragment. The password is run through EncryptUtils before
 * HttpManager.login is called, and a spinner dialog covers the request. On code 0 the parsed user
 * info is handed to the view. A non-zero code, or a response that fails to parse, goes through the
 * same onFailure path, which hides the spinner, toasts the message and re-enables the login button
 * if the view is still attached.
 */
package com.zenvora.yxapp.modules.login.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.login.view.fragment.LoginFragment;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.JsonUtils;

import kascend.core.utils.EncryptUtils;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginFragment> {

    private Context context;
    /**
     * Held between onStart and the response; dismissLoading both hides it and drops the reference,
     * so a later call sees null.
     */
    private ProgressDialog loadingDialog;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    public void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void login(String mobile, String pass) {
        // The parameter is replaced by its encrypted form, and that is what HttpManager receives.
        pass = EncryptUtils.encrypt(pass);
        HttpManager.getInstance().login(new HttpCallback() {
            @Override
            public void onStart() {
                // The dialog needs an Activity context; with any other context no spinner is
                // shown, but the request still runs.
                if (context instanceof Activity) {
                    // A spinner left over from an earlier request is dismissed before the
                    // reference is replaced, so it is not orphaned on screen.
                    if (null != loadingDialog && !((Activity) context).isFinishing())
                        loadingDialog.dismiss();
                    loadingDialog = new ProgressDialog(context);
                    // Showing a dialog on a finishing activity would fail, so in that case the
                    // dialog is built but not shown.
                    if (!((Activity) context).isFinishing()) {
                        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        loadingDialog.setMessage(context.getText(R.string.activity_login_logining));
                        loadingDialog.setCancelable(true);
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(String t, JSONObject json) {
                if (null != loadingDialog)
                    loadingDialog.dismiss();
                ServerBean<MyUserInfo> entity = JsonUtils.parseServerBean(t, MyUserInfo.class);
                if (null != entity) {
                    if (entity.getCode() == 0) {
                        view.passUserInfo(entity.getData());
                    } else {
                        this.onFailure(entity.getCode() , entity.getMessage());
                    }
                } else {
                    // A null parse result is reported as a network error with code -1.
                    this.onFailure(-1, AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (null != loadingDialog) loadingDialog.dismiss();
                ToastUtils.show(strMsg);
                // The button is re-enabled only while a view is attached; a failure after the
                // fragment detaches does nothing beyond the toast.
                if (isViewAttached()) {
                    view.setLoginEnabled(true);
                }
            }
        }, mobile, pass);
    }

}
