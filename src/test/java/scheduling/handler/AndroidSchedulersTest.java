/*
 * Checks AndroidSchedulers.mainThread against Robolectric's main looper, both for direct work
 * posted with and without a delay and for a worker disposed before the looper runs. Work runs only
 * when the test idles the looper, so each check sees exactly what was due by then.
 */
package scheduling.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidSchedulersTest {

    @Test
    public void mainThreadWorkRunsOnTheMainLooperInDueOrderUnlessDisposed() {
        List<String> ran = new ArrayList<>();
        Scheduler main = AndroidSchedulers.mainThread();

        main.scheduleDirect(() -> ran.add("late"), 200, TimeUnit.MILLISECONDS);
        // Records whether the task runs on the main looper, so now true shows that it did.
        main.scheduleDirect(() -> ran.add("now " + (Looper.myLooper() == Looper.getMainLooper())));
        Disposable cancelled = main.scheduleDirect(() -> ran.add("cancelled"));
        cancelled.dispose();

        // Idling without advancing the clock runs only undelayed work, so late stays queued and
        // the disposed task is skipped.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("now true"), ran);
        // Advancing 200 ms makes the late task due.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("now true", "late"), ran);
        assertTrue(cancelled.isDisposed());
    }

    @Test
    public void disposingAWorkerDropsEverythingItPosted() {
        List<String> ran = new ArrayList<>();
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(() -> ran.add("a"));
        worker.schedule(() -> ran.add("b"), 10, TimeUnit.MILLISECONDS);

        worker.dispose();
        // 20 ms covers b's 10 ms delay, so an empty list shows that both posts were removed rather
        // than merely not yet due.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        assertTrue(ran.isEmpty());
        assertTrue(worker.schedule(() -> ran.add("c")).isDisposed());
    }
}
