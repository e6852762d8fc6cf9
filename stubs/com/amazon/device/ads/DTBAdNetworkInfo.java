/*
 * Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (the APS SDK, which no registry
 * serves): the mediation network the ads go through.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }

    public DTBAdNetwork getAdNetwork() {
        return network;
    }
}
