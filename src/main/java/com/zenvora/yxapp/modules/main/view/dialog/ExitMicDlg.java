/*
 * An AlertDialog with cancel and confirm buttons, both built in the constructor. Only confirm
 * reaches the optional ExitListener, after the dialog has been dismissed.
 */
package com.zenvora.yxapp.modules.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenvora.yxapp.R;

/**
 * 退出连麦确认框：确认后回调 ExitListener。
 */
public class ExitMicDlg extends AlertDialog {

    public interface ExitListener {
        void onExit();
    }

    private ExitListener exitListener;

    public ExitMicDlg(Context context) {
        super(context);
        setMessage(context.getString(R.string.home_exit_mic_message));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.home_cancel), (dialog, which) -> dismiss());
        // The listener field is read when the button is tapped, so setExitListener may be called
        // after construction. With no listener set, confirm only closes the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.home_exit_mic_confirm), (dialog, which) -> {
            dismiss();
            if (exitListener != null) {
                exitListener.onExit();
            }
        });
    }

    public void setExitListener(ExitListener listener) {
        exitListener = listener;
    }
}
