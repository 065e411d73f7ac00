/*
 * Owns the app's single greenDAO database. initDB opens it once on a new background thread, builds
 * the DaoMaster and DaoSession, and then tells every registered listener it is ready. dbStatus
 * moves from idle to opening to open, and isOpened lets callers such as the database helpers hold
 * off their work until then. getDaoSession hands out the shared session, which is null before the
 * open completes, and clearDBCache empties its entity cache.
 */
package com.zenvora.yxapp.modules.im.database;

import android.database.sqlite.SQLiteException;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.im.database.MigrationHelp.MigrationOpenHelper;
import com.zenvora.yxapp.modules.im.database.greenDao.DaoMaster;
import com.zenvora.yxapp.modules.im.database.greenDao.DaoSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public final class DBManager {
    private static final String   TAG                   = "DBManager";
    private static volatile DBManager   mDBManager;
    private static int      DB_IDLE             = -1;
    private static int      DB_OPENING          = 1;
    private static int      DB_OPEN_SUCCESS     = 2;
    private static String DB_NAME = "youxi.db";
    private DaoMaster      mDaoMaster;
    private DaoSession     mDaoSession;
    public static  final int   SCHEMA_VERSION      = 1;
    private Database        mDB;
    private int             dbStatus            = DB_IDLE;
    /**
     * Listeners kept across calls, keyed by listener so a repeated registration is stored once;
     * the value is the status at the time it registered.
     */
    private HashMap<DBManagerListener, Integer> listenerMap;

    public interface DBManagerListener {
        void openSuccess();
    }

    public static DBManager getInstance() {
        if (mDBManager == null) {
            synchronized (DBManager.class) {
                if (mDBManager == null) {
                    mDBManager = new DBManager();
                }
            }
        }
        return mDBManager;
    }
    public void clearDBCache() {
        LogUtils.log(TAG, "clearDBCache");
        if (mDaoSession != null) {
            mDaoSession.clear();
        }
    }
    /**
     * Returns null until an open has succeeded; after that it returns the session set by the open
     * thread, or a new one from mDaoMaster.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster != null) {
                mDaoSession = mDaoMaster.newSession();
            }
        }
        return mDaoSession;
    }

    /**
     * Only an IDLE manager starts an open; a failed open sets IDLE again so a later call can
     * retry. The status is set before the thread starts, so a second call joins that open.
     */
    public synchronized void initDB(final DBManagerListener listener) {
        if (listener != null) {
            if (listenerMap == null) {
                listenerMap = new HashMap<>();
            }
            listenerMap.put(listener, dbStatus);
        }
        if (dbStatus == DB_OPENING || dbStatus == DB_OPEN_SUCCESS) {
            // A listener added after success is told at once on the caller's thread, while one
            // added during opening waits in listenerMap for the open thread.
            if (listener != null && dbStatus == DB_OPEN_SUCCESS) {
                listener.openSuccess();
            }
            return;
        } else {
            dbStatus = DB_OPENING;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MigrationOpenHelper helper = new MigrationOpenHelper(
                            AppContext.getInstance().getContext(), DB_NAME, null);
                    try {
                        mDB = helper.getWritableDb();
                    } catch (SQLiteException exception) {
                        LogUtils.log(TAG, "DB OPEN SQLiteException = " + exception);
                        dbStatus = DB_IDLE;
                        helper.close();
                        mDB = null;
                        // The failure is reported through Bugly's CrashReport, and no listener is
                        // called.
                        CrashReport.postCatchedException(new Throwable(TAG + exception));
                    }

                    if (mDB != null) {
                        LogUtils.log(TAG, "DB OPEN SUCCESS");
                        mDaoMaster = new DaoMaster(mDB);
                        mDaoSession = mDaoMaster.newSession();
                        Map<DBManagerListener, Integer> snapshot;
                        // Status and snapshot change under the same lock as initDB, so a listener
                        // registered during the open is either in the snapshot or sees
                        // DB_OPEN_SUCCESS and is called directly. The callbacks then run on this
                        // thread outside the lock.
                        synchronized (DBManager.this) {
                            dbStatus = DB_OPEN_SUCCESS;
                            snapshot = listenerMap != null ? new HashMap<>(listenerMap) : null;
                        }
                        if (snapshot != null) {
                            for (Map.Entry<DBManagerListener, Integer> entry : snapshot
                                    .entrySet()) {
                                DBManagerListener item = entry.getKey();
                                if (item != null) {
                                    item.openSuccess();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Read without the lock; true only once the open thread has built the session.
     */
    public boolean isOpened() {
        return dbStatus == DB_OPEN_SUCCESS;
    }
}
