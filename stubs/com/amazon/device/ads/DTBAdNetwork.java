/*
 * Stand-in for Amazon Publisher Services' DTBAdNetwork (the APS SDK, which no registry serves).
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
