/*
 * getScheduler turns these codes into RxJava and RxAndroid schedulers, so callers only store and
 * pass plain ints.
 */
package com.zenvora.yxapp.utils.rx.thread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Int codes for the threads work runs on (RxExecutor, HttpManager): 1 the main thread, 2 the IO pool,
 * 3 the computation pool, 4 a new thread.
 */
public class ThreadType {
    public static final int MAIN_THREAD = 1;
    public static final int IO = 2;
    public static final int COMPUTATION = 3;
    public static final int NEW_THREAD = 4;

    /**
     * Codes outside 1 to 4, such as 0 or 7, do not fail; they fall to default and get the IO
     * scheduler, the same as code 2.
     */
    public static Scheduler getScheduler(int type) {
        switch (type) {
            case MAIN_THREAD:
                return AndroidSchedulers.mainThread();
            case COMPUTATION:
                return Schedulers.computation();
            case NEW_THREAD:
                return Schedulers.newThread();
            case IO:
            default:
                return Schedulers.io();
        }
    }
}
