/*
 * Shows an alert telling the user their login is no longer valid, hosted in its own activity so it
 * can be raised from any screen. start builds an intent carrying action 1 and a cancel flag.
 * initData reads them back and finishes at once when the action is missing or negative; otherwise
 * it shows a dialog whose confirm button opens registration. Dismissing the dialog clears
 * LoginManager's kick flag and finishes the activity, which is how the flag set by
 * LoginManager.handleKick gets cleared.
 */
package com.zenvora.yxapp.modules.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.widget.SweetAlertDialog;

import common.app.debug.log.DebugLogger;

public class LoginAlertActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private static String TAG = "SingleActivity";
    /**
     * -1 means no action; any negative value read from the intent makes initData finish without
     * showing anything.
     */
    private int action = -1;
    private boolean cancelable = true;

    public static void start(boolean cancelable) {
        DebugLogger.debug(TAG, "startLoginAlert : " + cancelable, new Object[0]);
        // Prefers the top activity as the launch context and falls back to the application context
        // when none is on top. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
        // non-activity context.
        Context context = AppContext.getInstance().getTopActivity();
        if (context == null) {
            context = AppContext.getInstance().getAppContext();
        }
        Intent intent = new Intent(context, LoginAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 1);
        intent.putExtra("cancel", cancelable);
        context.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("action")) {
            finish();
            return;
        }

        action = intent.getIntExtra("action", -1);
        if (action < 0) {
            finish();
            return;
        }
        cancelable = intent.getBooleanExtra("cancel", true);
        StatusBarUtils.setStatusBar(this);
        // Only action 1 builds a dialog, and start always sends 1.
        if (action == 1) { // login invalid prompt
            Dialog dlg = new SweetAlertDialog(this, 1)
                    .setConfirmListener(new SweetAlertDialog.ActionListener() {
                        @Override
                        public void onAction(SweetAlertDialog dialogParam) {
                            dialogParam.dismiss();
                            RegistActivity.startRegist();
                        }
                    })
                    .setConfirmIcon(ContextCompat.getDrawable(this, R.drawable.bg_single_btn_sweet_dlg_item))
                    .setConfirmText(getString(R.string.dialog_login_ok))
                    .setContentText(getString(R.string.dialog_login_invalid));
            // Registering this activity as the dismiss listener ties its lifetime to the dialog:
            // confirming or cancelling both end in onDismiss, which finishes the activity.
            dlg.setOnDismissListener(this);
            dlg.setCancelable(cancelable);
            dlg.show();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed when not cancelable, so the kick alert, started with cancelable false,
        // can only be left through its confirm button.
        if (cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (action == 1) {
            LoginManager.setKickShowing(false);
        }
        finish();
    }

}
