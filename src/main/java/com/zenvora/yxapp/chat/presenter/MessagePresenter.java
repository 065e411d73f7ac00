/*
 * Handles chat-session actions and background counts for the message list screen. Deleting,
 * pinning and unpinning a session each send one HTTP request whose result is only logged, and the
 * view is never updated by them. Deleting also sends a socket message carrying the server time.
 * loadWantMeetCount shows the unread want-to-meet count and then, once the server time arrives,
 * asks the view to navigate. loadFriends turns the friend list into a set of uids for the view,
 * and on any failure it sets an empty set so the view always gets a set.
 */
package com.zenvora.yxapp.chat.presenter;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.WantMeetBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.bean.FriendBean;
import com.zenvora.yxapp.modules.im.bean.FriendResponseBean;
import com.zenvora.yxapp.modules.im.view.fragment.MessageFragment;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MessagePresenter extends BasePresenter<MessageFragment> {

    /**
     * The HTTP removal and the socket notice run on their own. The socket message is sent once the
     * time arrives, whether or not the HTTP call succeeds.
     */
    public void deleteSession(final long uid) {
        HttpManager.getInstance().removeChatSession(uid, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                DebugLogger.log("MessagePresenter", "删除会话成功");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DebugLogger.log("MessagePresenter", "删除会话失败, errorMsg=" + errorMsg);
            }
        });

        // The payload is a JSON object with the server time under "t" and the session uid under
        // "uid". For example, uid 42 gives a map holding t and uid 42.
        HttpManager.getInstance().withServerTimeCallback(null, time -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("t", time);
            map.put("uid", uid);
            String msg = JsonUtils.toJson(map);
            NettyClient.getInstance().sendMsgInner(6, msg);
        });
    }

    /**
     * The pin state shown on screen is not changed here; only the outcome is logged.
     */
    public void topSession(long uid) {
        HttpManager.getInstance().enableChatBoxTop(uid, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                DebugLogger.log("MessagePresenter", "置顶成功");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DebugLogger.log("MessagePresenter", "置顶失败");
            }
        });
    }

    /**
     * Mirrors topSession; the outcome is only logged and the view is untouched.
     */
    public void cancelTopSession(long uid) {
        HttpManager.getInstance().disableChatBoxTop(uid, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                DebugLogger.log("MessagePresenter", "取消置顶成功");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DebugLogger.log("MessagePresenter", "取消置顶失败");
            }
        });
    }

    //获取未读的想见面数
    public void loadWantMeetCount() {

        HttpManager httpManager = HttpManager.getInstance();
        httpManager.getWantedList(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {

                if (!isViewAttached()) {
                    return;
                }

                ServerBean<WantMeetBean> serverBean = JsonUtils.parseServerBean(response, WantMeetBean.class);

                // The count is set only when the code is 0 and data is present, but the time fetch
                // and navigateToChat run for any parsed body, even one with a non-zero code.
                if (serverBean != null) {
                    if (serverBean.getCode() == 0) {
                        WantMeetBean wantMeetBean = serverBean.getData();
                        if (wantMeetBean != null) {
                            view.initMeetCount(wantMeetBean.getUnReadWantedCount());
                        }
                    }
                    httpManager.fetchServerTime((HttpManager.TimeCallback) serverTimeBean
                            -> view.navigateToChat(serverTimeBean));
                }
            }

            // Network failures are ignored, so neither the count nor navigation happens.
            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    public void loadFriends() {

        HttpManager httpManager = HttpManager.getInstance();
        httpManager.getGoodFriends(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {

                // The body is parsed before the attachment check. A detached view and an
                // unparsable body both go to onFailure, which checks attachment again, so nothing
                // reaches a detached view.
                FriendResponseBean friendResponseBean = JsonUtils.fromJson(response, FriendResponseBean.class);
                if (!isViewAttached() || friendResponseBean == null) {
                    onFailure(-1, "");
                    return;
                }

                if (friendResponseBean.getCode() == 0) {
                    List<FriendBean> friendBeanList = friendResponseBean.getData();
                    // Null data is treated as an empty list, so the view still receives an empty
                    // set.
                    if (friendBeanList == null) {
                        friendBeanList = new ArrayList<>();
                    }
                    // The set removes duplicates. For example, friends with uids 5, 5 and 9 give
                    // {5, 9}.
                    Set<Long> ids = new HashSet<>();
                    for (FriendBean friend : friendBeanList) {
                        ids.add(friend.getUid());
                    }
                    view.setOutsideChatIds(ids);
                } else {
                    // A non-zero code replaces any earlier ids with an empty set instead of
                    // keeping them.
                    view.setOutsideChatIds(new HashSet<>());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (isViewAttached()) {
                    view.setOutsideChatIds(new HashSet<>());
                }
            }
        });
    }



}
