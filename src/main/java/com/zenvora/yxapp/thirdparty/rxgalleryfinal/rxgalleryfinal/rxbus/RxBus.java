/*
 * One process-wide bus: every post reaches every current subscriber to that event class.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The picker's event bus: results and page events are posted here and observed by type. */
public class RxBus {
    private static volatile RxBus instance;
    /**
     * toSerialized lets several threads post; a PublishSubject keeps no past events, so only
     * subscribers present at post time receive one.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * Double-checked creation; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static RxBus getDefault() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // Passes on only events that are instances of the class, including subclasses.
        return bus.ofType(type);
    }
}
