/*
 * Handles one response of the public-message poll that VoiceGroupPresenter.startSync fires every
 * second, and hands the filtered, time-ordered page to the view. The presenter's loadingMessages
 * flag acts as a lock: the poll sets it before each request, and this callback clears it on
 * failure and after a handled success, so the next tick can request again. The page's breakpoint
 * is written back to the presenter and becomes the cursor of the next request. messagesLoaded
 * records that the first page has been handled, which changes how later pages are filtered.
 */
package com.zenvora.yxapp.modules.voice;

import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class MessageHistoryCallback extends ApiCallback {
    final VoiceGroupPresenter presenter;

    MessageHistoryCallback(VoiceGroupPresenter presenter, long roomId) {
        this.presenter = presenter;
        this.roomId = roomId;
    }

    final long roomId;

    @Override
    public void onFailure(int errCode, String errMsg) {
        presenter.loadingMessages = false;
    }

    @Override
    public void onSuccess(String response, JSONObject rawJson) {
        // A response that arrives after the view detached, or after cancelSync or startSync
        // cleared the flag, is dropped without touching the presenter's state.
        if (!presenter.isViewAttached() || !presenter.loadingMessages) {
            return;
        }
        ServerBean<ServerPageBean<VoiceGroupMsgBean>> serverBean = JsonUtils.parsePageBean(response, VoiceGroupMsgBean.class);
        List<VoiceGroupMsgBean> tempMsgList = new ArrayList<>();
        // A nonzero code leaves the list empty, but the empty list still reaches the view and
        // still sets messagesLoaded; the breakpoint is not changed.
        if (serverBean.getCode() == 0) {
            ServerPageBean<VoiceGroupMsgBean> pageBean = serverBean.getData();
            if (pageBean != null && pageBean.getItems() != null) {
                tempMsgList.addAll(pageBean.getItems());
            }
            if (pageBean != null) {
                // Updated even when items is null, so the next poll moves on from this page.
                presenter.breakpoint = pageBean.getBreakpoint();
            }
        }
        Iterator<VoiceGroupMsgBean> iterator = tempMsgList.iterator();
        // The first page keeps every uid, because -1 is used as the excluded value; every later
        // page drops entries whose uid equals PrefsManager's getUid2(). sendMessage appends the
        // user's own messages locally.
        long exceptUid = presenter.messagesLoaded ? PrefsManager.getInstance().getUid2() : -1;
        presenter.messagesLoaded = true;
        while (iterator.hasNext()) {
            VoiceGroupMsgBean voiceGroupMsgBean = iterator.next();
            // Keeps only types listed in visibleMessageTypes; kept entries have their content
            // trimmed, and empty or null content is left as it is.
            if (!VoiceGroupPresenter.visibleMessageTypes.contains(voiceGroupMsgBean.type) ||
                    voiceGroupMsgBean.uid == exceptUid) {
                iterator.remove();
            } else {
                String textContent = voiceGroupMsgBean.content;
                if (!TextUtils.isEmpty(textContent)) {
                    voiceGroupMsgBean.content = textContent.trim();
                }
            }
        }
        // Ascending by timestamp. Returning the sign of the long difference, not the difference
        // cast to int, keeps large gaps correct: a gap of 5,000,000,000 ms would wrap to a wrong
        // sign as an int.
        Collections.sort(tempMsgList, (o1, o2) -> {
            long diff = o1.timestamp - o2.timestamp;
            if (diff > 0) {
                return 1;
            }
            if (diff < 0) {
                return -1;
            }
            return 0;
        });
        if (!tempMsgList.isEmpty()) {
            for (VoiceGroupMsgBean voiceGroupMsgBean : tempMsgList) {
                // Only types 1 and 3 get a localized localTitle; every other type keeps whatever
                // localTitle it already had.
                if (voiceGroupMsgBean.type == 1) {
                    voiceGroupMsgBean.localTitle = AppContext.getInstance().getAppContext().getString(R.string.voice_group_msg_last_news);
                } else if (voiceGroupMsgBean.type == 3) {
                    voiceGroupMsgBean.localTitle = AppContext.getInstance().getAppContext().getString(R.string.voice_group_msg_hot);
                }
            }
        }
        presenter.view.appendMessages(roomId, tempMsgList);
        // Cleared only after the view has the messages, so a tick cannot start another request
        // while this page is being applied.
        presenter.loadingMessages = false;
    }
}
