/*
 * Bottom-sheet dialog that asks the user to confirm logging out. Tapping the exit view closes the
 * sheet and then calls the listener set through setOnLogoutListener, while the cancel view only
 * closes it. The two text views are filled by ButterKnife.bind inside initView, so they stay null
 * until initView runs.
 */
package com.zenvora.yxapp.modules.setting.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;

/**
 * 退出登录弹窗
 */
public class LogoutDlg extends BaseBottomSheetDialog {

    private OnLogoutListener logoutListener;
    TextView tvCancel;
    TextView tvExit;

    public LogoutDlg(Context context) {
        super(context);

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_logout);
        ButterKnife.bind(this);

        // Dismisses first, then notifies, and skips the call when no listener has been set.
        tvExit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                if(logoutListener != null){
                    logoutListener.onLogout();
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void initData() {

    }

    public void setOnLogoutListener(OnLogoutListener l){
        this.logoutListener = l;
    }

    public interface OnLogoutListener{
        void onLogout();
    }
}
