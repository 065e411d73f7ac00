/*
 * Builds the invite candidate list for a voice room from locally stored conversations, and sends
 * invites that are recorded as chat messages. loadInviteFriends reads the conversations of the
 * current uid and keeps only those whose isOutside flag is set. It caps them at 50 and maps them
 * to InviteFriendBean items, which the dialog receives on the main thread. inviteUser calls the
 * server; on code 0 it writes a room-invite message into the local message store, shows a success
 * toast and passes the uid to the dialog. The subjectId given at construction goes into every
 * invite message's extra data.
 */
package com.zenvora.yxapp.modules.voice;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ExtraBean;
import com.zenvora.yxapp.bean.InviteFriendBean;
import com.zenvora.yxapp.bean.InviteResponseBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.im.manager.IMCallback;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteFriendPresenter extends BasePresenter<InviteFriendDialog> {

    /**
     * Fixed per presenter; sendInviteMessage copies it into each message's extra next to the room
     * id.
     */
    private long subjectId;

    public InviteFriendPresenter(long subjectId) {
        this.subjectId = subjectId;
    }

    public void loadInviteFriends() {
        ConversationsDBHelper.getInstance().loadConversations(String.valueOf(PrefsManager.getInstance().getUid2()),
                new BaseDBHelper.ResultCallback<List<Conversations>>() {
            @Override
            public void onResult(List<Conversations> conversations) {
                Observable.just(conversations)
                        .filter(list -> {
                            boolean hasData = list != null && !list.isEmpty();
                            if (isViewAttached() && !hasData) {
                                view.showEmptyView();
                            }
                            return isViewAttached() && hasData;
                        })
                        .map(list -> {
                            // Filtering comes before the cap, so the 50 are the first 50 matching
                            // conversations in loaded order; for example, 80 conversations of
                            // which 60 match yield the first 50 of those 60.
                            List<Conversations> tempList = filterOutside(list);
                            // show at most 50 candidates
                            if (tempList.size() > 50) {
                                tempList = tempList.subList(0, 50);
                            }
                            return toInviteBeans(tempList);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // Runs on the main thread because of observeOn; the filter and map
                            // above, including the empty-view call, run on the thread that calls
                            // onResult.
                            view.showFriends(list);
                        });
            }
        });
    }

    /**
     * Every item starts with hasInvite false, so rows open with the invite button enabled; each
     * conversation's chat id becomes the uid passed back on a tap.
     */
    private List<InviteFriendBean> toInviteBeans(List<Conversations> tempList) {
        List<InviteFriendBean> friends = new ArrayList<>();
        for (Conversations conversations : tempList) {
            InviteFriendBean bean = new InviteFriendBean();
            bean.setInviteUid(conversations.getChatId());
            bean.setAvatar(conversations.getAvatar());
            bean.setGender(conversations.getGender());
            bean.setName(conversations.getName());
            bean.setHasInvite(false);

            friends.add(bean);
        }

        return friends;
    }

    public void inviteUser(long inviteUid, long roomId) {
        HttpManager.getInstance().inviteRoom(inviteUid, roomId, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (isViewAttached()) {
                    ToastUtils.showToast(view.getContext().getString(R.string.text_server_error));
                }
            }

            @Override
            public void onSuccess(String data, JSONObject json) {
                // A null parse result is ignored with no toast; a non-zero code shows the server's
                // message.
                ServerBean<InviteResponseBean> bean = JsonUtils.parseServerBean(data, InviteResponseBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        InviteResponseBean responseBean = bean.getData();
                        // The local message is written before the view is told, and whether or not
                        // the view is still attached.
                        sendInviteMessage(inviteUid, roomId, responseBean);
                        ToastUtils.showToast(view.getContext().getString(R.string.text_invite_success));

                        if (isViewAttached()) {
                            view.updateFriend(inviteUid);
                        }
                    } else {
                        ToastUtils.showToast(bean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Fills a ChatMessageBean from the local user and the server response, turns it into a
     * Messages record for the conversation with inviteUid, and stores it. It then pushes the
     * record to the IM callback only when that callback is a ChatActivity.
     */
    private void sendInviteMessage(long inviteUid, long roomId, InviteResponseBean bean) {
        ChatMessageBean messageBean = new ChatMessageBean();
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        messageBean.setFrom(userInfo != null ? userInfo.getUser() : null);
        messageBean.setFromUid(PrefsManager.getInstance().getUid2());
        messageBean.setToUid(inviteUid);
        InviteResponseBean.InfoBean infoBean = bean.getInfo();
        // Uses the server's message id when the response carries info, and a locally generated id
        // otherwise.
        if (infoBean != null) {
            messageBean.setMessageId(infoBean.getMessageId());
        } else {
            messageBean.setMessageId(IMManager.generateId());
        }
        messageBean.setType(9); // 语音房间邀请
        messageBean.setContent(bean.getContent());
        ExtraBean extra = new ExtraBean();
        extra.setRoomId(roomId);
        extra.setSubjectId(subjectId);
        messageBean.setExtra(extra);

        Messages newMessage = IMManager.constructMessageFromSocket(inviteUid, messageBean);
        // The stored time is the server timestamp from the response, not the device clock.
        newMessage.setTime(bean.getTimestamp());

        MessagesDBHelper.getInstance().insertMessage(newMessage);

        IMCallback callback = IMManager.getInstance().getCallback();
        if (callback instanceof ChatActivity) {
            callback.onMessageUpdated(newMessage);
        }

    }

    /**
     * Keeps the conversations whose isOutside flag is set, in their original order, and leaves the
     * input list unchanged.
     */
    private List<Conversations> filterOutside(List<Conversations> allChats) {
        List<Conversations> firendList = new ArrayList<>();
        for (Conversations conversations : allChats) {
            if (conversations.isOutside()) {
                firendList.add(conversations);
            }
        }
        return firendList;
    }
}
