/*
 * Stand-in for Amazon Publisher Services (the APS SDK, which no registry serves): ad services are not rebuilt: a bid request answers, on the main thread, that no bid came back, so the app's ad views
 * go on without one.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("No ad services")));
    }
}
