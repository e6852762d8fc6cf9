// Stand-in for the Brightcove cast plugin (not served by any registry): a field of the custom data sent to the receiver, serialised by Gson.
package com.brightcove.cast.model;

public class AnalyticsParams {
    private final String userId;
    private final String applicationId;

    public AnalyticsParams(String userId, String applicationId) {
        this.userId = userId;
        this.applicationId = applicationId;
    }
}
