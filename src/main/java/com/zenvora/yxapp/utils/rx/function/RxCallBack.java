/*
 * All three methods run on the main thread, and start is posted first.
 */
package com.zenvora.yxapp.utils.rx.function;

/**
 * Main-thread callbacks of RxExecutor.execute: start before the work, then success with its result
 * (which may be null) or failture with the error text.
 */
public interface RxCallBack<T> {
    void start();

    void success(T result);

    /**
     * error is String.valueOf of the thrown Throwable.
     */
    void failture(String error);
}
