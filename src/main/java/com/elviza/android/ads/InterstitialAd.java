package com.elviza.android.ads;

import android.content.Context;

/**
 * Public wrapper that hides LVDOInterstitialAd. Callbacks reach the listener with only the ad key.
 */
public class InterstitialAd {

    private LVDOInterstitialAd delegate;

    public InterstitialAd(Context context, final InterstitialAdListener adListener) {
        // Each callback checks adListener, so a null listener is allowed and its events are
        // dropped.
        delegate = new LVDOInterstitialAd(context, new LVDOInterstitialAdListener() {
            @Override
            public void onInterstitialClicked(LVDOInterstitialAd lvdoInterstitialAd, String adKey) {
                if (adListener != null)
                    adListener.onInterstitialClicked(adKey);
            }

            @Override
            public void onInterstitialDismissed(LVDOInterstitialAd lvdoInterstitialAd, String adKey) {
                if (adListener != null)
                    adListener.onInterstitialDismissed(adKey);
            }

            @Override
            public void onInterstitialFailed(LVDOInterstitialAd lvdoInterstitialAd, String adKey, int errorCode) {
                if (adListener != null)
                    adListener.onInterstitialFailed(adKey, errorCode);
            }

            @Override
            public void onInterstitialLoaded(LVDOInterstitialAd lvdoInterstitialAd, String adKey) {
                if (adListener != null)
                    adListener.onInterstitialLoaded(adKey);
            }

            @Override
            public void onInterstitialShown(LVDOInterstitialAd lvdoInterstitialAd, String adKey) {
                if (adListener != null)
                    adListener.onInterstitialShown(adKey);
            }
        });
    }

    /**
     * Request ad from backend
     *
     * @param adRequest Optional, target request using {@link AdRequest}
     */
    public void loadAd(AdRequest adRequest) {
        // Same as loading with a null alias.
        delegate.loadAd(adRequest, null);
    }

    /**
     * Request ad from backend.
     * <pre>
     * use {@link InterstitialAdListener#onInterstitialFailed(String, int)} callback
     * to get errors that happen during load.
     * </pre>
     *
     * @param adRequest Optional, target request using {@link AdRequest}
     * @param alias     Optional placement alias
     */
    public void loadAd(AdRequest adRequest, String alias) {
        delegate.loadAd(adRequest, alias);
    }

    /**
     * Clean up resources
     */
    public void destroy() {
        delegate.destroy();
    }

    /**
     * Clean up resources.
     *
     * @deprecated Use {@link #destroy()}
     */
    @Deprecated
    public void destroyView() {
        // Does the same as destroy().
        delegate.destroy();
    }

    /**
     * @return The name of the winning network partner
     */
    public String getWinningPartnerName() {
        return delegate.getWinningPartnerName();
    }

    /**
     * @return True only if ad was successfully loaded
     */
    public boolean isReady() {
        return delegate.isReady();
    }

    /**
     * Can be called in onPause of owner Activity.
     */
    public void onPause() {
        delegate.pause();
    }

    /**
     * Can be called in onResume of owner Activity.
     */
    public void onResume() {
        delegate.resume();
    }

    /**
     * Set paid event listener to be notified when the impression was paid.
     *
     * @param onPaidEventListener The listener
     */
    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        delegate.setOnPaidEventListener(onPaidEventListener);
    }

    /**
     * Displays an ad if {@link #isReady()}
     */
    public void show() {
        delegate.show();
    }
}
