/*
 * A worker thread that runs queued Runnables in the order they were added, and tells its owning
 * ThreadPool each time it goes idle. Work is handed over with addTasks followed by signal. run
 * holds the thread's monitor except while waiting, so a signal from another thread blocks until
 * the worker is idle. A class-wide shared pool is created lazily on first request.
 */
package com.jd.kepler.nativelib.common.thread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 任务线程。
 */
public class TaskThread extends Thread {

    private static ThreadPool sharedPool;

    /**
     * Synchronising on the class means the pool is created once, and init runs before any caller
     * receives it.
     */
    public static synchronized ThreadPool getSharedPool() {
        if (sharedPool == null) {
            sharedPool = new ThreadPool(2, 2);
            sharedPool.init();
        }

        return sharedPool;
    }

    protected boolean signaled;
    protected List<Runnable> tasks;
    protected boolean clearRequested;
    protected boolean yieldRequested;
    protected boolean stopped;

    private ThreadPool owner;

    //-------------------------------------------------------------------------
    // 构造方法

    public TaskThread(ThreadPool owner) {
        super();

        this.tasks = new ArrayList<Runnable>();
        this.signaled = false;
        this.clearRequested = false;
        this.yieldRequested = false;
        this.stopped = false;
        this.owner = owner;
    }

    //-------------------------------------------------------------------------
    // 主要方法

    public void addTasks(Collection tasks) {
        this.tasks.addAll(tasks);
    }

    protected Runnable nextTask() {
        if (tasks.size() > 0) {
            return tasks.remove(0);
        }

        return null;
    }

    public boolean isSignaled() {
        return signaled;
    }

    public synchronized void signal() {
        signaled = true;
        notify();
    }

    @Override
    public synchronized void run() {
        // Android's lowest thread priority, so this work gives way to other threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        // An interrupt during wait ends the thread quietly.
        try {
            do {
                // With no signal or an empty queue, the owner is told the thread is idle before it
                // waits; a signal with nothing queued leaves signaled set for the next round.
                if (!signaled || tasks.size() == 0) {
                    owner.onThreadIdle();
                    wait();
                } else {
                    Runnable task;
                    while ((task = nextTask()) != null) {
                        task.run();

                        // A clear request drops whatever is still queued after the current task.
                        if (clearRequested) {
                            clearRequested = false;
                            if (tasks.size() > 0) {
                                tasks.clear();
                                break;
                            }
                        }

                        // A yield ends this batch but keeps the remaining tasks, and because
                        // signaled is reset below, they run only after the next signal.
                        if (yieldRequested) {
                            yieldRequested = false;
                            if (tasks.size() > 0) {
                                break;
                            }
                        }
                    }

                    signaled = false;
                }
            } while (!stopped);

            stopped = false;
        } catch (InterruptedException e) {
        }
    }
}
