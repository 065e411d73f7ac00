/*
 * Keeps the local table of chat conversations for the signed-in user, queuing every read and write
 * as a Message on the worker thread inherited from BaseDBHelper. Public methods pack their
 * arguments into the message's what, obj, arg1 and Bundle. handDB unpacks them, runs greenDAO
 * queries and passes results to ResultCallback objects on that thread. Loading may first pull the
 * list from the server through syncConversation, which feeds each result back in as a sync update
 * and then queues the load again. The compiled queries and the isSyncing flag are state shared
 * across these requests.
 */
package com.zenvora.yxapp.modules.im.database.DBHelp;

import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ConversationBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.database.greenDao.ConversationsDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public class ConversationsDBHelper extends BaseDBHelper {
    /**
     * Shared instance; closeHelper clears it.
     */
    private static volatile ConversationsDBHelper chatsDBHelper;
    private final static int LOAD_CONVERSATIONS = 1002;
    private final static int DELETE_CONVERSATION = 1004;
    private final static int UPDATE_CONVERSATION = 1009;
    private final static int UPDATE_RELEATION = 1006;
    private final static int GET_CONVERSATION = 1008;
    private final static int UPDATE_UNREAD = 1007;
    private final static int UPDATE_CONVERSATION_NAME_AVTAR = 1010;
    private final static int GROUP_DISMISS = 1011;
    private final static int GET_UNREADS = 1001;
    /**
     * TOP_FLAG and SYNC_FLAG travel in arg1 of UPDATE_CONVERSATION and choose how the unread count
     * and pin state are merged; any other value, including the default 0, adds the unread counts.
     */
    public static final int TOP_FLAG = 678;
    private static final int SYNC_FLAG = 679;

    private ConversationsDao mConversationsDao;
    /**
     * Compiled queries are built on first use and then reused by rebinding parameter 0. idQuery is
     * shared by getConversationByID, UPDATE_CONVERSATION and UPDATE_CONVERSATION_NAME_AVTAR, all
     * of which run from handDB.
     */
    private Query<Conversations> strangerQuery, unReadQuery, idQuery;
    private final static String KEY_ID = "keyID";
    /**
     * Set while a server fetch is in flight; volatile because the HTTP callback, which may run on
     * another thread, clears it while the worker thread reads it.
     */
    private volatile boolean isSyncing = false;


    public static ConversationsDBHelper getInstance() {
        if (chatsDBHelper == null) {
            synchronized (ConversationsDBHelper.class) {
                if (chatsDBHelper == null) {
                    chatsDBHelper = new ConversationsDBHelper();
                }
            }
        }
        return chatsDBHelper;
    }

    /**
     * Binds the DAO lazily because the session exists only after DBManager finishes opening; while
     * it is still null, mConversationsDao stays null and handDB drops the request.
     */
    private void initConversationsDao() {
        if (mConversationsDao == null) {
            if (daoSession == null) {
                daoSession = DBManager.getInstance().getDaoSession();
            }
            if (daoSession != null) {
                mConversationsDao = daoSession.getConversationsDao();
            }
        }
    }

    /**
     * Returns null for an empty id without querying; otherwise it rebinds idQuery to the new id
     * and returns the single match or null. Needs mConversationsDao to be set, which handDB
     * ensures before calling it.
     */
    private Conversations getConversationByID(String keyID) {
        LogUtils.log(TAG, "keyID = " + keyID + " idQuery = " + idQuery);
        if (TextUtils.isEmpty(keyID)) {
            return null;
        }
        if (idQuery == null) {
            QueryBuilder<Conversations> qb = mConversationsDao.queryBuilder();
            qb.where(ConversationsDao.Properties.Id.eq(keyID));
            idQuery = qb.build();
        } else {
            idQuery.setParameter(0, keyID);
        }
        return idQuery.unique();
    }

    @Override
    public boolean handDB(Message msg) {
        LogUtils.log(TAG, "handDB TYPE = " + msg.what);
        initConversationsDao();
        if (mConversationsDao == null) {
            return true;
        }
        try {
            switch (msg.what) {
                // 获取会话列表
                case LOAD_CONVERSATIONS:
                    // A load that arrives while a sync is running is dropped without calling its
                    // callback; the sync queues its own load when it finishes.
                    if (msg.obj != null && !isSyncing) {
                        ResultCallback<List<Conversations>> callback = (ResultCallback<List<Conversations>>) msg.obj;
                        String userID =
                                msg.getData().getString("userID");
                        // When a server sync is due, it is marked in the preferences and the load
                        // is handed to syncConversation, which reloads afterwards.
                        if (PrefsManager.getInstance().needsConversationSync()) {
                            PrefsManager.getInstance().addSyncConversation();

                            syncConversation(userID, callback);
                            return true;
                        }
                        if (strangerQuery != null) {
                            strangerQuery.setParameter(0, userID);
                        } else {
                            QueryBuilder<Conversations> queryBuilder =
                                    mConversationsDao.queryBuilder();
                            // Pinned conversations come first, then the newest last message.
                            queryBuilder.where(ConversationsDao.Properties.UserID.eq(userID))
                                    .orderDesc(ConversationsDao.Properties.Top,
                                            ConversationsDao.Properties.LastTimestamp);
                            strangerQuery = queryBuilder.build();
                        }
                        callback.onResult(strangerQuery.list());
                    }
                    break;
                // 获取有未读消息的会话
                case GET_UNREADS:
                    if (msg.obj != null) {
                        ResultCallback<List<Conversations>> callback =
                                (ResultCallback<List<Conversations>>) msg.obj;
                        String userID =
                                msg.getData().getString("userID");
                        if (unReadQuery != null) {
                            unReadQuery.setParameter(0, userID);
                        } else {
                            QueryBuilder<Conversations> queryBuilder =
                                    mConversationsDao.queryBuilder();
                            // Only this user's conversations whose unread count is above zero.
                            queryBuilder.where(ConversationsDao.Properties.UserID.eq(userID))
                                    .where(ConversationsDao.Properties.UnRead.gt(0));
                            unReadQuery = queryBuilder.build();
                        }
                        callback.onResult(unReadQuery.list());
                    }
                    break;
                // 删除会话
                case DELETE_CONVERSATION:
                    // Takes three input forms. A Conversations entity is deleted directly, and a
                    // non-empty List of ids or a single String id becomes a delete query. Anything
                    // else, including an empty list, leaves the table unchanged.
                    if (msg.obj instanceof Conversations) {
                        mConversationsDao.delete((Conversations) msg.obj);
                    } else {
                        QueryBuilder<Conversations> queryBuilder =
                                mConversationsDao.queryBuilder();
                        if (msg.obj instanceof List && ((List) msg.obj).size() > 0) {
                            List<?> conversationList = (List<?>) msg.obj;
                            LogUtils.log(TAG,
                                    "DELETE_CONVERSATION size =  " + conversationList.size());
                            if (conversationList.size() == 1) {
                                queryBuilder.where(
                                        ConversationsDao.Properties.Id.eq(conversationList.get(0)));
                            } else if (conversationList.size() == 2) {
                                // QueryBuilder.or takes two conditions plus a varargs array, so
                                // ids 0 and 1 fill the fixed slots and the rest go in the array;
                                // for four ids the array holds ids 2 and 3.
                                queryBuilder.where(queryBuilder.or(
                                        ConversationsDao.Properties.Id.eq(conversationList.get(0)),
                                        ConversationsDao.Properties.Id.eq(conversationList.get(1))));
                            } else {
                                WhereCondition[] whereConditions =
                                        new WhereCondition[conversationList.size() - 2];
                                for (int i = 0; i < conversationList.size() - 2; i++) {
                                    whereConditions[i] = ConversationsDao.Properties.Id
                                            .eq(conversationList.get(i + 2));
                                }
                                queryBuilder.where(queryBuilder.or(
                                        ConversationsDao.Properties.Id.eq(conversationList.get(0)),
                                        ConversationsDao.Properties.Id.eq(conversationList.get(1)),
                                        whereConditions));
                            }
                        } else if (msg.obj instanceof String) {
                            queryBuilder
                                    .where(ConversationsDao.Properties.Id.eq((String) msg.obj));
                        } else {
                            break;
                        }
                        // Deletes in SQL and leaves any matching entities already cached in the
                        // session attached.
                        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                    break;
                // 更新会话未读数
                case UPDATE_UNREAD:
                    // Sets the unread count to arg1 outright instead of adding to it; an unknown
                    // id changes nothing.
                    Conversations conversations = getConversationByID((String) msg.obj);
                    if (conversations != null) {
                        conversations.setUnRead(msg.arg1);
                        mConversationsDao.update(conversations);
                    }
                    break;
                case UPDATE_CONVERSATION:
                    // getData returns an empty Bundle when none was set, so a request sent without
                    // a conversation is rejected by the null test below.
                    if (msg.getData() != null) {
                        // obj is null for requests from the status overload, which sets no
                        // callback.
                        ResultCallback<Conversations> callback =
                                (ResultCallback<Conversations>) msg.obj;
                        int status = msg.arg1;
                        Bundle bundle = msg.getData();
                        Conversations fansMessage =
                                bundle.getParcelable("data");
                        if (fansMessage == null
                                || TextUtils.isEmpty(fansMessage.getId())) {
                            return false;
                        }
                        Messages message =
                                bundle.getParcelable("message");
                        String keyID = fansMessage.getId();
                        if (idQuery == null) {
                            QueryBuilder<Conversations> queryBuilder =
                                    mConversationsDao.queryBuilder();
                            queryBuilder.where(ConversationsDao.Properties.Id.eq(keyID));
                            idQuery = queryBuilder.build();
                        } else {
                            idQuery.setParameter(0, keyID);
                        }
                        Conversations uniqueConversation = idQuery.unique();
                        // No stored row: the incoming conversation is inserted as it is, unless
                        // its message has type 2 and source 1002, which creates no conversation.
                        if (uniqueConversation == null) {
                            if (message != null
                                    && message.getMsgType() == 2
                                    && message.getSrc() == 1002) {
                                return false;
                            }
                            try {
                                mConversationsDao.insertOrReplace(fansMessage);
                            } catch (SQLiteFullException e) {
                                ToastUtils.show(AppContext.getInstance().getResContext()
                                        .getString(R.string.error_disk_space_not_enough));
                            }
                            uniqueConversation = fansMessage;
                        } else {
                            // Merge into the stored row: the timestamp only moves forward, and the
                            // preview text changes only with a newer, non-empty one. For example,
                            // stored 100 and incoming 90 keeps 100 and the old text.
                            if (fansMessage.getLastTimestamp() > uniqueConversation.getLastTimestamp()) {
                                uniqueConversation.setLastTimestamp(fansMessage.getLastTimestamp());
                                if (!TextUtils.isEmpty(fansMessage.getLastMsgContent())) {
                                    uniqueConversation.setLastMsgContent(fansMessage.getLastMsgContent());
                                }
                            }
                            // Name and avatar are replaced only by a non-empty, different value.
                            if (!TextUtils.isEmpty(fansMessage.getAvatar())
                                    && !fansMessage.getAvatar()
                                    .equals(uniqueConversation.getAvatar())) {
                                uniqueConversation.setAvatar(fansMessage.getAvatar());
                            }
                            if (!TextUtils.isEmpty(fansMessage.getName())
                                    && !fansMessage.getName()
                                    .equals(uniqueConversation.getName())) {
                                uniqueConversation.setName(fansMessage.getName());
                            }

                            // 更新预览消息类型
                            uniqueConversation.setMessageType(
                                    fansMessage.getMessageType());

                            // 更新打招呼消息是否是外部收到
                            if (!uniqueConversation.isOutside()){
                                // Once true, the outside flag stays true; a later false update
                                // cannot clear it.
                                uniqueConversation.setIsOutside(fansMessage.isOutside());
                            }

                            // 更新预览消息Text类型
                            String defaultHi = AppContext.getInstance().getAppContext()
                                    .getString(R.string.str_message_hi_tip);
                            // A text equal to the default greeting tip does not overwrite the
                            // stored text. Any other text replaces it, and it also replaces the
                            // preview when the preview is the not-supported hint.
                            if (!defaultHi.equals(fansMessage.getTextContent())) {
                                uniqueConversation.setTextContent(
                                        fansMessage.getTextContent());

                                if (!TextUtils.isEmpty(fansMessage.getTextContent())
                                        && AppContext.getInstance().getAppContext()
                                        .getString(R.string.str_chat_msg_not_support_hint)
                                        .equals(uniqueConversation.getLastMsgContent())) {
                                    uniqueConversation.setLastMsgContent(fansMessage.getTextContent());
                                }
                            }
                            // TOP_FLAG updates, used for pin changes, copy the pin state and keep
                            // the unread count; SYNC_FLAG updates take the server's total;
                            // others add the incoming count. For example, 3 stored plus 1 incoming
                            // gives 4.
                            if (status == SYNC_FLAG) {
                                uniqueConversation.setUnRead(fansMessage.getUnRead());
                            } else if (status != TOP_FLAG) {
                                uniqueConversation.setUnRead(uniqueConversation.getUnRead()
                                        + fansMessage.getUnRead());
                            } else {
                                uniqueConversation.setTop(fansMessage.getTop());
                            }

                            mConversationsDao.update(uniqueConversation);
                        }
                        // The callback gets the merged stored row or the newly inserted one, so
                        // callers see the values as saved.
                        if (callback != null) {
                            callback.onResult(uniqueConversation);
                        }
                    }
                    break;
                // 获取会话
                case GET_CONVERSATION:
                    // An empty or missing id gives the callback null.
                    if (msg.obj != null) {
                        ((ResultCallback<Conversations>) msg.obj)
                                .onResult(getConversationByID(msg.getData().getString(KEY_ID)));
                    }
                    break;
                case UPDATE_CONVERSATION_NAME_AVTAR:
                    // name and avatar are left out of the Bundle when empty, so getString gives
                    // null and that field is kept.
                    Bundle bundle = msg.getData();
                    String keyID = bundle.getString(KEY_ID);
                    String name = bundle.getString("name");
                    String avatar = bundle.getString("avatar");
                    if (idQuery == null) {
                        QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                        queryBuilder.where(ConversationsDao.Properties.Id.eq(keyID));
                        idQuery = queryBuilder.build();
                    } else {
                        idQuery.setParameter(0, keyID);
                    }
                    Conversations conversation = idQuery.unique();
                    if (conversation != null) {
                        boolean upDate = false;
                        if (avatar != null && !avatar.equals(conversation.getAvatar())) {
                            conversation.setAvatar(avatar);
                            upDate = true;
                        }
                        if (name != null && !name.equals(conversation.getName())) {
                            conversation.setName(name);
                            upDate = true;
                        }
                        // Writes only when a value actually changed.
                        if (upDate) {
                            mConversationsDao.update(conversation);
                        }
                    }
                    break;
            }
        } catch (Throwable t) {
            // Any error inside a request is logged and swallowed; a request that fails before its
            // callback runs gets no result.
            LogUtils.logError(TAG, "Conversation DB Error", t);
        }
        return false;
    }

    /**
     * Queues an absolute unread count for one conversation; an empty id is ignored here without
     * sending.
     */
    public void updateUnread(String keyID, int unReadCount) {
        if (mDBHandler != null && !TextUtils.isEmpty(keyID)) {
            Message msg = mDBHandler.obtainMessage();
            msg.what = UPDATE_UNREAD;
            msg.obj = keyID;
            msg.arg1 = unReadCount;
            mDBHandler.sendMessage(msg);
        }
    }

    /**
     * The callback receives a List<Conversations>. T is unchecked, so a callback of another type
     * fails with a ClassCastException only when handDB calls it, and handDB logs that error.
     */
    public <T> void getUnreadCounts(String userID, ResultCallback<T> result) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        LogUtils.log(TAG, "loadConversations userID =  " + userID);
        if (mDBHandler != null && result != null) {
            Message message = mDBHandler.obtainMessage(GET_UNREADS);
            Bundle bundle = new Bundle();
            bundle.putString("userID", userID);
            message.setData(bundle);
            message.obj = result;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * obj may be a Conversations, a List of ids or a String id, as handled by DELETE_CONVERSATION.
     */
    public void deleteConversation(Object obj) {
        if (mDBHandler != null) {
            Message message = mDBHandler.obtainMessage();
            message.what = DELETE_CONVERSATION;
            message.obj = obj;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * Fetches the conversation list from the server one fetch at a time: a call while isSyncing is
     * set returns at once. Either outcome clears the flag and queues loadConversations again with
     * the same callback, so the caller still gets the local list when the fetch fails.
     */
    private void syncConversation(final String userID,
                                  final ResultCallback<List<Conversations>> callback) {
        DebugLogger.log(TAG, "syncConversation : " + isSyncing + "," + userID + "," + callback);
        if (isSyncing) {
            return;
        }
        isSyncing = true;
        DebugLogger.log(TAG, "syncConversation : " + userID);
        HttpManager.getInstance().fetchConversations(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String message, JSONObject response) {
                isSyncing = false;
                // Only code 0 is imported; any other code goes straight to the reload, which reads
                // the local table.
                if (response.optInt("code") == 0) {
                    ConversationBean[] conversationBeans;
                    String data = response.optString("data");
                    conversationBeans = JsonUtils.fromJson(data, ConversationBean[].class);
                    String keyID;
                    if (conversationBeans != null) {
                        long ownerId = PrefsManager.getInstance().getUid2();
                        if (ownerId < 0) {
                            return;
                        }
                        for (ConversationBean bean : conversationBeans) {
                            Conversations conversation = new Conversations();
                            UserBean userBean = bean.getUser();
                            long uid = -1;
                            String name = null;
                            String avatar = null;
                            int gender = 0;
                            if (userBean != null) {
                                uid = userBean.getUid();
                                gender = userBean.getGender();
                                name = userBean.getDisplayName();
                                avatar = userBean.getAvatar();
                            }
                            // Entries with no user, or with a negative uid, are skipped.
                            if (uid < 0) {
                                continue;
                            }
                            // The row id is the owner id followed by the peer uid as text; owner
                            // 12 and uid 345 give "12345".
                            keyID = ownerId + "" + uid;
                            conversation.setId(keyID);
                            conversation.setUnRead(bean.getUnreadCount());
                            conversation.setChatId(uid);
                            conversation.setUserID("" + ownerId);
                            conversation.setGender(gender);
                            conversation.setLastMsgContent(bean.getContent());
                            conversation.setLastTimestamp(bean.getTimestamp());
                            conversation.setName(name);
                            conversation.setAvatar(avatar);
                            conversation.setTop(bean.isTop());
                            conversation.setTextContent(bean.getContent());
                            conversation.setMessageType(bean.getMessageType());
                            // A message type of 3 sets isOutside on the new row.
                            if (bean.getMessageType() == 3){
                                conversation.setIsOutside(true);
                            }
                            // Each entry is queued as a SYNC_FLAG update, so an existing row takes
                            // the server's unread count instead of adding to it, and a missing row
                            // is inserted.
                            ConversationsDBHelper.getInstance().updateConversation(conversation, SYNC_FLAG);
                        }
                    }
                }
                // This load is sent after every sync update above and after isSyncing is cleared,
                // so LOAD_CONVERSATIONS does not drop it as a load during sync.
                ConversationsDBHelper.this.loadConversations(userID, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                DebugLogger.log(TAG, "onFailure : " + code + ", " + message);
                isSyncing = false;
                ConversationsDBHelper.this.loadConversations(userID, callback);
            }
        });
    }

    public void getConversation(String messageKeyID, ResultCallback<Conversations> resultCallback) {
        if (mDBHandler != null) {
            Message msg = mDBHandler.obtainMessage(GET_CONVERSATION);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID, messageKeyID);
            msg.setData(bundle);
            msg.obj = resultCallback;
            mDBHandler.sendMessage(msg);
        }
    }

    /**
     * The callback receives a List<Conversations>, possibly only after a server sync.
     */
    public <T> void loadConversations(String userID, ResultCallback<T> result) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        LogUtils.log(TAG, "loadConversations userID =  " + userID);
        if (mDBHandler != null && result != null) {
            Message message = mDBHandler.obtainMessage(LOAD_CONVERSATIONS);
            Bundle bundle = new Bundle();
            bundle.putString("userID", userID);
            message.setData(bundle);
            message.obj = result;
            mDBHandler.sendMessage(message);
        }
    }

    @Override
    public void closeHelper() {
        // Stops the worker thread first, then clears the singleton so the next getInstance builds
        // a fresh helper with a new thread.
        super.closeHelper();
        chatsDBHelper = null;
    }

    public void updateConversationWithMessage(Conversations fansMessage, Messages message) {
        updateConversation(fansMessage, message, null);
    }

    public void updateConversation(Conversations fansMessage) {
        updateConversation(fansMessage, null, null);
    }

    public void updateConversation(Conversations fansMessage,
                                   ResultCallback<Conversations> callback) {
        updateConversation(fansMessage, null, callback);
    }

    /**
     * A null conversation still sends a message, which handDB rejects. messages is attached only
     * to decide whether a missing conversation may be created.
     */
    public void updateConversation(Conversations fansMessage, Messages messages,
                                   ResultCallback<Conversations> callback) {
        if (mDBHandler != null) {
            Message message = mDBHandler.obtainMessage();
            message.what = UPDATE_CONVERSATION;
            if (fansMessage != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", fansMessage);
                if (messages != null) {
                    bundle.putParcelable("message", messages);
                }
                message.setData(bundle);
            }
            message.obj = callback;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * Sends no callback, and status goes into arg1 only when there is a conversation.
     */
    public void updateConversation(Conversations fansMessage, int status) {
        if (mDBHandler != null) {
            Message message = mDBHandler.obtainMessage();
            message.what = UPDATE_CONVERSATION;
            if (fansMessage != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", fansMessage);
                message.setData(bundle);
                message.arg1 = status;
            }
            mDBHandler.sendMessage(message);
        }
    }

    public void updateNameAndAvatar(String keyID, String name, String avatar) {
        // Needs an id and at least one non-empty value; empty values are left out of the Bundle so
        // handDB keeps the stored ones.
        if (mDBHandler != null && !TextUtils.isEmpty(keyID) && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(avatar))) {
            Message message = mDBHandler.obtainMessage();
            message.what = UPDATE_CONVERSATION_NAME_AVTAR;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID, keyID);
            if (!TextUtils.isEmpty(name)) {
                bundle.putString("name", name);
            }
            if (!TextUtils.isEmpty(avatar)) {
                bundle.putString("avatar", avatar);
            }
            message.setData(bundle);
            mDBHandler.sendMessage(message);
        }
    }
}
