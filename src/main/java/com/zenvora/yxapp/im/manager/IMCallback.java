/*
 * Screen-side listener of IMManager: it tells which chat is open and receives each new message,
 * the loaded conversation lists and closeness changes.
 */
package com.zenvora.yxapp.im.manager;

import com.zenvora.yxapp.bean.CloseStatusBean;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;

import java.util.List;

/**
 * The screen IMManager reports to (the open chat, or the home view holding the conversation
 * list). Calls come on the socket or database thread.
 */
public interface IMCallback {
    /** True when message belongs to the chat on screen, so it is read at once and not counted unread. */
    boolean isCurrentChat(Messages message);

    void onMessageUpdated(Messages message);

    void onConversationsLoaded(List<Conversations> conversations);

    /**
     * IMManager passes action 0 for a conversation updated by a new message.
     */
    void onConversationChanged(Conversations conversation, int action);

    void onCloseStatusChanged(CloseStatusBean bean);
}
