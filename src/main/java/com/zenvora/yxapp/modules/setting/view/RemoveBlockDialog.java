/*
 * Bottom-sheet confirmation for removing a blacklist entry: initView inflates the layout and wires
 * two buttons. Delete calls the listener given to setConfirmListener and then closes the sheet;
 * cancel only closes it.
 */
package com.zenvora.yxapp.modules.setting.view;

import android.content.Context;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;

public class RemoveBlockDialog extends BaseBottomSheetDialog {

    private TextView tvDelete;
    private TextView tvCancel;

    private RemoveConfirmListener confirmListener;

    public RemoveBlockDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(RemoveConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_remove_block_layout);
        tvDelete = findViewById(R.id.tv_del);
        tvCancel = findViewById(R.id.tv_cancel);

        // With no listener set, a tap on delete does nothing and the sheet stays open, so set the
        // listener before the user can tap.
        tvDelete.setOnClickListener(v -> {
            if (confirmListener != null){
                confirmListener.onConfirm();
                dismiss();
            }
        });

        tvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void initData() {

    }

    public interface RemoveConfirmListener
    {
        void onConfirm();
    }
}
