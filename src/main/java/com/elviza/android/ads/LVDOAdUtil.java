package com.elviza.android.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Static helpers of the SDK: work on the UI thread later, or on the SDK's shared pool.
 */
public class LVDOAdUtil {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private LVDOAdUtil() {
    }

    static void postDelayed(Runnable r, long delayMillis) {
        UI_HANDLER.postDelayed(r, delayMillis);
    }

    static void runInBackground(Runnable r) {
        WorkQueueManager.getInstance().enqueue(r);
    }
}
