/*
 * Sends stored tracking rows in the background at most once per thirty minutes, posting them
 * through TrackingHelper to the tracking URL of the first stored item. The time of the last
 * attempt lives in the default SharedPreferences, and scheduleTrackerSend is the entry point.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import org.json.JSONObject;

class TrackingManager {

    private static final String LOG_TAG = "TrackerManager";
    private static final String LAST_TRACKER_TS_KEY = "com.vdopia.ads.lw.LAST_TRACKER_TS";
    private static final long MIN_INTERVAL_MS = 30 * 60 * 1000; // 30 minutes

    private static void sendPendingTrackers(Context context) {
        try {
            // lastTS is 0 when never saved, so the first call goes ahead. The time is saved before
            // posting, so a failed post also waits the full interval; if reading or saving throws,
            // the error is logged and sending continues.
            long lastTS = PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_TRACKER_TS_KEY, 0);
            if (System.currentTimeMillis() - lastTS < MIN_INTERVAL_MS) {
                ChocolateLogger.d(LOG_TAG, "onHandleWork: checked too soon.  wait some more.");
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_TRACKER_TS_KEY, System.currentTimeMillis()).apply();
        } catch (Throwable t) {
            ChocolateLogger.e(LOG_TAG, "onHandleWork. failed to check LAST_TRACKER_TS: " + t);
        }

        try {
            synchronized (TrackingDb.getInstance(context)) {
                List<TrackingDb.Auction> list = TrackingDb.getInstance(context).getAuctions();

                if (list == null || list.isEmpty()) {
                    ChocolateLogger.d(LOG_TAG, "onHandleWork: no tracking work to do (111)");
                    return;
                }
                // Only the first auction's first item is checked and supplies the URL; the payload
                // still holds every stored row.
                if (list.get(0).items == null || list.get(0).items.isEmpty()) {
                    ChocolateLogger.d(LOG_TAG, "onHandleWork: no tracking work to do (222)");
                    return;
                }

                JSONObject output = TrackingHelper.buildPayload(context);
                TrackingHelper.postTrackers(context, output, list.get(0).items.get(0).trackingUrl, "(1): ");
            }
        } catch (Throwable t) {
            ChocolateLogger.e(LOG_TAG, "onHandleWork() failed", t);
        }
    }

    static void scheduleTrackerSend(Context context) {
        LVDOAdUtil.runInBackground(() -> sendTrackers(context), 1);
    }

    private static void sendTrackers(Context context) {
        // Passing the application context means the background work keeps no reference to the
        // caller's Context.
        sendPendingTrackers(context.getApplicationContext());
    }
}
