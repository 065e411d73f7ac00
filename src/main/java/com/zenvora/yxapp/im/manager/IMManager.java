/*
 * onCEvent is the entry point. NettyClient delivers the three registered message types, and each
 * chat message is parsed and built into a Messages row by constructMessageFromSocket, then paired
 * with a Conversations row by constructConversation. Both rows are written through the two DB
 * helpers and then posted to the current IMCallback on the main thread. sendTimelineMessage runs
 * the same path for a hi sent from this device. The shared state is the single callback, replaced
 * by setCallback, and the static unreadCount, adjusted by deltas or recounted from the database.
 */
package com.zenvora.yxapp.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvora.yxapp.bean.CloseStatusBean;
import com.zenvora.yxapp.bean.ExtraBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineHiBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.thirdparty.nettyclient.constant.MessageType;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Receives the IM socket's pushes and turns them into local state: a chat message (2001) becomes a
 * Messages row plus a conversation update (unread +1 unless its chat is open), a kick (5) logs the
 * user out, a closeness change (11007) goes to the screen. Keeps the total unread count.
 */
public class IMManager implements NettyEventListener {
    private static final String TAG = "IMManager";
    /**
     * The only message types NettyClient passes to onCEvent for this listener.
     */
    private static final int[] MSG_TYPES = {MessageType.CHAT_MESSAGE, MessageType.KICKOUT,
            MessageType.TYPE_CLOSE_SCORE_CHANGE};
    /**
     * Counter appended to every generated id, shared by all callers in the process.
     */
    private static final AtomicLong sequence = new AtomicLong();
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IMManager instance;

    /** Total unread messages over all conversations, as last counted. */
    public static int unreadCount;

    /**
     * Each use reads it once into a local, so a callback removed on another thread cannot turn
     * null between the check and the call.
     */
    private volatile IMCallback callback;
    /** The callbacks change screens, so they run on the main thread (socket events arrive on Netty's). */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMManager() {
        // Registering inside the singleton's constructor adds the listener only once per process.
        NettyClient.getInstance().registerNettyListener(this, MSG_TYPES);
    }

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /** A local primary key for a Messages row, unique on this device. */
    public static String generateId() {
        // 32 hex digits of a random UUID with the dashes removed, followed by the counter; e.g.
        // the first call in a process ends in 1.
        return UUID.randomUUID().toString().replace("-", "") + sequence.incrementAndGet();
    }

    public static String generateMessageId() {
        return generateId();
    }

    /**
     * Types that show as a chat line and count as unread: everything but the local tips and
     * notices (negative types, 3 "hi" tip, 6 block notice, 8 system).
     */
    public static boolean isCountableType(int msgType) {
        // e.g. types 0, 1 and 2 count, while -1, 3, 6 and 8 do not.
        return msgType >= 0 && msgType != 3 && msgType != 6 && msgType != 8;
    }

    /**
     * Builds the local row of a chat message with peer peerUid, from the server's (or a locally
     * made) ChatMessageBean. The conversation id is "<myUid><peerUid>".
     */
    public static Messages constructMessageFromSocket(long peerUid, ChatMessageBean bean) {
        if (bean == null) {
            return null;
        }
        // Whether the sender is this user decides src: 1002 for a sent line, 1001 for a received
        // one.
        long myUid = PrefsManager.getInstance().getUid2();
        Messages message = new Messages();
        message.setId(generateId());
        message.setMessageId(bean.getMessageId());
        // e.g. myUid 12 and peerUid 34 give "1234", which constructConversation reuses as the
        // conversation id.
        message.setMsgID(myUid + "" + peerUid);
        message.setChatId(peerUid);
        message.setSrc(bean.getFromUid() == myUid ? 1002 : 1001);
        // A missing or zero server time falls back to the device clock.
        message.setTime(bean.getCtime() > 0 ? bean.getCtime() : System.currentTimeMillis());
        message.setMsgType(bean.getType());
        // Every row built here gets status 1003, and so do locally sent hi lines.
        message.setStatus(1003);
        message.setUserID(String.valueOf(bean.getFromUid()));
        message.setTextContent(bean.getContent());
        message.setContent(bean.getContent());
        UserBean from = bean.getFrom();
        if (from != null) {
            message.setName(from.getDisplayName());
            message.setAvatar(from.getAvatar());
            message.setGender(from.getGender());
        }
        if (!TextUtils.isEmpty(bean.getImage())) {
            message.setUrl(bean.getImage());
        }
        if (!TextUtils.isEmpty(bean.getThumbImag())) {
            message.setThumbUrl(bean.getThumbImag());
        }
        ExtraBean extra = bean.getExtra();
        if (extra != null) {
            message.setTimelineId(extra.getTimelineId());
            message.setPic(extra.getPic());
            message.setTitle(extra.getTitle());
            message.setDuration(extra.getDuration());
            message.setImageScale(extra.getImageScale());
            if (bean.getType() != 11 && bean.getType() != 10) {
                // video (11) and music (10) build their own extra from rawData when first loaded
                message.setExtra(JsonUtils.toJson(extra));
            }
        }
        // Sent lines start as played; received ones start unplayed.
        message.setPlayed(message.getSrc() == 1002);
        return message;
    }

