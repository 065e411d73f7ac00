/*
 * Keeps chat messages in a local greenDAO table and does all reads and writes as messages posted
 * to the base class's mDBHandler. Public methods such as insertMessage, refresh, loadMore and
 * removeMsg only pack arguments into an android Message; handDB then runs the matching query and
 * reports through the ResultCallback carried in msg.obj. The first load of a chat instead calls
 * syncMessages, which fetches history over HTTP, queues the results as inserts in batches of 50,
 * and then queues the same load again, so it reads the fresh rows from the local table.
 * Conversation previews are kept in step through ConversationsDBHelper when messages are inserted
 * or removed.
 */
package com.zenvora.yxapp.modules.im.database.DBHelp;

import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ExtraBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.bean.IMExtraBean;
import com.zenvora.yxapp.modules.im.bean.IMMusicBean;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.database.greenDao.MessagesDao;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.VideoTranscoder2;
import com.zenvora.yxapp.media.upload.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesDBHelper extends BaseDBHelper {
    /**
     * Each of these codes is set as msg.what by one public method and picked up by the matching
     * case in handDB.
     */
    private static final int INSERT_MSG = 1002;
    private static final int LOAD_MESSAGES = 1001;
    private static final int LOAD_ALL_MESSAGES = 10010;
    private static final int REMOVE_SINGLE_MSG = 10011;

    private static final int CLEAR_MESSAGES = 1003;
    private static final int CLEAR_DB_CACHE = 1005;
    private static final int QUERY_SYS_MESSAGES = 1006;
    private static final int QUERY_VIDEO_MESSAGES = 1007;

    /**
     * Bundle keys shared by the methods that queue a request and the handDB cases that read it
     * back.
     */
    private static final String MSG_ID = "msgID";
    private static final String ORIGIN_PATH = "originPath";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built helper; closeHelper
     * resets it to null so the next call builds a new one.
     */
    private volatile static MessagesDBHelper messagesDBHelper;
    /**
     * Set lazily by initContactsDao on the handler thread and stays null while DBManager has no
     * session.
     */
    private MessagesDao mMessagesDao;

    /**
     * Set by syncMessages before the HTTP request and cleared in both its success and failure
     * callbacks. While it is set, further syncs and LOAD_MESSAGES requests are dropped. Volatile
     * because the flag may be read and written on different threads.
     */
    private volatile boolean isSyncing = false;

    public static MessagesDBHelper getInstance() {
        if (messagesDBHelper == null) {
            synchronized (MessagesDBHelper.class) {
                if (messagesDBHelper == null) {
                    messagesDBHelper = new MessagesDBHelper();
                }
            }
        }

        return messagesDBHelper;
    }

    /**
     * Called at the top of every handDB request, so the DAO is picked up as soon as DBManager has
     * a session. Until then handDB returns early without touching the database.
     */
    private void initContactsDao() {
        if (mMessagesDao == null) {

            if (daoSession == null) {
                daoSession = DBManager.getInstance().getDaoSession();
            }

            if (daoSession != null) {
                mMessagesDao = daoSession.getMessagesDao();
            }
        }
    }

    /**
     * The single-message and list forms with no callback also update the conversation. The form
     * that takes a callback skips that update unless the four-argument overload is used.
     */
    public void insertMessage(Messages message) {
        insertMessage(message, true, null);
    }

    public void insertMessage(List<Messages> messages) {
        insertMessage(messages, true, null);
    }

    public void insertMessage(Messages message, ResultCallback<List<Messages>> callback) {
        insertMessage(message, false, callback);
    }

    public void insertMessage(Messages message, boolean saveConversation, ResultCallback<List<Messages>> callback) {
        List<Messages> messages = new ArrayList<>();
        messages.add(message);
        insertMessage(messages, saveConversation, callback);
    }

    /**
     * Copies the list into an ArrayList so it can travel as a parcelable in the Bundle; later
     * changes to the caller's list, such as syncMessages moving its subList window, do not reach
     * the queued insert. The conversation is built from the last element only and is handed to
     * ConversationsDBHelper right after the insert is queued.
     */
    public void insertMessage(List<Messages> messages, boolean saveConversation, ResultCallback<List<Messages>> callback) {
        DebugLogger.log("insertMassage", new Object[0]);
        // A null or empty batch queues nothing and leaves the conversation untouched.
        if (messages == null || messages.isEmpty()) return;
        if (mDBHandler != null) {
            Message msg = mDBHandler.obtainMessage();
            msg.what = INSERT_MSG;
            msg.obj = callback;
            Bundle bundle = new Bundle();
            ArrayList<Messages> list = new ArrayList<>(messages);
            bundle.putParcelableArrayList("data", list);
            msg.setData(bundle);

            mDBHandler.sendMessage(msg);

            Messages lastMsg = messages.get(messages.size() - 1);

            if (lastMsg == null || !saveConversation) return;

            Conversations conversation = IMManager.getInstance().constructConversation(lastMsg, true, null, null);
            int msgType = lastMsg.getMsgType();
            // Message types -3 and 3 leave the conversation with no last-message preview.
            if (msgType == -3 || msgType == 3) {
                conversation.setLastMsgContent(null);
            }

            // A conversation that is already outside stays so. Otherwise it becomes outside only
            // if at least one message in the batch has src 1002.
            if (!conversation.isOutside()) {

                boolean isOutside = false;

                for (Messages message : messages) {
                    if (message.getSrc() == 1002) {
                        isOutside = true;
                        break;
                    }
                }

                conversation.setIsOutside(isOutside);

            }

            ConversationsDBHelper.getInstance().updateConversationWithMessage(conversation, lastMsg);
        }

    }

    /**
     * 获取某个user下的所以聊天
     */
    public <T> void loadAllMsg(ResultCallback<T> callback) {
        // Reads every message whose msgID starts with the current uid; see the LOAD_ALL_MESSAGES
        // case.
        if (mDBHandler == null || callback == null) return;
        Message msg = mDBHandler.obtainMessage(LOAD_ALL_MESSAGES);
        msg.obj = callback;
        mDBHandler.sendMessage(msg);
    }

    /**
     * 懒加载
     */
    public <T> void loadMore(String msgID, long timestamp, ResultCallback<T> callback) {
        DebugLogger.log("loadMore : " + msgID + ", " + timestamp, new Object[0]);
        // Passes loadMore = true, so handDB queries rows strictly older than the timestamp.
        loadMessages(msgID, timestamp, true, callback);
    }

    /**
     * Looks up at most one type 3 row for the chat; an empty msgID or a missing callback queues
     * nothing.
     */
    public <T> void querySystemMsg(String msgID, ResultCallback<T> callback) {
        if (mDBHandler == null || callback == null || TextUtils.isEmpty(msgID)) return;

        Message msg = mDBHandler.obtainMessage(QUERY_SYS_MESSAGES);
        Bundle bundle = new Bundle();
        bundle.putString(MSG_ID, msgID);
        msg.setData(bundle);

        msg.obj = callback;
        mDBHandler.sendMessage(msg);
    }

    /**
     * The callback gets the newest matching video whose local file still exists, or null.
     */
    public void queryVideoForOrigin(String originPath, ResultCallback<Messages> callback) {
        if (mDBHandler == null || callback == null || TextUtils.isEmpty(originPath)) return;

        Message msg = mDBHandler.obtainMessage(QUERY_VIDEO_MESSAGES);
        Bundle bundle = new Bundle();
        bundle.putString(ORIGIN_PATH, originPath);
        msg.setData(bundle);

        msg.obj = callback;
        mDBHandler.sendMessage(msg);
    }

    public <T> void refresh(String msgID, long timestamp, ResultCallback<T> callback) {
        DebugLogger.log("refresh : " + msgID + ", " + timestamp, new Object[0]);
        // Passes loadMore = false, so the query includes rows whose time equals the timestamp.
        loadMessages(msgID, timestamp, false, callback);
    }

    /**
     * Shared by refresh, loadMore and the end of both sync callbacks. A null callback or an empty
     * msgID sends nothing, so the callback is never called.
     */
    private <T> void loadMessages(String msgID, long timestamp, boolean loadMore, ResultCallback<T> callback) {
        DebugLogger.log("loadMessages", new Object[0]);
        if (mDBHandler == null || callback == null || TextUtils.isEmpty(msgID)) return;

        Message msg = mDBHandler.obtainMessage(LOAD_MESSAGES);
        Bundle bundle = new Bundle();
        bundle.putString(MSG_ID, msgID);
        bundle.putLong("timeStamp", timestamp);
        bundle.putBoolean("loadMore", loadMore);
        msg.setData(bundle);

        msg.obj = callback;
        mDBHandler.sendMessage(msg);
    }

    /**
     * Fetches the conversation asynchronously and writes the same text into both its last-message
     * content and its text content. If the conversation is missing, nothing happens.
     */
    private void updateConversation(String msgID, String lastMessage) {
        ConversationsDBHelper.getInstance().getConversation(msgID, new ResultCallback<Conversations>() {
            @Override
            public void onResult(Conversations results) {
                if (results != null) {
                    results.setLastMsgContent(lastMessage);
                    results.setTextContent(lastMessage);
                    ConversationsDBHelper.getInstance().updateConversation(results);
                }
            }
        });
    }

    /**
     * Runs on the thread behind mDBHandler, so the cases below run one request at a time in queue
     * order. It returns true when no DAO is available or a sync was started, and false otherwise.
     */
    @Override
    public boolean handDB(Message msg) {
        LogUtils.debug(TAG, "handDB=  " + msg.what);
        initContactsDao();

        if (mMessagesDao == null) return true;

        switch (msg.what) {
            case INSERT_MSG: {
                DebugLogger.log("insertMassage INSERT_MSG : " + msg, new Object[0]);

                ResultCallback<List<Messages>> callback = (ResultCallback<List<Messages>>) msg.obj;
                Bundle bundle = msg.getData();

                if (bundle == null) return false;

                ArrayList<Messages> list = bundle.getParcelableArrayList("data");

                if (list == null || list.isEmpty()) return false;

                Map<String, Messages> ids = new HashMap<>();
                Map<String, Messages> sysMsgIds = new HashMap<>();

                List<Messages> existMessages = new ArrayList<>();

                // A type 3 message is keyed by its chat msgID, so in one batch only the last type
                // 3 message per chat is kept: each earlier one is pulled from the map into
                // existMessages and removed from the list below. Other messages are keyed by
                // messageId, and those without one are not checked for duplicates.
                for (Messages messages : list) {
                    if (messages.getMsgType() == 3) {
                        Messages remove = sysMsgIds.remove(messages.getMsgID());

                        if (remove != null) {
                            existMessages.add(remove);
                        }
                        sysMsgIds.put(messages.getMsgID(), messages);
                    } else {
                        if (!TextUtils.isEmpty(messages.getMessageId())) {
                            ids.put(messages.getMessageId(), messages);
                        }
                    }
                }

                if (!existMessages.isEmpty()) {
                    list.removeAll(existMessages);
                }

                // From here on, existMessages collects the batch entries that match rows already
                // stored, which are the messages the callback must not report as new.
                existMessages.clear();

                QueryBuilder<Messages> qb = mMessagesDao.queryBuilder();
                // One query finds stored rows that match either an incoming messageId or the same
                // chat msgID with type 3.
                List<Messages> messages1 = qb.whereOr(MessagesDao.Properties.MessageId.in(ids.keySet()), qb.and(MessagesDao.Properties.MsgType.eq(3), MessagesDao.Properties.MsgID.in(sysMsgIds.keySet()))).list();

                if (messages1 != null && !messages1.isEmpty()) {

                    for (Messages existMessage : messages1) {

                        if (existMessage == null) continue;

                        String messageId = existMessage.getMessageId();

                        Messages messages = null;

                        if (existMessage.getMsgType() == 3 && sysMsgIds.containsKey(existMessage.getMsgID())) {

                            messages = sysMsgIds.get(existMessage.getMsgID());

                            if (messages != null) {
                                existMessages.add(messages);
                                DebugLogger.log(TAG, "set repeat sys message to exist id : " + existMessage.getId() + ", msgId : " + existMessage.getMsgID());
                            }

                        } else {

                            if (!TextUtils.isEmpty(messageId) && ids.containsKey(messageId)) {
                                messages = ids.get(messageId);
                                if (messages != null) {
                                    existMessages.add(messages);
                                    DebugLogger.log(TAG, "update repeat message : " + messages.getMessageId());
                                }
                            }

                        }

                        // Copying the stored row's id onto the incoming message makes
                        // insertOrReplaceInTx overwrite that row instead of adding a second copy.
                        if (messages != null) {
                            messages.setId(existMessage.getId());
                        }
                    }
                } else {
                    DebugLogger.log(TAG, "remove nothing");
                }

                if (!list.isEmpty()) {
                    try {
                        // The whole batch is written in a single transaction. When the disk is
                        // full, a toast is shown and the callback below still runs.
                        mMessagesDao.insertOrReplaceInTx(list);
                    } catch (SQLiteFullException exception) {
                        ToastUtils.show(AppContext.getInstance().getApplication().getString(R.string.error_disk_space_not_enough));
                    }

                    if (callback != null) {

                        // The callback gets only messages that had no stored match. For example,
                        // with three incoming messages, one of which matches a stored messageId,
                        // the callback receives the other two.
                        list.removeAll(existMessages);

                        callback.onResult(list);
                    }
                } else {
                    DebugLogger.log(TAG, "insert empty");
                }
            }
            break;

            case CLEAR_MESSAGES: {
                QueryBuilder<Messages> queryBuilder = mMessagesDao.queryBuilder();
                Object obj = msg.obj;
                // A String removes one chat, and a List removes each chat whose msgID it contains.
                // Any other obj, including an empty list, leaves the builder with no condition, so
                // the delete covers every row.
                if (obj instanceof String) {
                    queryBuilder.where(MessagesDao.Properties.MsgID.eq(obj));
                } else if (obj instanceof List && ((List) obj).size() > 0) {

                    List<String> idList = (List<String>) msg.obj;
                    LogUtils.debug(TAG, "CLEAR_MESSAGES size =  " + idList.size());
                    if (idList.size() == 1) {
                        queryBuilder.where(MessagesDao.Properties.MsgID.eq(idList.get(0)));
                    } else if (idList.size() == 2) {
                        queryBuilder.where(queryBuilder.or(MessagesDao.Properties.MsgID.eq(idList.get(0)), MessagesDao.Properties.MsgID.eq(idList.get(1))));
                    } else {

                        // greenDAO's or() takes two conditions plus a varargs rest. With four ids,
                        // for example, ids 0 and 1 are passed directly and the two-element array
                        // holds ids 2 and 3.
                        WhereCondition[] condition = new WhereCondition[idList.size() - 2];
                        for (int i = 0; i < idList.size() - 2; i++) {
                            condition[i] = MessagesDao.Properties.MsgID.eq(idList.get(i + 2));
                        }

                        queryBuilder.where(queryBuilder.or(MessagesDao.Properties.MsgID.eq(idList.get(0)), MessagesDao.Properties.MsgID.eq(idList.get(1)), condition));
                    }
                }
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            }
            break;
            case LOAD_MESSAGES: {
                DebugLogger.log("loadMessages LOAD_MESSAGES", new Object[0]);
                if (msg.obj == null)
                    return false;
                // While a sync is running, the request is dropped and its callback is not called.
                // The sync's own reload answers its caller.
                if (isSyncing) return false;

                ResultCallback callback = (ResultCallback) msg.obj;
                Bundle bundle = msg.getData();
                String msgId = bundle.getString(MSG_ID);
                long timestamp = bundle.getLong("timeStamp");
                boolean isLoadMore = bundle.getBoolean("loadMore");
                long uid = PrefsManager.getInstance().getUid2();

                // The chat is marked synced before the request is made, so the reload queued after
                // the sync takes the local-query path below instead of syncing again.
                if (msgId != null && uid > 0L && !PrefsManager.getInstance().isMessageSynced(msgId)) {
                    PrefsManager.getInstance().addSyncMessage(msgId);
                    String s = String.valueOf(uid);
                    // The chat id is whatever follows the uid digits at the start of msgId; for
                    // uid 123 and msgId "123456", the chat id is 456.
                    String s1 = msgId.substring(s.length());
                    // With no usable timestamp, the sync starts from the newest stored message of
                    // the chat, or from the current time if the chat has no rows.
                    if (timestamp == Long.MAX_VALUE || timestamp < 0) {

                        List<Messages> list = mMessagesDao.queryBuilder().where(MessagesDao.Properties.MsgID.eq(msgId)).orderDesc(MessagesDao.Properties.Time).limit(1).list();
                        if (list != null && !list.isEmpty()) {
                            timestamp = list.get(0).getTime();
                        } else {
                            timestamp = System.currentTimeMillis();
                        }
                    }
                    long chatId = Long.parseLong(s1);

                    syncMessages(chatId, msgId, timestamp, isLoadMore, callback);

                    return true;
                }

                // Counts the type 3 rows already stored for this chat; it decides below whether a
                // tip row is added.
                long callCount = mMessagesDao.queryBuilder().where(MessagesDao.Properties.MsgID.eq(msgId)).where(MessagesDao.Properties.MsgType.eq(3)).count();
                QueryBuilder<Messages> builder = mMessagesDao.queryBuilder();
                builder.where(MessagesDao.Properties.MsgID.eq(msgId));

                if (isLoadMore)
                    builder.where(MessagesDao.Properties.Time.lt(timestamp));
                else {
                    builder.where(MessagesDao.Properties.Time.le(timestamp));
                }

                builder.orderDesc(MessagesDao.Properties.Time);

                // Returns a page of up to 15 rows, newest first.
                List<Messages> messages = builder.limit(15).build().list();
                if (messages != null) {
                    for (Messages message : messages) {
                        // Because && binds tighter than ||, this matches either a status 0 message
                        // whose key is not uploading, or a type 11 message with status 1005 that
                        // VideoTranscoder2 does not report as pending. Either one is stored with
                        // status 1004.
                        if (message.getStatus() == 0 && !FileUploader.isUploading(message.getKey())
                                || message.getMsgType() == 11
                                && message.getStatus() == 1005
                                && !VideoTranscoder2.isPending(message.getId())
                        ) {
                            message.setStatus(1004);
                            try {
                                mMessagesDao.insertOrReplace(message);
                            } catch (SQLiteFullException exception) {
                                ToastUtils.show(AppContext.getInstance().getApplication().getString(R.string.error_disk_space_not_enough));
                            }
                        }
                        else if (message.getMsgType() == 11
                                && message.getSrc() != 1002
                                && message.getUrl() == null
                                && message.getRawData() != null) {
                            ChatMessageBean chatMessageBean = JsonUtils.fromJson(message.getRawData(), ChatMessageBean.class);
                            ExtraBean extra = chatMessageBean.getExtra();
                            message.setUrl(extra.getContent());
                            message.setThumbUrl(extra.getCoverPic());
                            IMExtraBean extraBean = new IMExtraBean();
                            extraBean.width = extra.getVideoWidth();
                            extraBean.height = extra.getVideoHeight();
                            message.setExtra(JsonUtils.toJson(extraBean));
                            try {
                                mMessagesDao.insertOrReplace(message);
                            } catch (SQLiteFullException exception) {
                                ToastUtils.show(AppContext.getInstance().getApplication().getString(R.string.error_disk_space_not_enough));
                            }
                        }

                        // Type 10 rows change status 1005 to 1006. If extra is empty, they rebuild
                        // it from the raw JSON as an IMMusicBean. They are saved back every time.
                        if (message.getMsgType() == 10) {
                            if (message.getStatus() == 1005) {
                                message.setStatus(1006);
                            }
                            if (TextUtils.isEmpty(message.getExtra())) {
                                ChatMessageBean chatMessageBean = JsonUtils.fromJson(message.getRawData(), ChatMessageBean.class);
                                ExtraBean extra = chatMessageBean.getExtra();
                                IMMusicBean extraBean = new IMMusicBean();
                                extraBean.setContent(extra.getContent());
                                extraBean.setImage(extra.getImage());
                                extraBean.setSongId(extra.getSongId());
                                extraBean.setTitle(extra.getTitle());
                                extraBean.setSource(extra.getSource());
                                extraBean.setVip(extra.isVip());
                                extraBean.setLinkUrl(extra.getLinkUrl());
                                message.setExtra(JsonUtils.toJson(extraBean));
                            }
                            try {
                                mMessagesDao.insertOrReplace(message);
                            } catch (SQLiteFullException exception) {
                                ToastUtils.show(AppContext.getInstance().getApplication().getString(R.string.error_disk_space_not_enough));
                            }
                        }

                    }
                    // Applies when the chat has no type 3 row and the page holds exactly one
                    // message, of type 2 with src 1001. A type 3 tip row is then stored and
                    // returned as well.
                    if (callCount <= 0 && messages.size() == 1 && messages.get(0).getMsgType() == 2 && messages.get(0).getSrc() == 1001) {
                        Messages receivedMsg = messages.get(0);
                        Messages callMessage = new Messages();
                        callMessage.setId(IMManager.generateId());
                        callMessage.setMsgType(3);
                        callMessage.setTextContent(AppContext.getInstance().getResources().getString(R.string.str_message_hi_tip));
                        callMessage.setMsgID(receivedMsg.getMsgID());
                        callMessage.setChatId(receivedMsg.getChatId());
                        // The time is one millisecond later than the received message, so in the
                        // newest-first order the tip comes first; it is also put at index 0 of the
                        // page.
                        callMessage.setTime(receivedMsg.getTime() + 1);
                        callMessage.setAvatar(receivedMsg.getAvatar());
                        callMessage.setName(receivedMsg.getName());
                        try {
                            mMessagesDao.insertOrReplace(callMessage);
                        } catch (SQLiteFullException exception) {
                            ToastUtils.show(AppContext.getInstance().getApplication().getString(R.string.error_disk_space_not_enough));
                        }
                        messages.add(0, callMessage);

                        String toName = callMessage.getName();
                        String toAvatar = callMessage.getAvatar();

                        Conversations conversation = IMManager.getInstance().constructConversation(callMessage, true, toName, toAvatar);
                        conversation.setLastMsgContent(null);
                        ConversationsDBHelper.getInstance().updateConversation(conversation);
                    }
                }
                callback.onResult(messages);
            }
            break;
            case LOAD_ALL_MESSAGES: {

                ResultCallback callback = (ResultCallback) msg.obj;
                String uid = String.valueOf(PrefsManager.getInstance().getUid2());
                // Matches every msgID that starts with the current uid as a string, and keeps only
                // rows whose src is not "0", newest first.
                WhereCondition uid1 = MessagesDao.Properties.MsgID.like(uid + "%");
                WhereCondition src = MessagesDao.Properties.Src.notEq("0");
                List<Messages> messages = mMessagesDao.queryBuilder().where(uid1).where(src).orderDesc(MessagesDao.Properties.Time).list();
                callback.onResult(messages);

                DebugLogger.log(TAG, "本人的所有消息 " + messages);
            }
            break;
            case QUERY_SYS_MESSAGES: {
                Object obj = msg.obj;
                if (obj != null) {
                    ResultCallback callback = (ResultCallback) obj;
                    Bundle data = msg.getData();
                    String msgID = data.getString(MSG_ID);
                    QueryBuilder<Messages> builder = mMessagesDao.queryBuilder();
                    // Returns a list of at most one type 3 row for the chat, or an empty list.
                    builder.where(MessagesDao.Properties.MsgID.eq(msgID)).where(MessagesDao.Properties.MsgType.eq(3));
                    List<Messages> messages = builder.limit(1).list();
                    callback.onResult(messages);
                }
            }
            break;
            case REMOVE_SINGLE_MSG:
                QueryBuilder<Messages> builder = mMessagesDao.queryBuilder();
                Object object = msg.obj;
                if (object instanceof Messages) {
                    Messages message = (Messages) object;
                    String messageId = message.getId();
                    String msgID = message.getMsgID();
                    builder.where(MessagesDao.Properties.MsgID.eq(msgID));
                    // Loads the whole chat newest first. The first row whose type
                    // IMManager.isCountableType accepts is the one the conversation preview comes
                    // from.
                    List<Messages> messages = builder.orderDesc(MessagesDao.Properties.Time).build().list();
                    if (!messages.isEmpty()) {
                        int targetIndex = -1;
                        for (int i = 0; i < messages.size(); i++) {
                            Messages historyMessage = messages.get(i);
                            if (IMManager.isCountableType(historyMessage.getMsgType())) {
                                targetIndex = i;
                                break;
                            }
                        }
                        // The preview changes only when the removed message is the newest
                        // countable one. It then comes from the next countable row, or becomes ""
                        // when none is left.
                        if (targetIndex >= 0 && messageId.equals(messages.get(targetIndex).getId())) {
                            messages.remove(targetIndex);
                            if (!messages.isEmpty()) {
                                targetIndex = -1;
                                for (int i = 0; i < messages.size(); i++) {
                                    Messages historyMessage = messages.get(i);
                                    if (IMManager.isCountableType(historyMessage.getMsgType())) {
                                        targetIndex = i;
                                        break;
                                    }
                                }
                                if (targetIndex == -1) {
                                    updateConversation(msgID, "");
                                } else {
                                    Messages messages1 = messages.get(targetIndex);
                                    Conversations conversations = IMManager.getInstance().constructConversation(messages1, true, null, null);
                                    updateConversation(msgID, conversations.getLastMsgContent());
                                }
                            } else {
                                updateConversation(msgID, "");
                            }
                        }
                    } else return false;

                    // The builder still carries the msgID condition, so the delete matches on both
                    // the chat and the row id.
                    builder.where(MessagesDao.Properties.Id.eq(messageId)).buildDelete().executeDeleteWithoutDetachingEntities();
                }
                break;

            case CLEAR_DB_CACHE:
                // Detaches every cached entity in this DAO's identity scope, so later queries read
                // fresh rows from the table.
                mMessagesDao.detachAll();
                break;
            case QUERY_VIDEO_MESSAGES:
                Object obj = msg.obj;
                if (obj != null) {
                    ResultCallback callback = (ResultCallback) obj;
                    Bundle data = msg.getData();
                    String originPath = data.getString(ORIGIN_PATH);
                    QueryBuilder<Messages> builder1 = mMessagesDao.queryBuilder();
                    // Considers the ten newest type 11 rows with src 1002 that share this origin
                    // path and have a local path. The first whose file still exists is returned,
                    // otherwise null.
                    builder1.where(MessagesDao.Properties.OriginPath.eq(originPath))
                            .where(MessagesDao.Properties.MsgType.eq(11))
                            .where(MessagesDao.Properties.Src.eq(1002))
                            .where(MessagesDao.Properties.Path.isNotNull())
                            .orderDesc(MessagesDao.Properties.Time);

                    List<Messages> messages = builder1.limit(10).list();
                    Messages exitMessage = null;

                    if (messages != null && !messages.isEmpty()) {
                        for (Messages message : messages) {

                            if (new File(message.getPath()).exists()) {
                                exitMessage = message;
                                break;
                            }
                        }
                    }

                    callback.onResult(exitMessage);
                }
                break;
        }
        return false;
    }

    /**
     * Takes a msgID String or a List of them; see CLEAR_MESSAGES for what other values do.
     */
    public void clearMessages(Object uid) {
        if (mDBHandler == null || uid == null) return;
        Message msg = mDBHandler.obtainMessage();
        msg.what = CLEAR_MESSAGES;
        msg.obj = uid;
        mDBHandler.sendMessage(msg);
    }

    /**
     * Queued like any other request, so the cache is cleared only after requests already waiting
     * on the handler.
     */
    public void clearDBCache() {
        if (mDBHandler != null) {
            mDBHandler.sendEmptyMessage(CLEAR_DB_CACHE);
        }
    }

    @Override
    public void closeHelper() {
        super.closeHelper();
        // Clearing the static instance makes the next getInstance call build a new helper.
        messagesDBHelper = null;
    }

    /**
     * Queues removal of a single row. The conversation preview is rebuilt first if this row was
     * the one it showed.
     */
    public void removeMsg(Messages message) {
        if (mDBHandler == null || message == null) return;
        Message msg = mDBHandler.obtainMessage();
        msg.what = REMOVE_SINGLE_MSG;
        msg.obj = message;
        mDBHandler.sendMessage(msg);
    }

    /**
     * Called from the LOAD_MESSAGES case with the chat id cut from msgID; uid here is that chat
     * id, which goes to listChat and constructMessageFromSocket. A second call while one is
     * running returns at once.
     */
    public void syncMessages(long uid, String msgID, long timestamp, boolean loadMore, ResultCallback<List<Messages>> callback) {
        DebugLogger.log(TAG, "syncMessages : " + isSyncing + "," + uid + ", " + msgID + ", " + timestamp + ", " + callback, new Object[0]);
        if (isSyncing)
            return;

        isSyncing = true;

        // Long.MAX_VALUE or a negative timestamp becomes the current time. The same value is used
        // for the request and for the reload afterwards.
        long finalTimestamp = timestamp == Long.MAX_VALUE || timestamp < 0 ? System.currentTimeMillis() : timestamp;
        HttpManager.getInstance().listChat(new HttpCallback() {
            @Override
            public void onSuccess(String extra, JSONObject data) {

                isSyncing = false;

                int code = data.optInt("code");
                JSONObject jsonData = data.optJSONObject("data");
                if (code == 0 && jsonData != null) {

                    List<Messages> list = new ArrayList<>();
                    JSONArray originList = jsonData.optJSONArray("messageList");
                    UserBean fromUser = JsonUtils.fromJson(jsonData.optString("fromUser"), UserBean.class);
                    ChatMessageBean[] chatMessageBeans = JsonUtils.fromJson(jsonData.optString("messageList"), ChatMessageBean[].class);

                    if (chatMessageBeans != null && fromUser != null) {
                        long uid1 = PrefsManager.getInstance().getUid2();
                        if (uid1 < 0) return;

                        String syncCancel = AppContext.getInstance().getResources().getString(R.string.str_im_call_sync_cancel);
                        String callCancel = AppContext.getInstance().getResources().getString(R.string.str_im_call_cancel);

                        // s counts every bean, including skipped ones, so s stays aligned with the
                        // index in the raw messageList array used for setRawData.
                        int s = -1;
                        for (ChatMessageBean chatMessageBean : chatMessageBeans) {
                            s++;

                            int type = chatMessageBean.getType();

                            // Type 6 beans whose show flag is false are dropped.
                            if (type == 6 && !chatMessageBean.isShow()) {
                                continue;
                            }

                            // A type 7 message from the current user whose text is the sync-cancel
                            // string is shown with the call-cancel string instead.
                            if (chatMessageBean.getFromUid() == uid1 && type == 7 && syncCancel.equals(chatMessageBean.getContent())) {
                                chatMessageBean.setContent(callCancel);
                            }

                            chatMessageBean.setFrom(fromUser);

                            // Beans without a messageId are not stored, since inserts use the
                            // messageId to find duplicates.
                            if (!TextUtils.isEmpty(chatMessageBean.getMessageId())) {
                                Messages message = IMManager.constructMessageFromSocket(uid, chatMessageBean);
                                if (message != null) {
                                    message.setRawData(originList.optString(s));
                                    list.add(message);
                                }
                            }
                        }

                        // insert in batches of at most 50 messages
                        while (!list.isEmpty()) {
                            int totalCount = list.size();
                            int splitLimit = 50;
                            int endIndex = Math.min(totalCount, splitLimit);
                            List<Messages> subList = list.subList(0, endIndex);
                            MessagesDBHelper.getInstance().insertMessage(subList);
                            list = list.subList(endIndex, totalCount);
                        }
                    }

                }

                // Runs after both success and an unusable response. The reload is queued behind
                // the inserts on the same handler, so it reads the synced rows, and because the
                // chat is already marked synced it does not sync again.
                loadMessages(msgID, finalTimestamp, loadMore, callback);

            }

            @Override
            public void onFailure(int statusCode, String message) {

                DebugLogger.log(TAG, "onFailure : " + statusCode + ", " + message);

                isSyncing = false;

                // On failure, the stored messages are still loaded, so the caller always gets a
                // result. The chat is marked unsynced after that load, so the next open fetches again.
                loadMessages(msgID, finalTimestamp, loadMore, callback);
                if (mDBHandler != null) mDBHandler.post(() -> PrefsManager.getInstance().removeSyncMessage(msgID));
            }

            @Override
            public void onStart() {

            }
        }, uid, finalTimestamp);

    }
}
