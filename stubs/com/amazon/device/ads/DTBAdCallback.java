/*
 * Stand-in for Amazon Publisher Services (the APS SDK, which no registry serves): ad services are not rebuilt; the answer to a bid request.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
