/*
 * Kept at run time so that RxBus.register can read it through reflection.
 */
package com.zenvora.yxapp.utils.rx.rxbus.annotation;

import com.zenvora.yxapp.utils.rx.rxbus.thread.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method of a registered object as a bus handler; it receives every posted
 * event whose type fits its parameter, on the given thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * Picks the scheduler used in observeOn; with the default, delivery happens on a later
     * main-thread turn even when the event is posted there.
     */
    EventThread thread() default EventThread.MAIN_THREAD;
}
