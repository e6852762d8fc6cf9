// Stand-in for the Brightcove cast plugin (not served by any registry): a field of the custom data sent to the receiver, serialised by Gson.
package com.brightcove.cast.model;

import java.util.Map;

public class CastVideo {
    private final String accountId;
    private final CatalogParams catalogParams;
    private final AnalyticsParams analyticsParams;
    private final Map<String, String> tracks;

    public CastVideo(String accountId, CatalogParams catalogParams, AnalyticsParams analyticsParams,
                     Map<String, String> tracks) {
        this.accountId = accountId;
        this.catalogParams = catalogParams;
        this.analyticsParams = analyticsParams;
        this.tracks = tracks;
    }
}
