/*
 * Handles IM database upgrades by moving each listed table aside, recreating all tables from the
 * current DAOs, copying over the columns both layouts share, and dropping the moved copy. Fresh
 * installs still go through DaoMaster.OpenHelper.onCreate. The helpers check that a table exists
 * in sqlite_master and read column names from an empty query.
 */
package com.zenvora.yxapp.modules.im.database.MigrationHelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvora.yxapp.modules.im.database.greenDao.ConversationsDao;
import com.zenvora.yxapp.modules.im.database.greenDao.DaoMaster;
import com.zenvora.yxapp.modules.im.database.greenDao.MessagesDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the IM database and, on a schema upgrade, keeps the rows: each table is renamed to a
 * temporary one, the new tables are created, and the columns both versions share are copied back.
 */
public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Only these tables are carried across an upgrade; a table added to DaoMaster must also be
     * listed here to keep its rows.
     */
    private static final String[] TABLES = {ConversationsDao.TABLENAME, MessagesDao.TABLENAME};

    public MigrationOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // A table that does not exist yet is skipped, so an upgrade from a layout without it
            // just creates it empty.
            if (tableExists(db, table)) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
            }
        }
        // IF NOT EXISTS is on, so tables that were not renamed, such as ones missing from TABLES,
        // are left as they are.
        DaoMaster.createAllTables(db, true);
        for (String table : TABLES) {
            String temp = table + "_TEMP";
            // No temp table means nothing was renamed, so there are no rows to copy.
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> newColumns = columns(db, table);
            List<String> shared = new ArrayList<>();
            // For example, old columns ID, NAME, OLD and new columns ID, NAME, AVATAR give the
            // list "ID","NAME"; OLD is dropped along with the temp table.
            for (String column : columns(db, temp)) {
                if (newColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            // With no shared column there is nothing to insert, and the temp table is still
            // dropped.
            if (!shared.isEmpty()) {
                String list = android.text.TextUtils.join(",", shared);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // Counts entries in sqlite_master so a missing table gives false instead of an exception.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            for (String name : cursor.getColumnNames()) {
                names.add(name);
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
