/*
 * Stand-in for Amazon Publisher Services' MRAIDPolicy (the APS SDK, which no registry serves).
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
