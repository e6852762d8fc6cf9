/*
 * Stand-in for the Mobile Ads SDK's AdListener (play-services-ads 20, which no registry serves):
 * the callbacks of an ad view, which do nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
