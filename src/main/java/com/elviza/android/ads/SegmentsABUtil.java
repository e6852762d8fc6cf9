/*
 * Stores a total in-app-purchase figure and a user id in default shared preferences, writing both
 * in the background. The user id is also cached in a static field guarded by the class lock. The
 * first getUserId replaces the "not_initialized" marker with null and starts a background read.
 * setUserId marks the id as set, so that read cannot overwrite it.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

class SegmentsABUtil {
    private static final String TOTAL_IN_APP_PURCHASES_KEY = "com.vdopia.ads.lw.total-inapp-purchases";
    private static final String USER_ID_KEY = "com.elviza.android.ads.userid";
    private static final String LOG_TAG = "SegmentsAB";


    /**
     * Holds "not_initialized" until the first getUserId, then null until the background read
     * finishes, then the stored value.
     */
    private static String userId = "not_initialized";

    /** True once setUserId has been called; a later background load then keeps the set value. */
    private static boolean userIdSet = false;


    private static void writeTotalInAppPurchases(Context context, float totalInAppPurchases) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(TOTAL_IN_APP_PURCHASES_KEY, totalInAppPurchases).apply();
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "setTotalInAppPurchases() failed", e);
        }
    }

    static void setTotalInAppPurchases(Context context, float totalInAppPurchases) {
        LVDOAdUtil.runInBackground(() -> writeTotalInAppPurchases(context, totalInAppPurchases));
    }

    private static void loadUserId(Context context) {
        try {
            String storedUserId = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID_KEY, null);
            synchronized (SegmentsABUtil.class) {
                // The preference is read outside the lock and only the assignment is guarded, so a
                // setUserId that ran during the read keeps its value.
                if (!userIdSet) {
                    userId = storedUserId;
                }
            }
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "getUserId() failed", e);
        }
    }

    static void setUserId(Context context, String userId) {
        synchronized (SegmentsABUtil.class) {
            userIdSet = true;
            SegmentsABUtil.userId = userId;
        }
        LVDOAdUtil.runInBackground(() -> writeUserId(context, userId));
    }

    static float getTotalInAppPurchases(Context context) {
        try {
            // A missing key or any exception gives 0.
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(TOTAL_IN_APP_PURCHASES_KEY, 0);
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "getTotalInAppPurchases() failed", e);
        }
        return 0;
    }

    static String getUserId(Context context) {
        synchronized (SegmentsABUtil.class) {
            // The first call returns null while the load runs. Later calls return whatever the
            // load stored, which is also null when nothing was saved. Only the marker triggers a
            // load, so no second load starts.
            if (userId != null && userId.equals("not_initialized")) {
                userId = null;

                LVDOAdUtil.runInBackground(() -> loadUserId(context));
            }

            return userId;
        }
    }

    private static void writeUserId(Context context, String userId) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_ID_KEY, userId).apply();
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "setUserId() failed", e);
        }
    }
}
