/*
 * Lazily creates one shared manager holding two executors: a fixed pool of ten threads per
 * available processor, so four processors give 40 threads, and a cached pool that makes threads on
 * demand and reuses idle ones. getInstance is synchronized, so concurrent first calls build only
 * one instance.
 */
package com.dalvotia.commonmodule.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ExecutorService cachedThreadPool;
    private ExecutorService fixedThreadPool;
    private int POOL_SIZE = 10;
    private int cpuNums = Runtime.getRuntime().availableProcessors();

    private ThreadPoolManager() {
        fixedThreadPool = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }


    public void executeCacheThreadPool(Runnable runnable){
        cachedThreadPool.execute(runnable);
    }

    public void executeFixedThreadPool(Runnable runnable) {
        fixedThreadPool.execute(runnable);
    }
}
