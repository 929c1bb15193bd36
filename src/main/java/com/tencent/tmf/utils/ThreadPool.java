/*
 * Singleton wrapper around a cached pool whose threads are named "tmf-pool" and run as daemons, so
 * pending tasks do not keep the JVM alive.
 */
package com.tencent.tmf.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool of daemon threads for background work.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    /**
     * Idle threads are reused, and new ones are created without limit while all threads are busy.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tmf-pool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
