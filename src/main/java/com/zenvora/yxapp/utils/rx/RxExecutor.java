/*
 * Schedules work on RxJava schedulers chosen by a thread code or an EventThread. post and
 * postDelayed pass a Runnable straight to a scheduler. execute wraps a Function in a main-thread
 * protocol: start is posted first, the work then runs on the chosen scheduler, and one of success
 * or failture is posted back. Each call returns the Disposable of the scheduled work only.
 */
package com.zenvora.yxapp.utils.rx;

import com.zenvora.yxapp.utils.rx.function.Function;
import com.zenvora.yxapp.utils.rx.function.RxCallBack;
import com.zenvora.yxapp.utils.rx.rxbus.thread.EventThread;
import com.zenvora.yxapp.utils.rx.thread.ThreadType;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Runs tasks on the threads named by ThreadType codes or EventThread values.
 */
public class RxExecutor {

    /** Runs task on the given thread; tag names the caller and may be null. */
    public static Disposable post(Object tag, EventThread thread, Runnable task) {
        // Runs as soon as the scheduler allows; for MAIN_THREAD that is a later main-loop turn,
        // even when called from the main thread.
        return thread.getScheduler().scheduleDirect(task);
    }

    public static Disposable postDelayed(int threadType, long delayMillis, Runnable task) {
        // delayMillis is in milliseconds; an unknown threadType falls back to the IO scheduler
        // inside ThreadType.getScheduler.
        return ThreadType.getScheduler(threadType).scheduleDirect(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Calls callBack.start() on the main thread, runs function on the thread of threadType, then
     * hands its result (null included) to success, or the error's text to failture, on the main thread.
     */
    public static <T> Disposable execute(int threadType, final Function<T> function, final RxCallBack<T> callBack, final Object... os) {
        final Scheduler main = AndroidSchedulers.mainThread();
        if (callBack != null) {
            // Posted to the main queue before the work is scheduled, so it stays ahead of the
            // success or failture post that later joins the same queue.
            main.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    callBack.start();
                }
            });
        }
        // Disposing the result after the work has run does not stop a callback that is already
        // posted.
        return ThreadType.getScheduler(threadType).scheduleDirect(new Runnable() {
            @Override
            public void run() {
                T result;
                // Everything thrown, errors included, reaches failture as text; for example, an
                // IOException with message timeout becomes java.io.IOException: timeout.
                try {
                    result = function.call(os);
                } catch (final Throwable t) {
                    if (callBack != null) {
                        main.scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failture(String.valueOf(t));
                            }
                        });
                    }
                    // Returning here keeps success from also being posted after a failure.
                    return;
                }
                final T value = result;
                if (callBack != null) {
                    main.scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success(value);
                        }
                    });
                }
            }
        });
    }
}
