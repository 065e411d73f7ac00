/*
 * Builds one DAO per entity from the master's configs and makes them reachable through getters. It
 * also registers each DAO under its entity class for the session's generic entity calls. Each
 * session has its own identity scopes, which clear empties.
 */
package com.zenvora.yxapp.modules.im.database.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;

/**
 * Session of the IM database: one DAO per entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationsDaoConfig;
    private final DaoConfig messagesDaoConfig;

    private final ConversationsDao conversationsDao;
    private final MessagesDao messagesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master's config is cloned so each session gets its own identity scope. Sessions
        // don't share cached entities, and the master's map stays as it was.
        conversationsDaoConfig = daoConfigMap.get(ConversationsDao.class).clone();
        // Sets up the scope type passed in, such as Session, on the cloned config only.
        conversationsDaoConfig.initIdentityScope(type);

        messagesDaoConfig = daoConfigMap.get(MessagesDao.class).clone();
        messagesDaoConfig.initIdentityScope(type);

        // Both DAOs get this session, which lets entities and queries reach back to it.
        conversationsDao = new ConversationsDao(conversationsDaoConfig, this);
        messagesDao = new MessagesDao(messagesDaoConfig, this);

        // Maps each entity class to its DAO so calls that take an entity find the right DAO.
        registerDao(Conversations.class, conversationsDao);
        registerDao(Messages.class, messagesDao);
    }

    /** Empties the identity scopes (entity caches) of both DAOs. */
    public void clear() {
        // Later reads build fresh entity objects from the database instead of returning cached
        // ones.
        conversationsDaoConfig.clearIdentityScope();
        messagesDaoConfig.clearIdentityScope();
    }

    public ConversationsDao getConversationsDao() {
        return conversationsDao;
    }

    public MessagesDao getMessagesDao() {
        return messagesDao;
    }
}
