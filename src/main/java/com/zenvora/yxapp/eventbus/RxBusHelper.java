/*
 * Static shortcuts to the shared RxBus instance for posting events and for registering and
 * unregistering subscribers. The deprecated legacy methods and the numbered post2, register2 and
 * unregister2 variants only forward to post, register and unregister, so all of them behave the
 * same way.
 */
package com.zenvora.yxapp.eventbus;

import com.zenvora.yxapp.utils.rx.rxbus.RxBus;

public class RxBusHelper {
    public static void post(Object event) {
        RxBus.get().post(event);
    }

    @Deprecated
    public static void registerLegacy(Object subscriber) {
        register(subscriber);
    }

    public static void register(Object subscriber) {
        RxBus.get().register(subscriber);
    }

    @Deprecated
    public static void unregisterLegacy(Object subscriber) {
        unregister(subscriber);
    }

    public static void unregister(Object subscriber) {
        RxBus.get().unregister(subscriber);
    }

    public static void post2(Object event) {
        post(event);
    }

    public static void register2(Object subscriber) {
        register(subscriber);
    }

    public static void unregister2(Object subscriber) {
        unregister(subscriber);
    }

}
