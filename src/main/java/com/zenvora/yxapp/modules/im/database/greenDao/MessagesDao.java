/*
 * Maps Messages objects to rows of the MESSAGES table for greenDAO's AbstractDao, keyed by the
 * String id rather than a SQLite row id. Properties, createTable, both bindValues overloads and
 * both readEntity overloads all follow one column order: a property's ordinal is its column
 * position and its cursor offset, and one less than its bind index. Writes go from the entity
 * through bindValues into a statement, and reads go from a cursor through readEntity into a new or
 * existing Messages. Adding or moving a column means changing all five places together, since
 * nothing here checks that they agree.
 */
package com.zenvora.yxapp.modules.im.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvora.yxapp.modules.im.database.bean.Messages;

/**
 * DAO for table "MESSAGES" (greenDAO style), keyed by the String id.
 */
public class MessagesDao extends AbstractDao<Messages, String> {

    /**
     * DaoConfig reads this field to learn the table name, but the SQL strings in createTable and
     * dropTable spell the name again, so a rename has to change all three.
     */
    public static final String TABLENAME = "MESSAGES";

    /**
     * Properties of entity Messages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true as the fourth argument, which marks it as the primary key. The first
         * argument is the ordinal that fixes the column's position, so Id is column 0, cursor
         * offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MsgID = new Property(1, String.class, "msgID", false, "MSG_ID");
        /**
         * Properties of primitive type (long, int, double, boolean) map to NOT NULL columns in
         * createTable and are always bound, while String properties map to nullable TEXT columns.
         */
        public final static Property ChatId = new Property(2, long.class, "chatId", false, "CHAT_ID");
        public final static Property Src = new Property(3, int.class, "src", false, "SRC");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property TextContent = new Property(5, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property UserID = new Property(6, String.class, "userID", false, "USER_ID");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Gender = new Property(11, int.class, "gender", false, "GENDER");
        public final static Property MessageId = new Property(12, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property TimelineId = new Property(13, long.class, "timelineId", false, "TIMELINE_ID");
        public final static Property Content = new Property(14, String.class, "content", false, "CONTENT");
        public final static Property Pic = new Property(15, String.class, "pic", false, "PIC");
        public final static Property Key = new Property(16, String.class, "key", false, "KEY");
        public final static Property Url = new Property(17, String.class, "url", false, "URL");
        public final static Property Path = new Property(18, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(19, long.class, "duration", false, "DURATION");
        /**
         * Played is a boolean kept in an INTEGER column: bindValues writes 1 or 0 at bind index
         * 21, and readEntity reads offset 20 back as true for any non-zero value.
         */
        public final static Property Played = new Property(20, boolean.class, "played", false, "PLAYED");
        public final static Property ThumbUrl = new Property(21, String.class, "thumbUrl", false, "THUMB_URL");
        /**
         * ImageScale is the only REAL column, so it is written with bindDouble and read with
         * getDouble.
         */
        public final static Property ImageScale = new Property(22, double.class, "imageScale", false, "IMAGE_SCALE");
        public final static Property Title = new Property(23, String.class, "title", false, "TITLE");
        public final static Property Code = new Property(24, int.class, "code", false, "CODE");
        public final static Property RawData = new Property(25, String.class, "rawData", false, "RAW_DATA");
        public final static Property Extra = new Property(26, String.class, "extra", false, "EXTRA");
        public final static Property OriginPath = new Property(27, String.class, "originPath", false, "ORIGIN_PATH");
        /**
         * Progress is the last column, with ordinal 28 and bind index 29. A new column would take
         * ordinal 29, bind index 30 and offset + 29.
         */
        public final static Property Progress = new Property(28, int.class, "progress", false, "PROGRESS");
    }


    public MessagesDao(DaoConfig config) {
        super(config);
    }

    public MessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Because ID is TEXT PRIMARY KEY
        // NOT NULL, inserting an entity whose id is null (left unbound, so NULL) fails on the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGES\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgID
                "\"CHAT_ID\" INTEGER NOT NULL," + // 2: chatId
                "\"SRC\" INTEGER NOT NULL," + // 3: src
                "\"TIME\" INTEGER NOT NULL," + // 4: time
                "\"TEXT_CONTENT\" TEXT," + // 5: textContent
                "\"USER_ID\" TEXT," + // 6: userID
                "\"AVATAR\" TEXT," + // 7: avatar
                "\"NAME\" TEXT," + // 8: name
                "\"MSG_TYPE\" INTEGER NOT NULL," + // 9: msgType
                "\"STATUS\" INTEGER NOT NULL," + // 10: status
                "\"GENDER\" INTEGER NOT NULL," + // 11: gender
                "\"MESSAGE_ID\" TEXT," + // 12: messageId
                "\"TIMELINE_ID\" INTEGER NOT NULL," + // 13: timelineId
                "\"CONTENT\" TEXT," + // 14: content
                "\"PIC\" TEXT," + // 15: pic
                "\"KEY\" TEXT," + // 16: key
                "\"URL\" TEXT," + // 17: url
                "\"PATH\" TEXT," + // 18: path
                "\"DURATION\" INTEGER NOT NULL," + // 19: duration
                "\"PLAYED\" INTEGER NOT NULL," + // 20: played
                "\"THUMB_URL\" TEXT," + // 21: thumbUrl
                "\"IMAGE_SCALE\" REAL NOT NULL," + // 22: imageScale
                "\"TITLE\" TEXT," + // 23: title
                "\"CODE\" INTEGER NOT NULL," + // 24: code
                "\"RAW_DATA\" TEXT," + // 25: rawData
                "\"EXTRA\" TEXT," + // 26: extra
                "\"ORIGIN_PATH\" TEXT," + // 27: originPath
                "\"PROGRESS\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail; when it
        // is true, the drop becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Messages entity) {
        // Statements are reused from row to row, so clearing first turns every slot that is
        // skipped below into NULL. Without it, a null String field would silently keep the
        // previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the property ordinal: id is ordinal 0 and
            // goes to index 1, msgID is ordinal 1 and goes to index 2, and so on up to progress at
            // 29.
            stmt.bindString(1, id);
        }

        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(2, msgID);
        }
        // Primitive fields are bound without a null check, which matches their NOT NULL columns.
        // int values such as src widen to long for bindLong.
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getSrc());
        stmt.bindLong(5, entity.getTime());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(6, textContent);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(7, userID);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
        stmt.bindLong(10, entity.getMsgType());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getGender());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(13, messageId);
        }
        stmt.bindLong(14, entity.getTimelineId());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(17, key);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(18, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
        stmt.bindLong(20, entity.getDuration());
        // SQLite has no boolean type, so played is stored as 1L or 0L, and readEntity turns it
        // back with != 0.
        stmt.bindLong(21, entity.getPlayed() ? 1L: 0L);

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(22, thumbUrl);
        }
        // imageScale is the only value bound with bindDouble, which matches its REAL column.
        stmt.bindDouble(23, entity.getImageScale());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(24, title);
        }
        stmt.bindLong(25, entity.getCode());

        String rawData = entity.getRawData();
        if (rawData != null) {
            stmt.bindString(26, rawData);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(27, extra);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(28, originPath);
        }
        // progress fills slot 29, the last column. Any column added to the table needs a matching
        // bind at index 30 in both overloads.
        stmt.bindLong(29, entity.getProgress());
    }

    /**
     * This overload binds exactly as the Database overload above does, but for Android's own
     * SQLiteStatement. The two must stay identical, or rows written through one path would differ
     * from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Messages entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(2, msgID);
        }
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getSrc());
        stmt.bindLong(5, entity.getTime());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(6, textContent);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(7, userID);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
        stmt.bindLong(10, entity.getMsgType());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getGender());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(13, messageId);
        }
        stmt.bindLong(14, entity.getTimelineId());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(17, key);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(18, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
        stmt.bindLong(20, entity.getDuration());
        stmt.bindLong(21, entity.getPlayed() ? 1L: 0L);

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(22, thumbUrl);
        }
        stmt.bindDouble(23, entity.getImageScale());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(24, title);
        }
        stmt.bindLong(25, entity.getCode());

        String rawData = entity.getRawData();
        if (rawData != null) {
            stmt.bindString(26, rawData);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(27, extra);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(28, originPath);
        }
        stmt.bindLong(29, entity.getProgress());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary-key column, returning null for a NULL cell. offset is where this
        // entity's columns begin in the cursor row, which is 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Messages readEntity(Cursor cursor, int offset) {
        // Builds a new Messages through its all-columns constructor, whose parameter order must
        // match the column order. TEXT columns are checked with isNull so NULL cells come back as
        // null; primitive columns are read directly because createTable declares them NOT NULL.
        Messages entity = new Messages( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgID
            cursor.getLong(offset + 2), // chatId
            cursor.getInt(offset + 3), // src
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // textContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.getInt(offset + 9), // msgType
            cursor.getInt(offset + 10), // status
            cursor.getInt(offset + 11), // gender
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // messageId
            cursor.getLong(offset + 13), // timelineId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // content
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pic
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // key
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // url
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // path
            cursor.getLong(offset + 19), // duration
            cursor.getShort(offset + 20) != 0, // played
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // thumbUrl
            cursor.getDouble(offset + 22), // imageScale
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // title
            cursor.getInt(offset + 24), // code
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // rawData
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extra
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // originPath
            cursor.getInt(offset + 28) // progress
        );
        return entity;
    }

    /**
     * Refills an existing instance through its setters, in the same column order and with the same
     * null handling as the constructor version, so a held object can be reloaded from a row
     * without being replaced.
     */
    @Override
    public void readEntity(Cursor cursor, Messages entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatId(cursor.getLong(offset + 2));
        entity.setSrc(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setTextContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setGender(cursor.getInt(offset + 11));
        entity.setMessageId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimelineId(cursor.getLong(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setKey(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDuration(cursor.getLong(offset + 19));
        // getShort(...) != 0 turns the stored 1 or 0 back into the boolean, and any non-zero value
        // reads as true.
        entity.setPlayed(cursor.getShort(offset + 20) != 0);
        entity.setThumbUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setImageScale(cursor.getDouble(offset + 22));
        entity.setTitle(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCode(cursor.getInt(offset + 24));
        entity.setRawData(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtra(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOriginPath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setProgress(cursor.getInt(offset + 28));
     }

    /**
     * An insert produces a SQLite row id, but the key here is the String id already on the entity,
     * so the id is returned unchanged and rowId is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(Messages entity, long rowId) {
        return entity.getId();
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(Messages entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId on the entity directly, so entity must not be null. An
     * entity whose id is null counts as having no key.
     */
    @Override
    public boolean hasKey(Messages entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true: Messages has a setter for every column, which the three-argument readEntity
     * relies on to update an instance in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
