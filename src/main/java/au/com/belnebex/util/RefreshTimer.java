/*
 * Calls a listener repeatedly on a Handler: each run invokes onRefresh and then posts itself again
 * after intervalMillis, until cancel removes the pending post.
 */
package au.com.belnebex.util;

import android.os.Handler;

public class RefreshTimer implements Runnable {
    private final OnRefreshListener listener;
    private final Handler handler;

    private int intervalMillis;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Rejects a non-positive interval or a null listener; onRefresh runs on the Looper of the
     * constructing thread.
     */
    public RefreshTimer(int intervalMillis, OnRefreshListener listener) {
        if (intervalMillis <= 0) {
            throw new IllegalArgumentException();
        }

        if (listener == null) {
            throw new IllegalArgumentException();
        }

        this.intervalMillis = intervalMillis;
        this.listener = listener;
        this.handler = new Handler();
    }

    public void start() {
        // Cancelling first leaves a single pending post, so calling start twice does not double
        // the refresh rate.
        cancel();
        scheduleNext();
    }

    public void setIntervalMillis(int intervalMillis) {
        if (intervalMillis <= 0) {
            throw new IllegalArgumentException();
        }
        this.intervalMillis = intervalMillis;
        // Restarting makes the new interval apply at once instead of after the pending run.
        start();
    }

    @Override
    public void run() {
        listener.onRefresh();
        scheduleNext();
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public void scheduleNext() {
        handler.postDelayed(this, intervalMillis);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

}
