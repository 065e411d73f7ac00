/*
 * Runs database requests on a dedicated background thread. The constructor starts a HandlerThread
 * and wraps its looper, together with mCallback, in mDBHandler, which subclasses use to send their
 * Messages. mCallback passes each message to handDB only while DBManager reports the database
 * open. closeHelper stops the thread and drops these references.
 */
package com.zenvora.yxapp.modules.im.database.DBHelp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvora.yxapp.util.CountdownTimer;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.modules.im.database.greenDao.DaoSession;

public class BaseDBHelper {
    public final String TAG = getClass().getName();
    public HandlerThread sThread;
    public CountdownTimer mDBHandler;
    public DaoSession daoSession;

    public interface ResultCallback<T> {
        public void onResult(T bean);
    }

    private Handler.Callback mCallback;

    public BaseDBHelper() {
        closeHelper();
        LogUtils.log(TAG, "BaseDBHelper");
        sThread = new HandlerThread(TAG + "Thread");
        sThread.start();
        mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // While the database is not open the message returns false and handDB is never
                // called, so a request sent too early is not processed.
                if (DBManager.getInstance().isOpened()) {
                    boolean bValue = handDB(msg);
                    if (msg.obj instanceof ResultCallback) {
                        // Drops the callback so the handled message no longer refers to it.
                        msg.obj = null;
                    }
                    return bValue;
                }
                return false;
            }
        };
        mDBHandler = new CountdownTimer(sThread.getLooper(), mCallback);
    }

    public void closeHelper() {
        if (mDBHandler != null) {
            mDBHandler.removeAll(null);
            mDBHandler = null;
        }
        if (sThread != null) {
            sThread.quit();
            sThread = null;
        }
        mCallback = null;
    }

    public boolean handDB(Message msg) {
        return false;
    }
}
