/*
 * Presenter for the matched-chat screen: one method fetches a user's timelines and passes them to
 * MicActivity, and the other sends the request that closes the current match. Both go through the
 * HttpManager singleton. Timeline results reach the view only while it is still attached.
 */
package com.zenvora.yxapp.modules.main.presenter;

import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Presenter of the matched voice chat screen: loads the matched user's timelines and tells the
 * server the chat is over when the user exits it.
 */
public class MicPresenter extends BasePresenter<MicActivity> {

    /**
     * Loads the given timelines (comma-joined ids) of the matched user and appends them to the
     * screen's list.
     */
    public void loadTimelines(long uid, String timelineIds) {
        HttpManager.getInstance().listTimeline(new ApiCallback() {
            @Override
            public void onSuccess(String response, JSONObject data) {
                // The raw response is parsed into a list wrapper. The view is updated only when
                // parsing gave a result, the code is 0 and the view is still attached; any other
                // outcome leaves the screen unchanged.
                ServerBean<List<TimelineBean>> serverBean = JsonUtils.parseList(response, TimelineBean.class);
                if (serverBean != null && serverBean.getCode() == 0 && isViewAttached()) {
                    view.updateTimelines(serverBean.getData());
                }
            }
        }, uid, timelineIds);
    }

    /**
     * Ends the match on the server when the user leaves it: a voice call is hung up, a random
     * match closes its mic channel.
     */
    public void startMatchCall(MatchChatBean match) {
        // A null match sends no request.
        if (match == null) {
            return;
        }
        // The match type picks the endpoint. A voice call is hung up by channel id, and any other
        // match closes its mic channel by the same id. Both callbacks are empty, so the outcome
        // never reaches the view.
        if (match.isVoiceCall()) {
            HttpManager.getInstance().hangUpVoice(match.getChannelId(), new ApiCallback() {
            });
        } else {
            HttpManager.getInstance().closeMic(new ApiCallback() {
            }, match.getChannelId());
        }
    }
}
