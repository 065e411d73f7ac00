/*
 * Each constant holds a ThreadType code and resolves it through ThreadType.getScheduler, so the
 * bus and RxExecutor.post share one mapping.
 */
package com.zenvora.yxapp.utils.rx.rxbus.thread;

import com.zenvora.yxapp.utils.rx.thread.ThreadType;

import io.reactivex.Scheduler;

/**
 * The thread a bus subscriber or a posted task runs on.
 */
public enum EventThread {
    MAIN_THREAD(ThreadType.MAIN_THREAD),
    IO(ThreadType.IO),
    COMPUTATION(ThreadType.COMPUTATION),
    NEW_THREAD(ThreadType.NEW_THREAD);

    private final int type;

    EventThread(int type) {
        this.type = type;
    }

    /**
     * NEW_THREAD yields a fresh thread for each scheduled task.
     */
    public Scheduler getScheduler() {
        return ThreadType.getScheduler(type);
    }
}
