/*
 * Shows a top sheet with rows to exit the voice room, open the convention row's action and,
 * optionally, close the room. The choice goes to a single DialogInterface.OnClickListener as a
 * button code: positive for exit, negative for convention, neutral for a confirmed close. The
 * close row opens a nested bottom sheet for confirmation. Confirming reports neutral and dismisses
 * both sheets, while cancelling dismisses only the nested one.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import cn.com.calneren.widget.dialog.TopSheetDialog;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.util.NoDoubleClickListener;

/**
 * 退出房间对话框
 * Package: com.zenvora.yxapp.modules.voice
 */
public class VoiceGroupExitDlg extends TopSheetDialog implements View.OnClickListener {
    LinearLayout llExit;
    LinearLayout llConvention;
    LinearLayout llClose;
    DialogInterface.OnClickListener exitListener;
    boolean showClose = false;

    /**
     * The listener and showClose are assigned before the layout is set, since onContentViewCreated
     * reads showClose when it wires the views.
     */
    public static VoiceGroupExitDlg create(Context context, DialogInterface.OnClickListener listener, boolean showClose) {
        VoiceGroupExitDlg dlg = new VoiceGroupExitDlg(context);
        dlg.exitListener = listener;
        dlg.showClose = showClose;
        dlg.setContentView(R.layout.dialog_voice_group_exit);
        return dlg;
    }

    public VoiceGroupExitDlg(@NonNull Context context) {
        super(context, R.style.alert_dialog_want_meet);
    }

    @Override
    protected void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        ButterKnife.bind(this, view);

        llExit.setOnClickListener(this);
        llConvention.setOnClickListener(this);
        llClose.setOnClickListener(this);

        // GONE rather than INVISIBLE, so the close row takes no space when the caller disallows
        // closing.
        if (showClose) {
            llClose.setVisibility(View.VISIBLE);
        } else {
            llClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llExit) {
            if (exitListener != null) {
                // exitListener is optional; with none set, each row still dismisses the sheet.
                exitListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            dismiss();

        } else if (v == llConvention) {
            if (exitListener != null) {
                exitListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();

        } else if (v == llClose) {
            // The exit sheet stays open underneath; only the confirm button inside CloseDlg closes
            // both.
            CloseDlg dialog = new CloseDlg(getContext());
            dialog.show();
        }
    }

    /**
     * An inner, non-static class, so it can reach exitListener and dismiss the outer dialog.
     */
    private class CloseDlg extends BaseBottomSheetDialog {
        TextView           tvExit;
        TextView           tvCancel;

        public CloseDlg(@NonNull Context context) {
            super(context);
        }

        @Override
        public void initView() {
            setContentView(R.layout.dialog_logout);

            tvExit = findViewById(R.id.tv_exit);
            tvCancel = findViewById(R.id.tv_cancel);

            // Reuses the logout layout and changes only the confirm button's label.
            tvExit.setText(R.string.voice_group_close_ok);

            tvExit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (exitListener != null) {
                        exitListener.onClick(VoiceGroupExitDlg.this, DialogInterface.BUTTON_NEUTRAL);
                    }

                    // The plain dismiss closes CloseDlg; the qualified call then closes the exit
                    // sheet as well.
                    dismiss();
                    VoiceGroupExitDlg.this.dismiss();
                }
            });

            tvCancel.setOnClickListener(v -> dismiss());
        }

        @Override
        public void initData() {
        }
    }
}