    /**
     * The conversation row message belongs to. A received countable message that is not read
     * yet adds one unread; name and avatar fall back to the message's sender.
     */
    public Conversations constructConversation(Messages message, boolean read, String name, String avatar) {
        Conversations conversation = new Conversations();
        long myUid = PrefsManager.getInstance().getUid2();
        conversation.setId(message.getMsgID());
        conversation.setUserID(String.valueOf(myUid));
        conversation.setChatId(message.getChatId());
        boolean received = message.getSrc() == 1001;
        // A given name wins; otherwise a received message supplies its sender's name, and a sent
        // message supplies none, since its sender is this user.
        conversation.setName(!TextUtils.isEmpty(name) ? name : received ? message.getName() : null);
        conversation.setAvatar(!TextUtils.isEmpty(avatar) ? avatar : received ? message.getAvatar() : null);
        if (received) {
            conversation.setGender(message.getGender());
        }
        // e.g. a received type 1 message in a chat not on screen gives 1; the same message with
        // its chat open, a sent message, or a type 3 tip gives 0.
        conversation.setUnRead(!read && received && isCountableType(message.getMsgType()) ? 1 : 0);
        conversation.setLastTimestamp(message.getTime());
        conversation.setMessageType(message.getMsgType());
        conversation.setTextContent(message.getTextContent());
        String preview = message.getTextContent();
        // When there is no text, the preview falls back to the title.
        if (TextUtils.isEmpty(preview)) {
            preview = message.getTitle();
        }
        conversation.setLastMsgContent(preview);
        // Type 3 (the hi tip) marks the conversation as outside.
        conversation.setIsOutside(message.getMsgType() == 3);
        return conversation;
    }

    /**
     * Records a "hi" sent on another user's post (type 2) as a sent line of the chat with the post's
     * author: msgId is the server's id of the hi, text what was said; the post's first picture
     * shows beside it.
     */
    public void sendTimelineMessage(String msgId, String text, TimelineBean timeline, TimelineHiBean hiBean) {
        long myUid = PrefsManager.getInstance().getUid2();
        Messages message = new Messages();
        message.setId(generateId());
        message.setMessageId(msgId);
        // Filed under the post author's chat, with the same "<myUid><peerUid>" key that received
        // messages use.
        message.setMsgID(myUid + "" + timeline.getUid());
        message.setChatId(timeline.getUid());
        message.setSrc(1002);
        // hiBean must carry data; its timestamp is used when positive, and the device clock
        // otherwise.
        long sentAt = hiBean.getData().getTimestamp();
        message.setTime(sentAt > 0 ? sentAt : System.currentTimeMillis());
        message.setMsgType(2);
        message.setStatus(1003);
        message.setUserID(String.valueOf(myUid));
        message.setTextContent(text);
        // textContent holds what this user said and content holds the post's text.
        message.setContent(timeline.getContent());
        message.setTimelineId(timeline.getId());
        List<String> images = timeline.getTimelineImages();
        if (images != null && !images.isEmpty()) {
            message.setPic(images.get(0));
        }
        message.setPlayed(true);
        UserBean author = timeline.getUser();
        // read is true and src is 1002, so this never adds unread; the author's name and avatar
        // label the conversation.
        Conversations conversation = constructConversation(message, true,
                author != null ? author.getDisplayName() : null, author != null ? author.getAvatar() : null);
        MessagesDBHelper.getInstance().insertMessage(message);
        ConversationsDBHelper.getInstance().updateConversationWithMessage(conversation, message);
        notifyMessage(message, conversation);
    }

