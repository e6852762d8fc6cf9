/*
 * Stand-in for Amazon Publisher Services (the APS SDK, which no registry serves): ad services are not rebuilt; why no bid came back.
 */
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
