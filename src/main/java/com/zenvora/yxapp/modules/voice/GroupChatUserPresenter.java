/*
 * Runs the network calls behind the member sheet. One request loads the member's room state and
 * decides which action groups the sheet shows; four others mute, unmute, kick out, or close the
 * member's microphone. Each method builds an HttpCallback and passes it, with roomId and uid, to
 * HttpManager. The callbacks check that the sheet is still attached before touching it. HTTP
 * failures and non-zero response codes end in a toast, which falls back to a no-network string
 * when the server gave no message, while a zero code on an action calls the sheet's
 * onOperationResult.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.ApiException;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.GroupUserBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.json.JSONObject;

/**
 * 语音群聊中群主查看某个人
 */
class GroupChatUserPresenter extends BasePresenter<GroupChatUserDialog> {
    public GroupChatUserPresenter() {

    }

    // 加载用户信息
    public void loadUser(long uid, long roomId) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                // An empty or null message is replaced by the no-network string before the toast
                // is shown; this runs even when the sheet has been detached.
                if (TextUtils.isEmpty(msg)) {
                    Context context = AppContext.getInstance().getContext();
                    msg = context.getString(R.string.s_no_available_network);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                // Checked here and again in the filter; a detached view or an empty body ends the
                // chain with no callback at all.
                if (!isViewAttached()) {
                    return;
                }
                Single.just(responseInfo)
                        .filter(responseBody -> isViewAttached() && !TextUtils.isEmpty(responseBody))
                        .map((Function<String, GroupUserBean>) responseBody -> {
                            // Parses the server envelope: code 0 returns its data, and any other
                            // code becomes an ApiException carrying the server's message and code.
                            // For example, code 3 with message m leads the error handler to call
                            // onFailure(3, m), which toasts m.
                            ServerBean<GroupUserBean> bean = JsonUtils.parseServerBean(responseBody, GroupUserBean.class);
                            if (bean == null) {
                                throw new NullPointerException();
                            }

                            if (bean.getCode() != 0) {
                                throw new ApiException(bean.getMessage(), bean.getCode());
                            }

                            return bean.getData();
                        })
                        .filter((Predicate<GroupUserBean>) groupUserBean -> groupUserBean != null)
                        .subscribe(userBean -> {// 根据用户的当前信息来处理显示内容
                            // The profile is shown first, so the header fills even when no button
                            // change follows.
                            view.showUser(userBean.getUser());
                            // Viewing oneself keeps the all-hidden state set in onCreateView.
                            if (uid == PrefsManager.getInstance().getUid2()) {// 群主查看自己不显示操作按钮
                                return;
                            }
                            // Out-of-room members keep the normal group. In-room members get
                            // exactly one of mute or unmute, plus close while they are talking and
                            // kick-out when the server allows it. For example, in room, banned,
                            // talking and kick-out not allowed gives unmute and close.
                            if (!userBean.isInRoom()) {// 用户不在房间显示普通按钮
                                view.showNormalGroup();
                            } else {
                                if (userBean.isBanned()) {// 用户已经被禁言, 显示解除禁言按钮
                                    view.showUnMuteGroup();
                                } else {// 用户可以发言，显示禁言按钮
                                    view.showMuteGroup();
                                }

                                if (userBean.isTalk()) {// 用户正在发言，显示关闭按钮
                                    view.showCloseGroup();
                                }

                                if (userBean.isShowKickOut()) {// 踢出群要控制权限
                                    view.showKickOutGroup();
                                }
                            }
                        }, error -> {
                            // Only ApiException becomes a toast; any other error, such as the
                            // NullPointerException for an unparsable body, produces no feedback.
                            if (error instanceof ApiException) {
                                ApiException apiError = (ApiException) error;
                                onFailure(apiError.getCode(), apiError.getMessage());
                            }
                        });
            }
        };

        // The argument order is roomId, then uid, which reverses this method's parameters.
        HttpManager.getInstance().getRoomUser(roomId, uid, callback);
    }

    // 禁言发送消息
    public void mute(long uid, long roomId) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Context context = AppContext.getInstance().getContext();
                    msg = context.getString(R.string.s_no_available_network);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                // A null parsed body or a detached sheet drops the reply without feedback.
                if (jsonObject == null || !isViewAttached()) {
                    return;
                }

                // optInt gives 0 when the key is absent, so a body without a code counts as
                // success. A non-zero code is toasted through onFailure, where a missing message
                // becomes the no-network string.
                int retCode = jsonObject.optInt("code");

                if (retCode == 0) {
                    view.onOperationResult(jsonObject.optString("message"));
                } else {
                    onFailure(retCode, jsonObject.optString("message"));
                }
            }
        };

        // The sheet stays open and unchanged until the reply arrives.
        HttpManager.getInstance().banRoom(roomId, uid, callback);

    }

    // 解除禁言发送消息
    public void unmute(long uid, long roomId) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Context context = AppContext.getInstance().getContext();
                    msg = context.getString(R.string.s_no_available_network);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                if (jsonObject == null || !isViewAttached()) {
                    return;
                }

                int retCode = jsonObject.optInt("code");

                if (retCode == 0) {
                    view.onOperationResult(jsonObject.optString("message"));
                } else {
                    onFailure(retCode, jsonObject.optString("message"));
                }
            }
        };

        // The reply is handled exactly as in mute; only the endpoint differs.
        HttpManager.getInstance().unbanRoomUser(roomId, uid, callback);
    }

    // 踢出群
    public void kickOut(long uid, long roomId) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Context context = AppContext.getInstance().getContext();
                    msg = context.getString(R.string.s_no_available_network);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                if (jsonObject == null || !isViewAttached()) {
                    return;
                }

                int retCode = jsonObject.optInt("code");

                if (retCode == 0) {
                    view.onOperationResult(jsonObject.optString("message"));
                } else {
                    onFailure(retCode, jsonObject.optString("message"));
                }
            }
        };

        // Same reply handling as mute, so success dismisses the sheet through onOperationResult.
        HttpManager.getInstance().kickOutRoom(roomId, uid, callback);
    }

    // 关闭发聊
    public void closeMic(long uid, long roomId) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Context context = AppContext.getInstance().getContext();
                    msg = context.getString(R.string.s_no_available_network);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                if (jsonObject == null || !isViewAttached()) {
                    return;
                }

                int retCode = jsonObject.optInt("code");

                if (retCode == 0) {
                    view.onOperationResult(jsonObject.optString("message"));
                } else {
                    onFailure(retCode, jsonObject.optString("message"));
                }
            }
        };

        // Same code-0 success and toast-on-failure handling as mute.
        HttpManager.getInstance().shutUpRoom(roomId, uid, callback);

    }

    // 向用户发送打招呼
    public void sayHello(long uid, long roomId) {

    }
}
