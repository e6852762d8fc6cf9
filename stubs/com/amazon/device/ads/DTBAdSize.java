/*
 * Stand-in for Amazon Publisher Services (the APS SDK, which no registry serves): ad services are not rebuilt; an ad slot's size and id.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }
}
