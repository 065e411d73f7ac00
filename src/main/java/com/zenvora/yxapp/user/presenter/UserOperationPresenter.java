/*
 * Opens the user operation dialog and applies permission changes for another user. The static
 * entry points fetch current visibility permissions and open the dialog with them. On any failure
 * they fall back to a dialog without those flags. operateUser sends one permission change and maps
 * the result onto one of the attached dialog's success messages.
 */
package com.zenvora.yxapp.user.presenter;

import android.content.Context;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.dialog.UserOperationDialog;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class UserOperationPresenter extends BasePresenter<UserOperationDialog> {

    /**
     * Same as showUserOperationDialog, with an empty imid.
     */
    public static void showUserOperation(final Context context, final long id, final String name, boolean isVisibleForMe) {
        // 先查出个人当前信息
        showUserOperationDialog(context, id, name, "", isVisibleForMe);
    }

    public static void showUserOperationDialog(final Context context, final long id, final String name, String imid, boolean isVisibleForMe) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(R.string.s_no_available_network);
            return;
        }

        // Every failure path below, including a missing data object, ends in onFailure, which
        // still opens the dialog, only without the two permission flags.
        HttpManager.getInstance().getPermissionInfo(id, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (jsonObject != null) {
                    // optInt yields 0 when code is absent, so a body without a code is treated as
                    // success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // optBoolean yields false for a missing key, so absent flags open the
                            // dialog as not visible.
                            boolean canSeeMe = data.optBoolean("canSeeMe");
                            boolean canSeeHe = data.optBoolean("canSeeHe");
                            new UserOperationDialog(context, id, name, imid, canSeeMe, canSeeHe, isVisibleForMe).show();
                        } else {
                            onFailure(0, jsonObject.optString("message"));
                        }
                    } else {
                        onFailure(code, jsonObject.optString("message"));
                    }
                } else {
                    onFailure(-1, "");
                }
            }

            @Override
            public void onFailure(int code, String description) {
                new UserOperationDialog(context, id, name, imid, isVisibleForMe).show();
            }
        });
    }

    /**
     * operation selects the message family: 2 gives the repeated variants and 1 the plain ones.
     * open 0 means unblock and any other value means block. With any other operation value, a
     * successful call updates nothing on the view.
     */
    public void operateUser(final long id, final int operation, final int open) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(R.string.s_no_available_network);
            return;
        }

        HttpManager.getInstance().setPermission(id, operation, open, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (!isViewAttached()) return;
                // A null body is passed on with code -1 and an empty message, which the view then
                // shows as the result.
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        if (operation == 2) {
                            if (open == 0) {
                                view.showUnblockSuccessAgain();
                            } else {
                                view.showBlockSuccessAgain();
                            }
                        } else if (operation == 1) {
                            if (open == 0) {
                                view.showUnblockSuccess();
                            } else {
                                view.showBlockSuccess();
                            }
                        }
                    } else {
                        onFailure(code, jsonObject.optString("message"));
                    }
                } else {
                    onFailure(-1, "");
                }
            }

            @Override
            public void onFailure(int code, String description) {
                if (!isViewAttached()) return;
                view.showOperateResult(description);
            }
        });
    }

}
