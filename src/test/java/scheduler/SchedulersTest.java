/*
 * Checks which threads SchedulerHolder's schedulers run work on, by capturing the current thread
 * inside a Single, and checks this package's SingleScheduler for ordering, worker disposal and
 * zero-period repeats. The thread-name prefixes are those RxJava 2's standard io, computation and
 * newThread schedulers give their threads. mainThread is checked only for ordering: its worker
 * runs work at once on the calling thread and queues work scheduled from inside a task until that
 * task ends.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.scheduler.SchedulerHolder;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SchedulersTest {

    @Test
    public void networkCallsSubscribedOnIoRunOffTheCallingThread() {
        Thread worker = Single.fromCallable(Thread::currentThread)
                .subscribeOn(SchedulerHolder.io())
                .blockingGet();

        assertNotSame(Thread.currentThread(), worker);
        // RxCachedThreadScheduler is the thread-name prefix of RxJava's io scheduler.
        assertTrue(worker.getName().startsWith("RxCachedThreadScheduler"));
    }

    @Test
    public void cpuWorkRunsOnTheComputationPool() {
        Thread worker = Single.fromCallable(Thread::currentThread)
                .subscribeOn(SchedulerHolder.computation())
                .blockingGet();

        assertTrue(worker.getName().startsWith("RxComputationThreadPool"));
    }

    @Test
    public void eachNewThreadWorkerStartsAFreshThread() {
        Single<Thread> current = Single.fromCallable(Thread::currentThread)
                .subscribeOn(SchedulerHolder.newThread());
        // Each blockingGet subscribes again, taking a new worker and therefore a new thread.
        Thread first = current.blockingGet();
        Thread second = current.blockingGet();

        assertNotSame(first, second);
        assertTrue(second.getName().startsWith("RxNewThreadScheduler"));
    }

    @Test
    public void mainThreadTrampolineRunsNestedAndSoonerWorkAfterTheCurrentTask() {
        List<String> order = new ArrayList<>();
        Scheduler.Worker worker = SchedulerHolder.mainThread().createWorker();

        worker.schedule(() -> {
            order.add("outer");
            // Scheduled from inside a running task, so it waits in the queue; it is queued before
            // nested but sorts after it because it is due 30 ms later.
            worker.schedule(() -> order.add("later"), 30, TimeUnit.MILLISECONDS);
            worker.schedule(() -> order.add("nested"));
            order.add("outer end");
        });

        // All four entries are present as soon as the outer schedule returns, because the
        // trampoline drains its queue, sleeping out the 30 ms delay, before returning.
        assertEquals(Arrays.asList("outer", "outer end", "nested", "later"), order);
        worker.dispose();
        // After dispose the worker refuses new work, so the list stays at four.
        worker.schedule(() -> order.add("after dispose"));
        assertEquals(4, order.size());
    }

    @Test
    public void singleSchedulerRunsTasksInOrderOnOneThread() throws InterruptedException {
        SingleScheduler scheduler = new SingleScheduler();
        // The tasks add to these lists on the scheduler's own thread while the test thread reads
        // them, hence the synchronized wrappers.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        List<String> threads = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            int task = i;
            scheduler.scheduleDirect(() -> {
                order.add(task);
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
        }

        // Order is read only after all three tasks have counted down, within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2), order);
        // One distinct name across three runs means all three ran on one thread.
        assertEquals(1, new HashSet<>(threads).size());
        scheduler.shutdown();
    }

    @Test
    public void disposingAWorkerCancelsItsPendingWorkAndRefusesMore() throws InterruptedException {
        SingleScheduler scheduler = new SingleScheduler();
        Scheduler.Worker worker = scheduler.createWorker();
        AtomicBoolean ran = new AtomicBoolean();

        Disposable pending = worker.schedule(() -> ran.set(true), 50, TimeUnit.MILLISECONDS);
        worker.dispose();

        // Dispose cancels the 50 ms task and makes any later schedule on the worker return an
        // already disposed Disposable.
        assertTrue(pending.isDisposed());
        assertTrue(worker.schedule(() -> ran.set(true)).isDisposed());
        // 100 ms is twice the delay, so a task that had not been cancelled would have run by now.
        Thread.sleep(100);
        assertFalse(ran.get());
        scheduler.shutdown();
    }

    @Test
    public void aZeroPeriodRepeatsAtOnceUntilDisposed() throws InterruptedException {
        SingleScheduler scheduler = new SingleScheduler();
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch threeRuns = new CountDownLatch(3);

        // With zero delay and zero period the task is rescheduled immediately after each run;
        // three runs must happen within 5 s.
        Disposable task = scheduler.schedulePeriodicallyDirect(() -> {
            runs.incrementAndGet();
            threeRuns.countDown();
        }, 0, 0, TimeUnit.MILLISECONDS);

        assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        task.dispose();
        int atDispose = runs.get();
        Thread.sleep(50);
        assertTrue(task.isDisposed());
        // At most the run already under way when dispose was called.
        assertTrue(runs.get() <= atDispose + 1);
        scheduler.shutdown();
    }
}
