/*
 * Builds RxJava schedulers when the class loads and exposes four of them through static accessors.
 * Every scheduler except the trampoline one comes from a Callable that reads a static field of a
 * nested holder class. That Callable is passed through the matching RxJavaPlugins init hook, so an
 * installed init handler can supply a different scheduler. The accessors then apply the per-call
 * hooks, apart from mainThread.
 */
package app.scheduler;

import scheduler.SingleScheduler;
import scheduler.TrampolineScheduler;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Holds one scheduler per field, each assigned exactly once during class initialisation; most
 * accessors pass their field through RxJavaPlugins on every call rather than returning it
 * directly.
 */
public final class SchedulerHolder
{
    static final Scheduler computationScheduler;
    static final Scheduler ioScheduler;
    static final Scheduler mainThreadScheduler;
    static final Scheduler newThreadScheduler;
    static final Scheduler singleScheduler;

    static {
        // With no init handler installed, each init call invokes its Callable at once, which
        // initialises the holder and builds the scheduler during this block; a null result from
        // the Callable makes RxJavaPlugins throw.
        newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
        computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());
        // Taken directly from TrampolineScheduler.getInstance(), with no plugin hook.
        mainThreadScheduler = TrampolineScheduler.getInstance();
        singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleCallable());
    }

    public static Scheduler computation() {
        // The hook is consulted on every call, so a hook set after class load still takes effect.
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    public static Scheduler mainThread() {
        return mainThreadScheduler;
    }

    public static Scheduler newThread() {
        return RxJavaPlugins.onNewThreadScheduler(newThreadScheduler);
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            // Reading the holder's field triggers its class initialisation, which the JVM runs
            // only once even if several threads arrive together.
            return ComputationHolder.instance;
        }
    }

    // Holder classes defer creating each scheduler until it is first requested
    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.instance;
        }
    }

    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.instance;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }
}
