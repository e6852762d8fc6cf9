/*
 * Base thread for one web-service call. Subclasses supply fetchResponse to perform the request and
 * handleResponse to fill the shared WebServiceResult. run checks the retry count and network, arms
 * a 5-second timer, fetches, and waits while the SDK is initializing. finish2 then reports the
 * result to the handler and clears it, so later finishes report nothing. If the timer fires while
 * the result status is still 4, run is re-entered from a background task with retryCount raised.
 */
package com.elviza.android.ads;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

abstract class NetworkJobThread extends Thread {

    /**
     * Timeout for each attempt, measured from when the timer is armed in run.
     */
    private static final long TIMEOUT_MS = 5000;
    private static final String TAG = "NetworkJobThread";

    private final WebServiceResult result = new WebServiceResult();
    private long startTime;
    private Timer timer;
    private final String request;
    private int retryCount = 0;
    private RemoteResponseHandler responseHandler;

    NetworkJobThread(RemoteResponseHandler handler, String request, int maxTries) {
        responseHandler = handler;
        this.request = request;
        result.setAttempts(maxTries);
    }

    abstract void handleResponse(String response, WebServiceResult result);

    abstract String fetchResponse(String request) throws Exception;

    /**
     * Calls run directly on the background task's thread rather than starting this Thread again.
     */
    private void retry() {
        retryCount++;
        ChocolateLogger.d(TAG, "Retrying NetworkHandler retryCounter: " + retryCount);
        run();
    }

    private void startTimeoutTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // status 4: the request is still running
                if (result.getStatus() != 4) {
                    ChocolateLogger.d(TAG, "TimerTask web service finished already. Do nothing. " + result);
                    return;
                }

                ChocolateLogger.d(TAG, "TimerTask encountered timeout. Retry. " + result);
                postRetry();
            }
        };

        // Only the latest attempt's timeout stays active.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, TIMEOUT_MS);
        ChocolateLogger.d(TAG, "TimerTask started " + result);
    }

    @Override
    public void run() {
        try {
            // retryCount is 0 on the first run and 1 after one timeout, so at most two runs reach
            // fetchResponse. A third run finishes with status 1.
            if (retryCount >= 2) {
                setResultAndFinish(1, 2, null);
                return;
            }

            if (!LVDOAdUtil.isNetworkAvailable(ElvizaMainInternal.getContext())) {
                // With no network, the job finishes at once with status 3 and no timer.
                setResultAndFinish(3, 2, null);
                return;
            }

            // Keeps the first attempt's start time, so the logged total spans all retries.
            startTime = startTime == 0 ? System.currentTimeMillis() : startTime;
            startTimeoutTimer();

            String response = fetchResponse(request);

            handleResponse(response, result);

            // Polls every 64 ms until SDK initialization ends. An interrupt stops the wait and
            // reporting proceeds.
            while (ElvizaInternal.getInstance().isInitializing()) {
                try {
                    ChocolateLogger.w(TAG, "sdk is still initializing...");
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    break;
                }
            }

            finish2();
        } catch (IOException e) {
            ChocolateLogger.e(TAG, "NetworkHandler failed 1: " + e);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "NetworkHandler failed 2: ", e);
            // Any other exception finishes with status 2 and max attempts 3.
            setResultAndFinish(2, 3, e);
        }
    }

    private void setResultAndFinish(int status, int attempts, Exception e) {
        result.setStatus(status);
        result.setMaxAttempts(attempts);
        result.setException(e);
        finish2();
    }

    private void postRetry() {
        LVDOAdUtil.runInBackground(this::retry);
    }

    /**
     * Cancelling the timer first stops a late timeout from retrying after the result is reported.
     */
    private void finish2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (responseHandler != null) {
            responseHandler.onHandleWebServiceResult(result);
        }

        ChocolateLogger.d(TAG, "finish()  result: " + result + "  Total time: " + (System.currentTimeMillis() - startTime) + " remoteResponseHandler: " + responseHandler);
        responseHandler = null;
    }


    /**
     * Runs run on a new thread.
     */
    public void startNetworkJob() {
        start();
    }
}
