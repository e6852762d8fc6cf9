package scheduler;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Repeats a task with no pause between runs: each run submits the next one to the executor, until
 * the task is disposed.
 */
final class InstantPeriodicTask implements Callable<Void>, Disposable {
    private final Runnable task;
    private final ExecutorService executor;
    private final AtomicReference<Future<?>> future = new AtomicReference<>();
    private volatile boolean disposed;

    InstantPeriodicTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() {
        if (disposed) {
            return null;
        }
        try {
            task.run();
            if (!disposed) {
                setFuture(executor.submit(this));
            }
        } catch (Throwable ex) {
            RxJavaPlugins.onError(ex);
        }
        return null;
    }

    /** Takes the future of the first run, so that dispose can cancel it. */
    void setFirst(Future<?> first) {
        setFuture(first);
    }

    private void setFuture(Future<?> next) {
        future.set(next);
        if (disposed) {
            next.cancel(false);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        Future<?> current = future.get();
        if (current != null) {
            current.cancel(false);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
