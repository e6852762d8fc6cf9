/*
 * Receives AppLovin SDK callbacks for one interstitial request and forwards them to the mediation
 * listener through the inherited BaseAdListener callbacks. The mediator sets the dialog, zone and
 * placement on this listener before loading, and they are handed back to the mediator with the ad
 * once it arrives. On a failed load, the mediator falls through its list of related partners,
 * retrying with the next one, and reports a failure only when none remain. Video playback
 * callbacks only log.
 */
package com.elviza.android.ads.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.elviza.android.ads.BaseAdListener;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.MediationInterstitialListener;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;

class AppLovinInterstitialAdListener extends BaseAdListener implements AppLovinAdClickListener, // ad has been clicked
        AppLovinAdLoadListener,  // ad has been loaded, we have something to show, or it failed with a certain code error
        AppLovinAdDisplayListener, // interstitial is opened and closed
        AppLovinAdVideoPlaybackListener { // video playback began and ended


    private static final String logTag = "AppLovinInterstLis";
    private final AppLovinMediator mediator;
    /**
     * Dialog, zone and placement are only stored here and passed on in adReceived, so they need to
     * be set before the load completes, otherwise null values reach the mediator.
     */
    private AppLovinInterstitialAdDialog dialog;
    private String zone;
    private String placement;

    AppLovinInterstitialAdListener(AppLovinMediator appLovinMediator, Partner partner, MediationInterstitialListener mediationInterstitialListener) {
        super(appLovinMediator, partner, mediationInterstitialListener);
        this.mediator = appLovinMediator;
    }

    void setDialog(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog) {
        dialog = appLovinInterstitialAdDialog;
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        ChocolateLogger.d(logTag, "AppLovin Ad Clicked..");
        onInterstitialClicked(mMediator, appLovinAd);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        ChocolateLogger.d(logTag, "AppLovin Ad Displayed..");
        onInterstitialShown(mMediator, appLovinAd);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        ChocolateLogger.d(logTag, "AppLovin Ad  Hidden..");
        onInterstitialDismissed(mMediator, appLovinAd);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        ChocolateLogger.d(logTag, "AppLovin Ad Received..");
        // The ad and its request context are stored in the mediator before the loaded callback
        // fires, so the mediator already holds the ad when the listener is told it is ready.
        mediator.setInterstitialAd(appLovinAd, dialog, zone, placement);
        onInterstitialLoaded(mMediator, appLovinAd);
    }

    void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        ChocolateLogger.d(logTag, "AppLovin failed To Receive Ad.." + errorCode);

        // map the AppLovin error code to the mediation error code
        int err;
        // AppLovin codes are mapped to mediation codes: 204 becomes 0, -900 becomes 1, -1009
        // becomes 2, and any other code, such as 500, falls to 3.
        switch (errorCode) {
            case 204:
                err = 0;
                break;
            case -900:
                err = 1;
                break;
            case -1009:
                err = 2;
                break;
            default:
                err = 3;
                break;
        }

        try {
            // The mapped code is used only when no related partner remains; otherwise the failure
            // is treated as a no-fill and the request moves on.
            if (mediator.getRelatedPartners().size() > 0) {
                ChocolateLogger.i(logTag, "failedToReceiveAd() sent no-fill for " + mediator.mPartner.getAdUnitId() + " ad network id: " + mediator.mPartner.getAdNetworkId());
                Mediator noFillMediator = mediator;
                // The elapsed time is milliseconds since the mediator's startTime, cast to int.
                noFillMediator.sendNoFillTracker(noFillMediator.mContext, noFillMediator, noFillMediator.mPartner, (int) (System.currentTimeMillis() - mediator.startTime));
                // Taking the partner off the front of the list means each related partner is tried
                // once, so repeated failures shrink the list until the else branch reports the
                // failure.
                mediator.mPartner = (Partner) mediator.getRelatedPartners().removeFirst();
                ChocolateLogger.i(logTag, "onRewardedVideoAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mediator.mPartner.getAdNetworkId());
                mediator.requestInterstitialAd();
            } else {
                onInterstitialFailed(mediator, null, err, AppLovinMediator.getErrorMessage(errorCode));
            }
        } catch (Exception e) {
            // Any exception in the fallback path reports a failure with code 3, whatever the
            // mapped code was.
            ChocolateLogger.e(logTag, "", e);
            onInterstitialFailed(mediator, null, 3, AppLovinMediator.getErrorMessage(errorCode));
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        ChocolateLogger.d(logTag, "AppLovin Video Playback Began..");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        ChocolateLogger.d(logTag, "AppLovin Video Playback Ended..");
    }
}
