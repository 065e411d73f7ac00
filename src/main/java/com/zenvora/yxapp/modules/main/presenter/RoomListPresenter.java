/*
 * Loads recommended rooms and the chat list for ChatListFragment. Each response string goes
 * through a RxJava Single chain. The chain skips a detached view or an empty body, parses a list,
 * and turns a non-zero code into an ApiException. It delivers a list to the view, empty when the
 * server sent none, and routes chain errors to the callback's own onFailure. The loading flag
 * stops chat-list requests from overlapping; loadRecommendRooms only clears it.
 */
package com.zenvora.yxapp.modules.main.presenter;

import android.text.TextUtils;

import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.ApiException;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ChatListBean;
import com.zenvora.yxapp.bean.RecommendRoomBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.fragment.ChatListFragment;
import com.zenvora.yxapp.util.JsonUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推荐房间与聊天列表Presenter
 */
public class RoomListPresenter extends BasePresenter<ChatListFragment> {

    /**
     * Set only by loadChatList; cleared on an offline onStart, in either onFailure, and after a
     * recommend-rooms response.
     */
    private boolean loading = false;

    public void loadRecommendRooms() {
        HttpManager.getInstance().getRecommendRooms(new HttpCallback() {
            @Override
            public void onStart() {
                // When connected, onStart does nothing; offline, it shows the empty state and
                // clears loading.
                if (NetworkMonitor.getInstance().isConnected()) {
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                view.onEmptyAction();
                loading = false;
            }

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                Single.just(responseStr)
                        .filter(response -> {
                            if (!isViewAttached()) {
                                return false;
                            }
                            return !TextUtils.isEmpty(response);
                        })
                        .map((Function<String, List>) response -> {
                            ServerBean<List<RecommendRoomBean>> serverBean = JsonUtils.parseList(response, RecommendRoomBean.class);
                            if (serverBean.getCode() != 0) {
                                // Thrown inside map so RxJava passes it to the error consumer with
                                // its code and message.
                                throw new ApiException(serverBean.getMessage(), serverBean.getCode());
                            }
                            return serverBean.getData();
                        })
                        .subscribe(recommends -> {
                            if (recommends == null || recommends.size() == 0) {
                                // An empty list rather than null, so the view always receives a
                                // list.
                                view.showRecommend(new ArrayList());
                            } else {
                                view.showRecommend(recommends);
                            }
                        }, throwable -> {
                            if (throwable instanceof ApiException) {
                                ApiException apiException = (ApiException) throwable;
                                // Goes to the callback's onFailure, which clears the adapter when
                                // the view is attached.
                                onFailure(apiException.getCode(), apiException.getMessage());
                            } else {
                                // Any other throwable becomes code -1 with an empty message.
                                onFailure(-1, "");
                            }
                        });
                // No scheduler is set, so the Single runs on the calling thread and has finished
                // before this line.
                loading = false;
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.clearAdapter();
                loading = false;
            }
        });
    }

    /**
     * Returns while a chat-list request is in flight; the rest mirrors loadRecommendRooms with
     * chat-list types.
     */
    public void loadChatList() {
        if (loading) {
            return;
        }
        // Set before the request, so a call made while it runs returns at once.
        loading = true;
        // 请求聊天列表
        HttpManager.getInstance().getSubjectList(new HttpCallback() {
            @Override
            public void onStart() {
                if (NetworkMonitor.getInstance().isConnected()) {
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                view.onEmptyAction();
                loading = false;
            }

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                Single.just(responseStr)
                        .filter(response -> {
                            if (!isViewAttached()) {
                                return false;
                            }
                            return !TextUtils.isEmpty(response);
                        })
                        .map((Function<String, List>) response -> {
                            ServerBean<List<ChatListBean>> serverBean = JsonUtils.parseList(response, ChatListBean.class);
                            if (serverBean.getCode() != 0) {
                                throw new ApiException(serverBean.getMessage(), serverBean.getCode());
                            }
                            return serverBean.getData();
                        })
                        .subscribe(chats -> {
                            if (chats == null || chats.size() == 0) {
                                view.showChats(new ArrayList());
                            } else {
                                view.showChats(chats);
                            }
                        }, throwable -> {
                            if (throwable instanceof ApiException) {
                                ApiException apiException = (ApiException) throwable;
                                // onFailure clears loading and resets the chat list.
                                onFailure(apiException.getCode(), apiException.getMessage());
                            } else {
                                onFailure(-1, "");
                            }
                        });
            }

            @Override
            public void onFailure(int code, String message) {
                // Cleared before the view check, so a detached view does not block the next
                // request.
                loading = false;
                if (!isViewAttached()) {
                    return;
                }
                view.resetChats();
            }
        });
    }

    public void requestRefresh() {
        // Only sends a log entry of type 113; it loads nothing itself.
        HttpManager.getInstance().logBasicWithUid(113);
    }
}
