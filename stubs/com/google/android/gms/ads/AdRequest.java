/*
 * Stand-in for the Mobile Ads SDK's AdRequest (play-services-ads 20, which no registry serves):
 * ad services are not rebuilt.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
