/*
 * Runs RxJava work on one ScheduledExecutorService that each SingleScheduler instance creates from
 * SchedulerPoolFactory and shares with every worker it creates. Direct calls submit tasks straight
 * to that executor, while a SingleWorker tracks its pending tasks so that disposing it cancels
 * them all. Each scheduling path routes the runnable through RxJavaPlugins.onSchedule. When the
 * executor rejects a task, the error goes to RxJavaPlugins.onError and EmptyDisposable.INSTANCE is
 * returned.
 */
package scheduler;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler that executes actions on a shared single-thread ScheduledExecutorService.
 */
public final class SingleScheduler extends Scheduler {
    static final ScheduledExecutorService SHUTDOWN_EXECUTOR;
    static final RxThreadFactory SINGLE_THREAD_FACTORY;

    final ThreadFactory threadFactory;

    final AtomicReference<ScheduledExecutorService> executor;

    static {
        // An executor that is already shut down when the class loads.
        SHUTDOWN_EXECUTOR = Executors.newScheduledThreadPool(0);
        SHUTDOWN_EXECUTOR.shutdown();

        // Priority comes from the rx2.single-priority system property, defaulting to normal and
        // clamped to the thread priority range, so a value of 20 becomes Thread.MAX_PRIORITY.
        int priority = Math.max(
                Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger("rx2.single-priority",
                                Thread.NORM_PRIORITY)));

        SINGLE_THREAD_FACTORY = new RxThreadFactory("RxSingleScheduler", priority, true);
    }

    /**
     * Creates a ScheduledExecutorService with the given factory.
     * @param threadFactory thread factory for the new ScheduledExecutorService
     * @return the ScheduledExecutorService
     */
    static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerPoolFactory.create(threadFactory);
    }

    /**
     * Constructs a SingleScheduler and starts the shared ScheduledExecutorService.
     */
    public SingleScheduler() {
        this(SINGLE_THREAD_FACTORY);
    }

    /**
     * Constructs a SingleScheduler with the given ThreadFactory and
     * starts the shared ScheduledExecutorService.
     * @param threadFactory  thread factory
     */
    public SingleScheduler(ThreadFactory threadFactory) {
        this.executor = new AtomicReference<ScheduledExecutorService>();
        this.threadFactory = threadFactory;
        // The executor is created once here, so every worker and direct task of this instance
        // share it.
        executor.lazySet(createExecutor(threadFactory));
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new SingleWorker(executor.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));
        try {
            // A delay of zero or less submits the task at once; otherwise it is scheduled after
            // the delay.
            Future<?> f = delay <= 0 ? executor.get().submit(task) : executor.get().schedule(task, delay, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        // A period of zero or less cannot go to scheduleAtFixedRate, which rejects non-positive
        // periods, so InstantPeriodicTask receives the executor and its first future instead.
        if (period <= 0L) {
            ScheduledExecutorService exec = executor.get();
            InstantPeriodicTask sr = new InstantPeriodicTask(decoratedRun, exec);
            Future<?> f;
            try {
                if (initialDelay <= 0L) {
                    f = exec.submit(sr);
                } else {
                    f = exec.schedule(sr, initialDelay, unit);
                }
                sr.setFirst(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }

            return sr;
        }

        ScheduledDirectPeriodicTask task = new ScheduledDirectPeriodicTask(decoratedRun);

        try {
            // A positive period uses fixed-rate scheduling from the initial delay.
            Future<?> f = executor.get().scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    static final class SingleWorker extends Scheduler.Worker {
        final ScheduledExecutorService executor;

        /**
         * Pending runnables of this worker; each is registered here before submission so dispose
         * can cancel it.
         */
        final CompositeDisposable tasks;

        /**
         * Volatile so schedule calls on other threads see a disposal.
         */
        volatile boolean disposed;

        SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            // After disposal nothing is scheduled and an empty disposable is returned.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

            ScheduledRunnable run = new ScheduledRunnable(decoratedRun, tasks);
            tasks.add(run);

            try {
                // The Callable cast selects the submit and schedule overloads that take a
                // Callable.
                Future<?> f = delayTime <= 0 ? executor.submit((Callable<Object>) run) : executor.schedule((Callable<Object>) run, delayTime, unit);
                run.setFuture(f);
                return run;
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, cancelling its other pending tasks,
                // before the error is reported.
                dispose();
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }

        @Override
        public void dispose() {
            // Only the first call disposes the tasks; later calls do nothing.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
