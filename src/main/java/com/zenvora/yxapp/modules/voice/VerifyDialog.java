/*
 * Bottom sheet with confirm and cancel buttons: confirm starts VerifyActivity using the base
 * dialog's context and closes the sheet, and cancel just closes it.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Intent;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.modules.setting.view.activity.VerifyActivity;

public class VerifyDialog extends BaseBottomSheetDialog {


    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_verify);
        findViewById(R.id.verify_confirm_btn).setOnClickListener((v)->{
            Intent intent = new Intent(context, VerifyActivity.class);
            context.startActivity(intent);
            // Closed after starting the activity so the sheet does not remain open behind it.
            dismiss();
        });
        findViewById(R.id.verify_cancel_btn).setOnClickListener((v)->dismiss());
    }

    protected VerifyDialog() {
        super(null);
    }
}
