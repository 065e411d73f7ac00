/*
 * Handles each reply to the bubble's message poll. It takes the page, moves the owner's breakpoint
 * forward and keeps only visible message types, dropping the user's own messages after the first
 * load. It then trims content, orders messages by timestamp, adds localized titles and appends
 * them to the owner's buffer. Both outcomes clear the owner's requesting flag so the next tick can
 * send again.
 */
package com.zenvora.yxapp.widget.floatview;

import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class VoiceGroupListCallback extends ApiCallback {
    final VoiceGroupFloatView owner;

    VoiceGroupListCallback(VoiceGroupFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String message) {
        // The breakpoint is left unchanged, so the next tick retries from the same point.
        owner.requesting = false;
    }

    @Override
    public void onSuccess(String result, JSONObject fullJson) {
        ServerBean response = JsonUtils.parsePageBean(result, VoiceGroupMsgBean.class);
        final List<VoiceGroupMsgBean> messages = new ArrayList<>();
        // A non-zero code leaves the list empty, but the reply still counts as the first load
        // below.
        if (response.getCode() == 0) {
            ServerPageBean<VoiceGroupMsgBean> bean = (ServerPageBean) response.getData();
            List<VoiceGroupMsgBean> items = bean != null ? bean.getItems() : null;
            if (items != null) {
                messages.addAll(items);
            }
            if (bean != null) {
                owner.breakpoint = bean.getBreakpoint();
            }
        }

        Iterator<VoiceGroupMsgBean> iterator = messages.iterator();
        // On the first reply uid is -1, so messages from every sender are kept unless a sender's
        // uid is -1; later replies drop messages whose uid matches the one PrefsManager holds.
        long uid = owner.firstLoadDone ? PrefsManager.getInstance().getUid2() : -1;
        owner.firstLoadDone = true;
        while (iterator.hasNext()) {
            VoiceGroupMsgBean bean = iterator.next();
            if (VoiceGroupPresenter.visibleMessageTypes.contains(bean.type) && bean.uid != uid) {
                String content = bean.content;
                if (!TextUtils.isEmpty(content)) {
                    bean.content = content.trim();
                }
            } else {
                iterator.remove();
            }
        }

        Collections.sort(messages, (o1, o2) -> {
            // Comparing the sign of the long difference instead of casting it to int keeps large
            // gaps correct: timestamps 4294967296 apart would cast to 0 and compare as equal.
            long diff = o1.timestamp - o2.timestamp;
            int order;
            if (diff > 0) {
                order = 1;
            } else if (diff < 0) {
                order = -1;
            } else {
                order = 0;
            }
            return order;
        });

        if (!messages.isEmpty()) {
            for (VoiceGroupMsgBean messageBean : messages) {
                // Types 1 and 3 get a title from string resources; other visible types keep
                // whatever localTitle they already had.
                if (messageBean.type == 1) {
                    messageBean.localTitle = AppContext.getInstance().getContext().getString(R.string.voice_group_msg_last_news);
                } else if (messageBean.type == 3) {
                    messageBean.localTitle = AppContext.getInstance().getContext().getString(R.string.voice_group_msg_hot);
                }
            }
        }

        // With no buffer from extras, the filtered messages are discarded.
        if (owner.messages != null) {
            owner.messages.addAll(messages);
        }

        owner.requesting = false;
    }
}
