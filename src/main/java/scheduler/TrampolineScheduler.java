/*
 * Runs work on the calling thread. Direct scheduling runs the task at once, or after sleeping the
 * caller for the delay. A TrampolineWorker queues tasks by due time and insertion order, and the
 * first thread to enqueue drains the queue. A task scheduled from inside a running task therefore
 * runs after that task returns instead of nested within it. Delayed worker tasks sleep on the
 * draining thread until due, holding up every task behind them.
 */
package scheduler;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A scheduler that queues tasks on the current thread to be run (and completed)
 * sequentially as soon as the current task finishes.
 */
public final class TrampolineScheduler extends Scheduler {

    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    @Override
    public Disposable scheduleDirect(Runnable run) {
        RxJavaPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // The calling thread blocks for the whole delay; an interrupt restores the interrupt
            // flag, reports the error and skips the task.
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(run).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    TrampolineScheduler() {
    }

    /**
     * @return the singleton TrampolineScheduler instance
     */
    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    static final class TrampolineWorker extends Scheduler.Worker {

        /**
         * Ordered by TimedRunnable.compareTo: earliest execTime first, ties by enqueue order.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();

        /**
         * Counts enqueues not yet matched by the drain loop; only the caller that moves it from 0
         * drains.
         */
        private final AtomicInteger wip = new AtomicInteger();

        volatile boolean disposed;

        /**
         * Increasing sequence number that keeps equal-time tasks in the order they were scheduled.
         */
        final AtomicInteger counter = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);

            return enqueue(new SleepingRunnable(action, this, execTime), execTime);
        }

        Disposable enqueue(Runnable action, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(action, execTime,
                    counter.incrementAndGet());

            queue.add(timedRunnable);

            // Example: task A, while running, schedules B; B's enqueue raises wip from 1 to 2 and
            // returns, the loop then runs B after A, and two empty polls lower wip to 1 and then 0
            // before the loop returns.
            if (wip.getAndIncrement() == 0) {

                int missed = 1;
                final PriorityBlockingQueue<TimedRunnable> q = queue;

                for (; ; ) {

                    // A disposal seen between tasks drops everything still queued.
                    if (disposed) {
                        q.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    timedRunnable = q.poll();

                    if (timedRunnable == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }

                    // Tasks cancelled through RemoveTask after being queued are skipped.
                    if (!timedRunnable.disposed) {
                        timedRunnable.task.run();
                    }
                }
            }
            // Only a nested or concurrent enqueue reaches here, and its disposable removes the
            // task from the queue if it has not run; the draining caller returns an empty
            // disposable instead.
            return Disposables.fromRunnable(new RemoveTask(timedRunnable));
        }

        @Override
        public Disposable schedule(Runnable run) {
            // Undelayed tasks are queued at the current time without a sleeping wrapper.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            // Disposal only sets the flag; enqueue and the drain loop check it.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        final class RemoveTask implements Runnable {

            final TimedRunnable timedTask;

            RemoveTask(TimedRunnable timedTask) {
                this.timedTask = timedTask;
            }

            @Override
            public void run() {
                // The flag covers a task already polled by the drain loop but not yet run.
                timedTask.disposed = true;
                queue.remove(timedTask);
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final Runnable task;
        final long execTime;
        final int count;

        volatile boolean disposed;

        TimedRunnable(Runnable task, Long execTime, int count) {
            this.task = task;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            int result = ObjectHelper.compare(execTime, o.execTime);
            if (result == 0) {
                return ObjectHelper.compare(count, o.count);
            }
            return result;
        }
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable task;
        private final TrampolineWorker worker;
        private final long execTime;

        SleepingRunnable(Runnable task, TrampolineWorker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }

            // Sleeps only for the time left, so a task that became due while others ran starts at
            // once; disposal is checked again after the sleep.
            long delay = execTime - worker.now(TimeUnit.MILLISECONDS);
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }

            if (!worker.disposed) {
                task.run();
            }
        }
    }

}
