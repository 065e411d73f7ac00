/*
 * Hangs up a voice call by recording a local call message for the other party and asking the
 * server to cancel the call's channel. sendCallMessage builds a message from the signed-in user to
 * the given user and converts it through IMManager. It then waits for the server time, and only
 * inside that callback stamps the message, stores it in the database and posts it on the event
 * bus, so stored messages carry server time rather than device time.
 */
package com.zenvora.yxapp.chat.presenter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.util.PrefsManager;

import common.app.debug.log.DebugLogger;

import org.json.JSONObject;

public class CallPresenter extends BasePresenter<CallActivity> {

    /**
     * A null voiceBean returns at once, so no request is made and httpCallback is never called.
     */
    public static void hangUp(VoiceCallBean voiceBean, HttpCallback httpCallback) {
        if (voiceBean == null) {
            return;
        }

        // The message is only recorded when the call has a user, but the cancel request below is
        // sent either way.
        if (voiceBean.getUser() != null) {
            sendCallMessage(voiceBean.getUser(), AppContext.getInstance().getContext().getString(R.string.str_im_call_cancel));
        }

        HttpManager.getInstance().cancelVoice(voiceBean.getChannelId(), httpCallback);
    }

    /**
     * Convenience overload whose callback only logs the result or the status code and error.
     */
    public static void hangUp(VoiceCallBean voiceBean) {
        hangUp(voiceBean, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                DebugLogger.log("CallPresenter", response);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DebugLogger.log("CallPresenter", statusCode + ", " + errorMsg);
            }
        });

    }

    /**
     * userBean must be non-null because its uid is read at once. A null stored user info only
     * leaves the sender object null.
     */
    public static void sendCallMessage(UserBean userBean, String msg) {
        ChatMessageBean messageBean = new ChatMessageBean();
        MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();

        //处理数据，并入库
        long from = userBean.getUid();
        messageBean.setFrom(myUserInfo != null ? myUserInfo.getUser():null);
        messageBean.setFromUid(PrefsManager.getInstance().getUid2());
        messageBean.setToUid(from);
        messageBean.setType(7);
        messageBean.setContent(msg);
        final Messages messages = IMManager.constructMessageFromSocket(from, messageBean);
        // If the time request never calls back, the message is neither stored nor posted.
        HttpManager.getInstance().fetchServerTime(time -> {
            messages.setTime(time);
            MessagesDBHelper.getInstance().insertMessage(messages);
            RxBusHelper.post2(new EventMessage(95, messages));
        });
    }
}
