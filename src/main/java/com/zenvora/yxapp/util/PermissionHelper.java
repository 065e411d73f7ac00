/*
 * Shows a cancel/settings dialog telling the user a permission is needed and offering to open the
 * app's system settings page. An int code picks the tip text: 1, 2 and 3 select the
 * permission_storage, permission_mic and permission_camera "ask again" strings, and a non-empty
 * custom message replaces the tip. Confirming starts the settings intent, posts an event through
 * RxBusHelper, then dismisses with animation, while cancelling only dismisses.
 */
package com.zenvora.yxapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.widget.SweetAlertDialog;

public class PermissionHelper {

    /**
     * Passes an empty message, so the text comes from the permission code alone.
     */
    public static void showPermissionDialog(final Context context, final int permission) {
        showPermissionDialogWithMessage(context, permission, "");
    }

    /** The same dialog: explains the missing permission and offers the app's settings. */
    public static void showSettingDialog(final Context context, final int permission) {
        showPermissionDialog(context, permission);
    }

    public static void showPermissionDialogWithMessage(final Context context, final int permission, String message) {

        // A null context returns before any resource lookup or dialog construction.
        if (context == null) {
            return;
        }
        // Codes other than 1, 2 and 3 leave tips empty, so the dialog has no body text unless
        // message is non-empty.
        String tips = "";
        if (permission == 1) {
            tips = context.getString(R.string.permission_storage_ask_again);
        } else if (permission == 2) {
            tips = context.getString(R.string.permission_mic_ask_again);
        } else if (permission == 3) {
            tips = context.getString(R.string.permission_camera_ask_again);
        }
        // A non-empty message wins over the per-code tip: code 2 with message "m" shows "m".
        if (!TextUtils.isEmpty(message)) {
            tips = message;
        }
        Dialog dialog = new SweetAlertDialog(context)
                .setCancelListener(new SweetAlertDialog.ActionListener() {
                    @Override
                    public void onAction(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmListener(new SweetAlertDialog.ActionListener() {
                    @Override
                    public void onAction(SweetAlertDialog sweetAlertDialog) {
                        context.startActivity(IntentUtils.getSettingsIntent(context.getPackageName()));
                        // Sent after the settings screen is launched, so RxBusHelper subscribers
                        // hear EventMessage(1, true) only on the confirm path, never on cancel.
                        RxBusHelper.post2(new EventMessage(1, true));
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .setCancelText(context.getString(R.string.permission_dlg_cancel))
                .setConfirmText(context.getString(R.string.permission_dlg_setting))
                .setTitleText(context.getString(R.string.permission_dlg_title))
                .setContentText(tips);
        // Context must be an Activity; the cast throws ClassCastException otherwise, after the
        // dialog is already built. Skipping show() for a finishing Activity avoids attaching a
        // window to an Activity that is closing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

}
