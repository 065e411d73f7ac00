/*
 * Lets subclasses write only onEvent, while failures and completion are reduced to a log line.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus;

import io.reactivex.observers.DisposableObserver;

/** Receives one kind of picker result; an exception from onEvent is logged and ignored. */
public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    protected abstract void onEvent(T t) throws Exception;

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            // Failures go to this class's onError, which only logs, so the observer stays
            // subscribed and later events still arrive.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        android.util.Log.e("RxBusResultDisposable", "picker result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
