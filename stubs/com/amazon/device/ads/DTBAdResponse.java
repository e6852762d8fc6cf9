/*
 * Stand-in for Amazon Publisher Services (the APS SDK, which no registry serves): ad services are not rebuilt; a bid (never made by this stand-in).
 */
package com.amazon.device.ads;

public class DTBAdResponse {
}
