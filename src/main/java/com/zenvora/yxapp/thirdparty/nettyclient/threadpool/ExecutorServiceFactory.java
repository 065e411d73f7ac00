/*
 * Holds two executors behind one lock, each made when first needed and always replaced whole
 * rather than reused; the heartbeat-side pool can be dropped on its own while the loop thread
 * keeps running.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two pools of one NettyClient run: a single "boss" thread that runs the connect/reconnect
 * loop, and a small "work" pool for short jobs such as heartbeats. The work pool is made on first
 * use and thrown away before each reconnect.
 */
public class ExecutorServiceFactory {
    private ExecutorService bossPool;
    private ExecutorService workPool;

    public ExecutorServiceFactory() {
    }

    /**
     * Tearing down first means a second init never leaves an older single-thread pool alive next
     * to the new one.
     */
    public synchronized void initBossLoopGroup() {
        destroyBossLoopGroup();
        bossPool = Executors.newSingleThreadExecutor();
    }

    /**
     * The old work pool is shut with shutdownNow, so its running jobs are interrupted and its
     * queued jobs dropped.
     */
    public synchronized void initWorkLoopGroup() {
        destroyWorkLoopGroup();
        workPool = Executors.newFixedThreadPool(2);
    }

    /**
     * Synchronized, so two callers racing on an empty field still create only one pool.
     */
    public synchronized void execBossTask(Runnable r) {
        if (bossPool == null) {
            initBossLoopGroup();
        }
        bossPool.execute(r);
    }

    public synchronized void execWorkTask(Runnable r) {
        if (workPool == null) {
            initWorkLoopGroup();
        }
        workPool.execute(r);
    }

    /**
     * Clearing the field after shutdownNow lets the next execBossTask build a fresh pool instead
     * of submitting to a dead one.
     */
    public synchronized void destroyBossLoopGroup() {
        if (bossPool != null) {
            bossPool.shutdownNow();
            bossPool = null;
        }
    }

    public synchronized void destroyWorkLoopGroup() {
        if (workPool != null) {
            workPool.shutdownNow();
            workPool = null;
        }
    }

    public void destroy() {
        destroyBossLoopGroup();
        destroyWorkLoopGroup();
    }
}
