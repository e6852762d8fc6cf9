/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics, which no registry
 * serves): an analytics SDK, so a plain stand-in that hands out trackers.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
