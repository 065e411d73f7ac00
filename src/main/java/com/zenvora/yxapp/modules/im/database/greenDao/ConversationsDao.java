/*
 * Maps Conversations entities to the CONVERSATIONS table for greenDAO. Each Property ordinal is
 * the column's position in the table and its cursor offset; the statement bind index is that
 * ordinal plus one. createTable, both bindValues methods and both readEntity methods must keep
 * that one order. The String ID column is the primary key, so rows are found by id and not by
 * SQLite rowid.
 */
package com.zenvora.yxapp.modules.im.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvora.yxapp.modules.im.database.bean.Conversations;

/**
 * DAO for table "CONVERSATIONS" (greenDAO style), keyed by the String id.
 */
public class ConversationsDao extends AbstractDao<Conversations, String> {

    /**
     * Read by MigrationOpenHelper to find this table when it upgrades the database.
     */
    public static final String TABLENAME = "CONVERSATIONS";

    /**
     * Properties of entity Conversations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key (true); the DAO's key type is this String id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserID = new Property(1, String.class, "userID", false, "USER_ID");
        public final static Property ChatId = new Property(2, long.class, "chatId", false, "CHAT_ID");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property UnRead = new Property(5, int.class, "unRead", false, "UN_READ");
        public final static Property LastTimestamp = new Property(6, long.class, "lastTimestamp", false, "LAST_TIMESTAMP");
        public final static Property LastMsgContent = new Property(7, String.class, "lastMsgContent", false, "LAST_MSG_CONTENT");
        public final static Property Gender = new Property(8, int.class, "gender", false, "GENDER");
        /**
         * A boolean stored in an INTEGER column as 1 or 0, the same as IsOutside.
         */
        public final static Property Top = new Property(9, boolean.class, "top", false, "TOP");
        public final static Property MessageType = new Property(10, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property TextContent = new Property(11, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property IsOutside = new Property(12, boolean.class, "isOutside", false, "IS_OUTSIDE");
    }


    /**
     * Builds a DAO with no session; DaoSession uses the two-argument form.
     */
    public ConversationsDao(DaoConfig config) {
        super(config);
    }

    public ConversationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as is, which MigrationOpenHelper relies on
        // after renaming the old tables.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields are NOT NULL and String fields allow NULL, matching the null checks in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATIONS\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userID
                "\"CHAT_ID\" INTEGER NOT NULL," + // 2: chatId
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"NAME\" TEXT," + // 4: name
                "\"UN_READ\" INTEGER NOT NULL," + // 5: unRead
                "\"LAST_TIMESTAMP\" INTEGER NOT NULL," + // 6: lastTimestamp
                "\"LAST_MSG_CONTENT\" TEXT," + // 7: lastMsgContent
                "\"GENDER\" INTEGER NOT NULL," + // 8: gender
                "\"TOP\" INTEGER NOT NULL," + // 9: top
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," + // 10: messageType
                "\"TEXT_CONTENT\" TEXT," + // 11: textContent
                "\"IS_OUTSIDE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversations entity) {
        // Null strings are skipped rather than bound. Clearing first makes those slots bind as
        // NULL instead of keeping the previous entity's values on a reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        // Primitive fields are always bound, so their NOT NULL columns always get a value.
        stmt.bindLong(3, entity.getChatId());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getUnRead());
        stmt.bindLong(7, entity.getLastTimestamp());

        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(8, lastMsgContent);
        }
        stmt.bindLong(9, entity.getGender());
        // Stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getMessageType());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(12, textContent);
        }
        stmt.bindLong(13, entity.getIsOutside() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversations entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        stmt.bindLong(3, entity.getChatId());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getUnRead());
        stmt.bindLong(7, entity.getLastTimestamp());

        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(8, lastMsgContent);
        }
        stmt.bindLong(9, entity.getGender());
        stmt.bindLong(10, entity.getTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getMessageType());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(12, textContent);
        }
        stmt.bindLong(13, entity.getIsOutside() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id column, at the given offset, so the key can be read from a joined row
        // without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Conversations readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. At offset 0 the columns are 0 to 12;
        // with a nonzero offset, as in a joined row, they start that many columns later.
        Conversations entity = new Conversations( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
            cursor.getLong(offset + 2), // chatId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // unRead
            cursor.getLong(offset + 6), // lastTimestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMsgContent
            cursor.getInt(offset + 8), // gender
            cursor.getShort(offset + 9) != 0, // top
            cursor.getInt(offset + 10), // messageType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // textContent
            cursor.getShort(offset + 12) != 0 // isOutside
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversations entity, int offset) {
        // Fills an existing entity in place, such as one already held in the identity scope,
        // instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatId(cursor.getLong(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnRead(cursor.getInt(offset + 5));
        entity.setLastTimestamp(cursor.getLong(offset + 6));
        entity.setLastMsgContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.getInt(offset + 8));
        entity.setTop(cursor.getShort(offset + 9) != 0);
        entity.setMessageType(cursor.getInt(offset + 10));
        entity.setTextContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsOutside(cursor.getShort(offset + 12) != 0);
     }

    @Override
    protected final String updateKeyAfterInsert(Conversations entity, long rowId) {
        // The key is the String id the entity already carries, so the SQLite rowid from the insert
        // is not used.
        return entity.getId();
    }

    @Override
    public String getKey(Conversations entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversations entity) {
        // Unlike getKey, this needs a non-null entity; a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update on an entity and refresh it from a cursor.
        return true;
    }

}
