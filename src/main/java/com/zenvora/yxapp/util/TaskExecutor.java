/*
 * Runs tasks on a lazily built ThreadPoolExecutor. Its core size is the CPU count minus one,
 * clamped to 2..4, and its maximum is twice the CPU count plus one, so 8 CPUs give 4 and 17 and 2
 * CPUs give 2 and 5. Threads beyond the core start only once the queue, sized by the constructor
 * argument, is full.
 */
package com.zenvora.yxapp.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static final String TAG = "i0";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();//cpu核心数
    //核心线程数（根据CPU线程数得到），最大不超过4
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    //最大线程数（是CPU核心数2倍+1）
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private int queueCapacity;

    private ThreadPoolExecutor executor;

    public TaskExecutor(int queueCapacity) {
        setQueueCapacity(queueCapacity);
    }


    /**
     * Builds the pool only while none exists, so a new capacity takes effect only after the
     * rejection handler discards the current pool.
     */
    public synchronized void setQueueCapacity(int queueCapacity) {
        this.queueCapacity = queueCapacity;
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(this.queueCapacity),
                    new NamedThreadFactory("CThreadPool", 3), new RejectedTaskHandler());
        }
    }

    public void execute(Runnable command) {
        ThreadPoolExecutor current;
        synchronized (this) {
            if (executor == null) {
                setQueueCapacity(queueCapacity);
            }
            // The reference is copied under the lock and used outside it, since the rejection
            // handler may swap the pool.
            current = executor;
        }
        current.execute(command);
    }
    public class NamedThreadFactory implements ThreadFactory {

        private AtomicInteger threadCount = new AtomicInteger(1);
        private String namePrefix = "";
        private int priority = Thread.NORM_PRIORITY;

        public NamedThreadFactory(String prefix, int priority) {
            namePrefix = prefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix + " #" + threadCount.getAndIncrement());
            thread.setDaemon(true);
            // Threads are daemons, get the priority passed in (3 here, below normal), and are
            // named CThreadPool #1, #2 and so on.
            thread.setPriority(priority);
            return thread;
        }

    }

    /**
     * On rejection the saturated pool is shut down, letting already queued tasks finish, and
     * replaced with a fresh one. The rejected task itself is neither run nor rethrown.
     */
    private class RejectedTaskHandler extends ThreadPoolExecutor.AbortPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            LogUtils.logError(TAG, "rejectedExecution:  " + e);
            synchronized (TaskExecutor.this) {
                if (executor == e && !executor.isShutdown()) {
                    executor.shutdown();
                    executor = null;
                }
                setQueueCapacity(queueCapacity);
            }
        }
    }
}
