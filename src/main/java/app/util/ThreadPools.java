/*
 * Gives one lazily created, process-wide holder of a fixed four-thread pool and a two-thread
 * scheduled pool. It also keeps a class-wide single-thread executor that runs submitted tasks one
 * at a time, in order.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private volatile static ThreadPools                  instance;
    public                 ExecutorService               threadPool;
    /**
     * Static and created when the class loads, so it exists before any instance and is shared by
     * every caller; shutting it down affects them all.
     */
    static ExecutorService       singleExecutor  = Executors.newSingleThreadExecutor();
    public ScheduledExecutorService scheduledPool;

    private ThreadPools() {
        int corePoolSize = 4;
        int schedulePoolSize = 2;
        threadPool = Executors.newFixedThreadPool(corePoolSize);
        scheduledPool = Executors.newScheduledThreadPool(schedulePoolSize);
    }

    /**
     * Double-checked locking on the volatile field makes sure only one instance is built even with
     * concurrent first calls.
     */
    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    /**
     * 执行提交的任务
     *
     * @param task
     */
    public void executeTask(Runnable task) {
        threadPool.execute(task);
    }

    public Future submitSingleTask(Runnable task) {
        return singleExecutor.submit(task);
    }

    /**
     * 立即关闭线程池(不检查等待任务的完成情况)
     */
    public void shutdownThreadPool() {
        // shutdownNow interrupts running tasks and drops queued ones, and later executeTask calls
        // are rejected with RejectedExecutionException.
        threadPool.shutdownNow();
    }

    public void scheduleTask(Runnable runnable, long delay) {
        // The delay is in milliseconds.
        scheduledPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public void shutdownSingleExecutor() {
        singleExecutor.shutdownNow();
    }

    public void shutdownScheduledPool() {
        scheduledPool.shutdownNow();
    }
}
