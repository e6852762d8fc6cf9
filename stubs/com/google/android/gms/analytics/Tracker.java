/*
 * Stand-in for Google Analytics v4's Tracker (play-services-analytics, which no registry serves):
 * a plain stand-in; hits are sent nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
