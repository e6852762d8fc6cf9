/*
 * Runs background work on one shared thread pool that is created on the first enqueue and torn
 * down by shutdownIfIdle when nothing is queued. Both methods synchronize on the single instance,
 * so creation, submission and teardown do not interleave.
 */
package com.elviza.android.ads;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class WorkQueueManager {

    private static final String LOG_TAG = "EventQueueManager";

    /**
     * Core size is the CPU count minus one, clamped to 2..4: one CPU gives 2, eight give 4. The
     * maximum is twice the CPUs plus one, e.g. 17 for eight.
     */
    private static final int
            CPU_COUNT = Runtime.getRuntime().availableProcessors(),
            CORE_POOL_SIZE = Math.max(2, Math.min((CPU_COUNT - 1), 4)),
            MAX_POOL_SIZE = (CPU_COUNT * 2) + 1,
            KEEP_ALIVE_SECONDS = 30,
            QUEUE_CAPACITY = 128;


    private static WorkQueueManager INSTANCE = new WorkQueueManager();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter belongs to the static factory, so thread numbers keep rising across
            // pools rebuilt after shutdown.
            return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
        }
    };

    private ExecutorService executor = null;
    private BlockingQueue<Runnable> workQueue = null;

    private WorkQueueManager() {
    }

    synchronized void enqueue(Runnable r) {
        try {
            ChocolateLogger.d(LOG_TAG, "Added Event in QueueManager...");

            if (executor == null) {
                ChocolateLogger.d(LOG_TAG, "Executor Created...");
                workQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
                // ThreadPoolExecutor fills core threads first, then the 128-slot queue, and only
                // then adds threads up to the maximum; past that it rejects new work.
                executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, THREAD_FACTORY);
            }

            executor.submit(r);
            ChocolateLogger.d(LOG_TAG, "Add Event Ended...");
        } catch (RejectedExecutionException e) {
            // The pool and its queue are full: drop the pending work.
            ChocolateLogger.info(LOG_TAG, e);
            // Both the rejected task and every task still waiting are lost; tasks already running
            // continue.
            workQueue.clear();
        }
    }

    synchronized void shutdownIfIdle() {
        if (workQueue == null) {
            return;
        }
        ChocolateLogger.d(LOG_TAG, "Removed Event Size : " + workQueue.size());
        if (workQueue.isEmpty()) {
            if (executor != null) {
                // shutdown lets running tasks finish; clearing both fields makes the next enqueue
                // build a new pool.
                executor.shutdown();
            }
            executor = null;
            workQueue = null;
            ChocolateLogger.d(LOG_TAG, "No Event in Queue so Stopped...");
        } else {
            ChocolateLogger.d(LOG_TAG, "Process Next Event from Queue...");
        }
    }

    public static WorkQueueManager getInstance() {
        return INSTANCE;
    }
}
