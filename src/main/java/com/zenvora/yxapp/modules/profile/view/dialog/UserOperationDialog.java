/*
 * Shows a bottom sheet of actions on another user: block, toggle whether they may read my
 * dynamics, toggle blocking theirs, clear chat history and report. The constructor that is used
 * sets the mode: the seven-argument one shows the two dynamic rows and sets their labels from the
 * given flags, while the five-argument one hides them. Clicks arrive through the public onClick,
 * which UserOperationDialog_ViewBinding wires up. The two dynamic toggles go to a
 * UserOperationPresenter attached in initData, and the other rows open another screen or post an
 * event and then dismiss. onStop releases the view bindings and detaches the presenter.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.modules.profile.activity.UserReportActivity;
import com.zenvora.yxapp.user.presenter.UserOperationPresenter;
import com.zenvora.yxapp.util.ToastUtils;

public class UserOperationDialog extends BaseBottomSheetDialog {

    LinearLayout mClearHistoryLl;
    ImageView mAllowIconIv;
    ImageView mBlockIconIv;
    TextView mAllowDynamicTv;
    TextView mBlockDynamicTv;
   LinearLayout mMineContainer;
   LinearLayout mTheirContainer;

    private UserOperationPresenter presenter;
    private Unbinder unbinder;

    private long userId;
    private String userName;
    private String imId;
    private boolean isDynamicDisallowed;
    private boolean isTheirDynamicBlocked;
    private boolean isMine = false;
    private boolean showClearHistory = false;

    /**
     * Mine mode: both dynamic rows are shown, and their current states come from dynamicDisallowed
     * and theirDynamicBlocked.
     */
    public UserOperationDialog(Context context, long userId, String userName, String imId,
                               boolean dynamicDisallowed, boolean theirDynamicBlocked, boolean showClearHistory) {
        super(context);
        this.userId = userId;
        this.userName = userName;
        this.imId = imId;
        this.isDynamicDisallowed = dynamicDisallowed;
        this.isTheirDynamicBlocked = theirDynamicBlocked;
        this.showClearHistory = showClearHistory;
        this.isMine = true;
    }

    /**
     * Other mode: the dynamic flags keep their default of false, and initView hides the dynamic
     * rows.
     */
    public UserOperationDialog(Context context, long userId, String userName, String imId, boolean showClearHistory) {
        super(context);
        this.userId = userId;
        this.userName = userName;
        this.imId = imId;
        this.showClearHistory = showClearHistory;
        this.isMine = false;
    }


    /**
     * A null or empty msg falls back to the generic operation-failure string; any other text is
     * shown as given.
     */
    public void showOperateResult(String msg) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(R.string.text_operate_fail);
        } else {
            ToastUtils.showText(msg);
        }
    }

    @Override
    public void initData() {
        presenter = new UserOperationPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initView() {
        View view = View.inflate(context, R.layout.dialog_user_operation, null);
        super.setContentView(view);
        unbinder = ButterKnife.bind(this, view);
        // mMineContainer and mTheirContainer are the clickable rows themselves, so hiding them
        // removes both dynamic toggles.
        if (isMine) {
            mMineContainer.setVisibility(View.VISIBLE);
            mTheirContainer.setVisibility(View.VISIBLE);
        } else {
            mMineContainer.setVisibility(View.GONE);
            mTheirContainer.setVisibility(View.GONE);
        }
        if (isDynamicDisallowed) {
            mAllowIconIv.setImageResource(R.drawable.icon_disallow_dynamic);
            mAllowDynamicTv.setText(R.string.text_disallow_read_my_dynamic);
        } else {
            mAllowIconIv.setImageResource(R.drawable.icon_allow_dynamic);
            mAllowDynamicTv.setText(R.string.text_allow_read_my_dynamic);
        }
        if (isTheirDynamicBlocked) {
            mBlockDynamicTv.setText(R.string.text_block_his_dynamic);
        } else {
            mBlockDynamicTv.setText(R.string.text_cancel_block_his_dynamic);
        }

        mClearHistoryLl.setVisibility(showClearHistory ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of the four result callbacks shows a toast and closes the sheet; the two block
     * callbacks share one string and the two unblock callbacks share another.
     */
    public void showBlockSuccess() {
        ToastUtils.showToast(R.string.text_block_success);
        dismiss();
    }

    public void showBlockSuccessAgain() {
        ToastUtils.showToast(R.string.text_block_success);
        dismiss();
    }

    public void showUnblockSuccess() {
        ToastUtils.showToast(R.string.text_un_block_success);
        dismiss();
    }

    public void showUnblockSuccessAgain() {
        ToastUtils.showToast(R.string.text_un_block_success);
        dismiss();
    }

    /**
     * Called by the binding's debounced listeners for the five wired rows; any other view id just
     * dismisses.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.black_user_ll:
                // userId is turned into a String because UserBlackDlg takes string ids; the new
                // sheet is shown before this one closes.
                new UserBlackDlg(context, userName, String.valueOf(userId), imId).show();
                dismiss();
                break;
            case R.id.block_mine_dynamic_ll:
                // The current flag is sent as 1 or 0, so with isDynamicDisallowed true this
                // becomes operateUser(userId, 2, 1); the sheet stays open here.
                presenter.operateUser(userId, 2, isDynamicDisallowed ? 1 : 0);
                break;
            case R.id.block_their_dynamic_ll:
                presenter.operateUser(userId, 1, isTheirDynamicBlocked ? 1 : 0);
                break;
            case R.id.clear_history_ll:
                // 85: event asking listeners to clear the chat history with this user
                RxBusHelper.post(new EventMessage(85, userId));
                dismiss();
                break;
            case R.id.report_user_ll:
                Intent intent = new Intent(context, UserReportActivity.class);
                // These extras use the same keys and values as the report action in
                // UserProfileDialog.
                intent.putExtra("report_type", 1);
                intent.putExtra("report_target", String.valueOf(userId));
                intent.putExtra("report_name", userName);
                context.startActivity(intent);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both fields stay null until initView and initData have run, hence the checks; presenter
        // is then cleared so a later onStop skips detaching.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