    private void notifyMessage(Messages message, Conversations conversation) {
        IMCallback cb = callback;
        if (cb != null) {
            // Both callbacks run in one posted task, so the message update is always seen before
            // the conversation change.
            mainHandler.post(() -> {
                cb.onMessageUpdated(message);
                cb.onConversationChanged(conversation, 0);
            });
        }
    }

    public IMCallback getCallback() {
        return callback;
    }

    public void setCallback(IMCallback callback) {
        this.callback = callback;
    }

    public void removeCallback(IMCallback callback) {
        // Only the callback that is currently registered can clear itself, so a screen closing
        // after another took over does not remove the newer one.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /** Adds delta to the total unread count; 0 re-counts it from the database. */
    public void updateUnreadCount(int delta) {
        if (delta != 0) {
            // Clamped at zero; e.g. 2 with a delta of -5 gives 0.
            unreadCount = Math.max(0, unreadCount + delta);
            return;
        }
        String myUid = String.valueOf(PrefsManager.getInstance().getUid2());
        // The recount is asynchronous: unreadCount keeps its old value until the database answers,
        // then becomes the sum of every conversation's unread.
        ConversationsDBHelper.getInstance().getUnreadCounts(myUid, new com.zenvora.yxapp.modules.im.database.DBHelp.BaseDBHelper.ResultCallback<java.util.List<Conversations>>() {
            @Override
            public void onResult(java.util.List<Conversations> list) {
                int total = 0;
                if (list != null) {
                    for (Conversations c : list) {
                        total += c.getUnRead();
                    }
                }
                unreadCount = total;
            }
        });
    }

    @Override
    public void onCEvent(NettyEvent evt) {
        // Events that carry anything other than a SingleMessage are ignored.
        if (!(evt.obj instanceof SingleMessage)) {
            return;
        }
        SingleMessage single = (SingleMessage) evt.obj;
        switch (evt.msgType) {
            case MessageType.CHAT_MESSAGE:
                onChatMessage(single.getContent());
                break;
            case MessageType.KICKOUT:
                LogUtils.log(TAG, "kicked out by the IM server");
                // A kick from the server ends the login.
                LoginManager.handleKick();
                break;
            case MessageType.TYPE_CLOSE_SCORE_CHANGE:
                // Unparsable JSON or the lack of a registered screen drops the change.
                CloseStatusBean status = JsonUtils.fromJson(single.getContent(), CloseStatusBean.class);
                IMCallback cb = callback;
                if (status != null && cb != null) {
                    mainHandler.post(() -> cb.onCloseStatusChanged(status));
                }
                break;
        }
    }

    private void onChatMessage(String content) {
        ChatMessageBean bean = JsonUtils.fromJson(content, ChatMessageBean.class);
        long myUid = PrefsManager.getInstance().getUid2();
        // Unparsable content or a negative stored uid drops the message before anything is
        // written.
        if (bean == null || myUid < 0) {
            return;
        }
        // A message from this user is filed under its recipient, and any other message under its
        // sender.
        long peerUid = bean.getFromUid() == myUid ? bean.getToUid() : bean.getFromUid();
        Messages message = constructMessageFromSocket(peerUid, bean);
        // Only rows that arrive from the socket get the raw JSON; sendTimelineMessage does not set
        // it.
        message.setRawData(content);
        IMCallback cb = callback;
        // With no screen registered the message counts as unread.
        boolean read = cb != null && cb.isCurrentChat(message);
        Conversations conversation = constructConversation(message, read, null, null);
        MessagesDBHelper.getInstance().insertMessage(message);
        ConversationsDBHelper.getInstance().updateConversationWithMessage(conversation, message);
        // Only a new unread adds to the total, by its 1.
        if (conversation.getUnRead() > 0) {
            updateUnreadCount(conversation.getUnRead());
        }
        notifyMessage(message, conversation);
    }
}
