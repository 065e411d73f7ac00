/*
 * Polls a remote match state every few seconds and notifies one registered listener when that
 * state keeps differing from the locally set status, or when requests keep failing. start() builds
 * a java.util.Timer whose task posts an empty message to a main-looper Handler, and that handler
 * sends a getMatchState request only while the user is logged in. Each request carries a random id
 * that is kept in a concurrent map from onStart until its first response. Results whose id was
 * cleared by stop(), reset() or setLocalStatus() are not evaluated. Callers should call
 * setLocalStatus() whenever the local status changes, so the mismatch count starts again from
 * zero.
 */
package com.zenvora.yxapp.modules.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.log.Logger;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ChatStatusManager {
    /**
     * Created lazily on the first timer tick and bound to the main looper, so requestStatus always
     * runs on the main thread even though ticks come from the Timer thread.
     */
    private Handler mHandler;
    private StatusTimer timer;
    private StatusListener listener;
    private HttpCallback mCurRequest;
    /**
     * The status the local side believes it is in, compared in handleGameStatus against the
     * server's 0, 1 or 2; volatile so a write from another thread is seen by the main-thread
     * handler.
     */
    private volatile int mCurStatus = 0;
    private volatile boolean isStart = false;
    /**
     * Consecutive server results that disagree with mCurStatus; reaching 2 notifies the listener.
     */
    private AtomicInteger mExceptionCount = new AtomicInteger(0);
    /**
     * Failed requests since the last success; any success sets it back to 0, and reaching 6
     * notifies the listener.
     */
    private AtomicInteger mTimeOutCount = new AtomicInteger(0);
    /**
     * Presence of a key marks a request as started and not yet answered; the Boolean value is
     * always true and never read.
     */
    private ConcurrentHashMap<Double, Boolean> mRequestIdMap = new ConcurrentHashMap<>();


    /**
     * 注销
     */
    public void unregisterListener(StatusListener listener) {
        LogUtils.log("ChatStatusManager", "unRegisterListener listener= " + listener + " mListenerList =" + this.listener);
        // Clears only when the caller passes the currently registered listener, so an old listener
        // cannot remove a newer one.
        if (listener != null && this.listener == listener) {
            this.listener = null;
        }
    }


    /**
     * Cancels the timer, drops queued handler ticks and forgets in-flight ids; does nothing when
     * not started, and leaves counters and listener in place.
     */
    public void stop() {
        if (isStart) {
            LogUtils.log("ChatStatusManager", "stop =====> mCurStatus = " + mCurStatus);
            stopChecking();
            isStart = false;
        }
    }

    /**
     * 同步状态
     */
    public void setLocalStatus(int status) {
        LogUtils.log("ChatStatusManager", "setLocalStatus status = " + status + "  mCurStatus = " + mCurStatus);
        this.mCurStatus = status;
        // Clears in-flight ids as well, so responses to requests sent under the old status are
        // skipped.
        resetCounters();
    }

    /**
     * Idempotent; the first tick comes 5 s after this call, then every 5 s.
     */
    public void start() {
        if (!isStart) {
            LogUtils.log("ChatStatusManager", "start =====> mCurStatus = " + mCurStatus);
            startTimer();
            isStart = true;
        }
    }

    /**
     * 注册
     */
    public void registerListener(StatusListener mListener) {
        LogUtils.log("ChatStatusManager", "registerListener isRunning = " + isStart);
        // Only one listener is kept: a different one replaces the previous one, and null or the
        // same one is ignored.
        if (mListener == null || mListener == listener) return;

        listener = mListener;
    }

    /**
     * 监控时间
     */
    private static class StatusTimer {

        private Timer timer;
        private TimerTask task;
        private long period;

        public StatusTimer(long period, TimerTask task) {
            this.task = task;
            this.period = period;
            if (timer == null) {
                timer = new Timer();
            }
        }

        public void schedule() {

            if (timer != null) {
                // First run after 5000 ms, then repeated with a fixed delay of period ms between
                // runs.
                timer.schedule(task, 5 * 1000, period);
            }
        }

        public void cancel() {
            if (timer != null) {
                timer.cancel();
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    private void stopChecking() {

        if (mHandler != null) {
            // A null token removes every pending message, so a tick queued just before stopping
            // does not send a request afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mRequestIdMap != null) {
            // Late responses to requests already sent find no id here and are not evaluated.
            mRequestIdMap.clear();
        }
    }

    /**
     * 检查状态
     */
    private void requestStatus() {

        LogUtils.log("ChatStatusManager", "chckeStatus  quest size = " + mRequestIdMap.size());
        // Math.random() gives a double in [0, 1) used only as a lookup key to match callbacks with
        // the map.
        mCurRequest = new StatusCheckHandler(Math.random()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.log("ChatStatusManager", "checkStatus onFailure requestId = " + requestId + " mCurStatus = " + mCurStatus + " mTimeOutCount = " + mTimeOutCount.get());
                // A failure for an unknown id (cleared, or already answered) does not count toward
                // the failure streak.
                if (!mRequestIdMap.containsKey(requestId)) {
                    return;
                }
                mRequestIdMap.remove(requestId);

                mTimeOutCount.getAndIncrement();

                // Example: six failures in a row with no success between give a count of 6 and
                // notify; a seventh notifies again, since the count is not reset here.
                if (mTimeOutCount.get() >= 6) {
                    if (listener != null) {
                        Logger.d("ChatStatusManager", "onFailure mTimeOutCount");
                        listener.onExceptionStatus();
                    }
                }
            }

            @Override
            public void onStart() {
                LogUtils.log("ChatStatusManager", "checkStatus onStart requestId = " + requestId);
                mRequestIdMap.put(requestId, true);
            }

            @Override
            public void onSuccess(String url, JSONObject data) {
                LogUtils.log("ChatStatusManager", "checkStatus onSuccess requestId = " + requestId);
                if (mRequestIdMap.containsKey(requestId)) {
                    mRequestIdMap.remove(requestId);
                    if (listener != null && data != null) {
                        // A missing or non-integer "data" field yields -1 and is skipped.
                        int result = data.optInt("data", -1);
                        if (result != -1) {
                            handleGameStatus(result);
                        }
                    }
                }
                // Runs for stale responses too, so any success ends the failure streak.
                mTimeOutCount.set(0);
            }
        };
        HttpManager.getInstance().getMatchState(mCurRequest);
    }

    public static abstract class StatusCheckHandler implements HttpCallback {
        public double requestId;

        public StatusCheckHandler(double id) {
            LogUtils.log("ChatStatusManager", "StatusCheckHandler id = " + id);
            requestId = id;
        }


    }

    /**
     * Called for both repeated mismatch and repeated failure, with nothing to tell the two apart.
     */
    public interface StatusListener {
        void onExceptionStatus();
    }


    /**
     * Leaves mTimeOutCount untouched; only a successful response clears that.
     */
    private void resetCounters() {
        mExceptionCount.getAndSet(0);
        mRequestIdMap.clear();
    }

    private void startTimer() {

        // The old timer is cancelled before being replaced, so two timers never post ticks at
        // once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new StatusTimer(5 * 1000, new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // While logged out, ticks still arrive but no request is sent.
                            if (LoginManager.isLoggedIn()) {
                                requestStatus();
                            }
                        }
                    };
                }
                mHandler.sendEmptyMessage(0);
            }
        });
        timer.schedule();
    }

    /**
     * 处理成功的情况
     */
    private void handleGameStatus(int result) {
        if (listener == null) return;

        LogUtils.log("ChatStatusManager", "handleGameStatus  resultState = " + result + " mCurStatus = " + mCurStatus + " mExceptionCount = " + mExceptionCount.get());
        // Example: mCurStatus 1, server returns 2 → count 1; the next 2 → count 2 → listener
        // notified. If the next result is 1 instead, the counters reset. Values outside 0–2 change
        // nothing, but the check below still runs.
        switch (result) {
            case 0:
                if (mCurStatus != 0) {
                    mExceptionCount.getAndIncrement();
                } else {
                    resetCounters();
                }
                break;
            case 1:
                if (mCurStatus != 1) {
                    mExceptionCount.getAndIncrement();
                } else {
                    resetCounters();
                }
                break;
            case 2:
                if (mCurStatus != 2) {
                    mExceptionCount.getAndIncrement();
                } else {
                    resetCounters();
                }
                break;
        }

        // Not reset after notifying, so each further mismatch notifies again until a matching
        // result or setLocalStatus().
        if (mExceptionCount.get() >= 2) {
            Logger.d("ChatStatusManager", "mExceptionCount.get() >= 2");
            listener.onExceptionStatus();
        }

    }


    /**
     * Full teardown: stops polling whatever isStart was, clears the mismatch count and ids, and
     * drops the listener; mTimeOutCount is left as is.
     */
    public void reset() {
        stopChecking();
        isStart = false;
        resetCounters();
        unregisterListener(listener);
    }

}
