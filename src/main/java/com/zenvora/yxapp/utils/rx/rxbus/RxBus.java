/*
 * register walks the subscriber's class chain for @Subscribe methods. Each one becomes a
 * subscription to a serialized PublishSubject, filtered by the boxed parameter type and observed
 * on the annotation's thread. The Disposables are kept per subscriber, and unregister removes and
 * disposes them. post only pushes into the subject.
 */
package com.zenvora.yxapp.utils.rx.rxbus;

import android.util.Log;

import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus over an RxJava subject: register(obj) subscribes each of obj's @Subscribe methods to the
 * events of its parameter type, post(event) hands the event to them, unregister(obj) drops them.
 */
public class RxBus {
    private static final String TAG = "RxBus";
    /**
     * Lazy singleton built with double-checked locking; volatile makes the fully built instance
     * visible to other threads.
     */
    private static volatile RxBus instance;

    /**
     * Serialized so post may be called from several threads at once. A PublishSubject replays
     * nothing, so events posted before register are lost.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the subscriber object through its equals and hashCode, and guarded by the
     * synchronized register and unregister.
     */
    private final Map<Object, List<Disposable>> subscriptions = new HashMap<>();

    public static RxBus get() {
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
        // Null events are dropped, since an RxJava subject does not accept null.
        if (event != null) {
            bus.onNext(event);
        }
    }

    public synchronized void register(final Object subscriber) {
        // A second register of the same subscriber is ignored until unregister, so its handlers
        // are not subscribed twice.
        if (subscriber == null || subscriptions.containsKey(subscriber)) {
            return;
        }
        List<Disposable> list = new ArrayList<>();
        // Superclasses up to, but not including, Object are scanned too, so inherited handlers are
        // registered.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Annotated methods with zero or several parameters are skipped without notice.
                if (subscribe == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                method.setAccessible(true);
                Class<?> type = boxed(method.getParameterTypes()[0]);
                // ofType matches by instance check, so a handler for a supertype also receives
                // events of its subclasses.
                list.add(bus.ofType(type)
                        .observeOn(subscribe.thread().getScheduler())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object event) {
                                // Catching here keeps the subscription alive; an exception
                                // escaping accept would end it, and no later events would arrive.
                                try {
                                    method.invoke(subscriber, event);
                                } catch (InvocationTargetException e) {
                                    Log.e(TAG, "handler " + method.getName() + " failed", e.getCause());
                                } catch (IllegalAccessException e) {
                                    Log.e(TAG, "handler " + method.getName() + " not accessible", e);
                                }
                            }
                        }));
            }
        }
        // Stored even when empty, so a subscriber with no handlers still counts as registered.
        subscriptions.put(subscriber, list);
    }

    public synchronized void unregister(Object subscriber) {
        List<Disposable> list = subscriptions.remove(subscriber);
        if (list != null) {
            for (Disposable d : list) {
                d.dispose();
            }
        }
    }

    /**
     * ofType needs the boxed class because posted primitives arrive autoboxed; for example,
     * onCount(int) is keyed on Integer, so post(5) reaches it. Only char reaches the last line,
     * since a parameter cannot be void.
     */
    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
