/*
 * call receives execute's trailing os arguments as passed, and it may return null or throw.
 */
package com.zenvora.yxapp.utils.rx.function;

/**
 * Work run by RxExecutor.execute off the calling thread; its result goes to the RxCallBack.
 */
public interface Function<T> {
    T call(Object... os);
}
