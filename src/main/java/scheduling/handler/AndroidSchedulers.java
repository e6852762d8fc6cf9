/*
 * Builds RxJava schedulers that run work through an Android Handler, either on the main looper or
 * on a looper the caller supplies.
 */
package scheduling.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class AndroidSchedulers {

    /**
     * The main-thread scheduler is created only when the holder class first loads.
     * RxAndroidPlugins may replace it at init and again on each mainThread() call.
     */
    private static final Scheduler mainThread = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainSchedulerHolder.scheduler;
        }
    });

    @SuppressLint("NewApi")
    public static Scheduler fromLooperAsync(Looper looper, boolean async) {
        Objects.requireNonNull(looper, "looper == null");

        return new HandlerScheduler(new Handler(looper), async);
    }

    public static Scheduler fromLooper(Looper looper) {
        return fromLooperAsync(looper, false);
    }

    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThread);
    }

    private static final class MainSchedulerHolder {
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
