/*
 * Receives AppLovin rewarded-video callbacks and relays them to the shared BaseAdListener
 * handlers, holding the ad-unit id, placement and incentivized ad given through its
 * package-private setters. A successful load is handed back to the mediator together with this
 * listener and those values, then reported as loaded. A failed load moves on to the mediator's
 * next related partner, sending a no-fill tracker first, and reports failure only when no partner
 * is left. Display, dismissal and full playback become the shown, dismissed and completed events,
 * while the remaining reward callbacks only log.
 */
package com.elviza.android.ads.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.elviza.android.ads.BaseAdListener;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.MediationRewardVideoListener;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;

import java.util.Map;

class ApplovinRewardAdListener extends BaseAdListener implements AppLovinAdRewardListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener
{
    private static final String LOG_TAG = "AppLovinRewardLis";

    private String adUnitId = null;

    private String placement = null;

    /**
     * The same object that is passed to the base constructor, kept here with its AppLovin-specific
     * type for the receive and retry calls.
     */
    private final AppLovinMediator mediator;

    private AppLovinIncentivizedInterstitial incentivizedAd = null;

    ApplovinRewardAdListener(AppLovinMediator applovinMediator, Partner adNetwork, MediationRewardVideoListener mediationRewardVideoListener)
    {
        super(applovinMediator, adNetwork, mediationRewardVideoListener);

        mediator = applovinMediator;
    }

    void setIncentivizedAd(AppLovinIncentivizedInterstitial incentivizedAd)
    {
        this.incentivizedAd = incentivizedAd;
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    public void adClicked(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video ad clicked." + ad.getType().getLabel());
    }

    public void adDisplayed(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video ad displayed.");

        onRewardedVideoShown(mMediator, ad);
    }

    public void adHidden(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video ad hidden.");

        // A failure in the dismissal handling is logged here rather than thrown back into the
        // AppLovin display callback.
        try {
            onRewardedVideoDismissed(mMediator, ad);
        }catch (Throwable thr) {
            ChocolateLogger.e(LOG_TAG, "adHidden failed: " + thr);
        }
    }

    public void adReceived(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video loaded.");

        // The mediator gets the ad before listeners hear of the load; adUnitId and placement are
        // passed as stored, which is null if their setters were never called.
        mediator.onRewardedAdReceived(ad, incentivizedAd, this, adUnitId, placement);

        onRewardedVideoLoaded(mediator, ad);
    }

    void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void failedToReceiveAd(int i)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video failed." + i);

        int adNetworkCode;

        // map the AppLovin error code to the internal error code
        switch (i)
        {
            case 204:
                adNetworkCode = 0;
                break;
            case -900:
                adNetworkCode = 1;
                break;
            case -1009:
                adNetworkCode = 2;
                break;
            // Any code other than the three listed, for example 500, becomes internal code 3.
            default:
                adNetworkCode = 3;
                break;
        }

        try {
            // While related partners remain, the failure is not reported and the next partner is
            // tried instead, so listeners see a single failure only once the list is used up.
            if (mediator.getRelatedPartners().size() > 0) {

                ChocolateLogger.i(LOG_TAG, "failedToReceiveAd() sent no-fill for " + mediator.mPartner.getAdUnitId()
                        + " ad network id: " + mediator.mPartner.getAdNetworkId());

                // The last argument is the time in milliseconds since the mediator's startTime, so
                // a request started 1500 ms ago reports 1500.
                mediator.sendNoFillTracker(mediator.mContext, mediator, mediator.mPartner, (int) (System.currentTimeMillis() - mediator.startTime));

                // removeFirst shrinks the list, so each failure uses up one partner and the
                // retries come to an end.
                mediator.mPartner = mediator.getRelatedPartners().removeFirst();

                ChocolateLogger.i(LOG_TAG, "onRewardedVideoAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId()
                        + " ad network id: " + mediator.mPartner.getAdNetworkId());

                mediator.requestRewardedVideo();
            } else {

                onRewardedVideoFailed(mediator, null, adNetworkCode, AppLovinMediator.getErrorMessage(i));
            }

        } catch (Exception ex) {
            // An exception anywhere on the retry path, such as from the tracker or the new
            // request, ends the chain with the generic code 3 instead of the mapped one.
            ChocolateLogger.e(LOG_TAG, "", ex);

            onRewardedVideoFailed(mediator, null, 3, AppLovinMediator.getErrorMessage(i));
        }
    }

    public void userDeclinedToViewAd(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video user declined to view ad.");
    }

    public void userOverQuota(AppLovinAd ad, Map map)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video user over quota.");
    }

    public void userRewardRejected(AppLovinAd ad, Map map)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video user reward rejected.");
    }

    public void userRewardVerified(AppLovinAd ad, Map map)
    {
        // The reward is only logged; no reward event is sent to the mediation listener from here.
        String rewardType = (String) map.get("currency");

        ChocolateLogger.d(LOG_TAG, "Reward for Applovin Ad Amount is..." + (String) map.get("amount") + "...name of reward..." + rewardType);
    }

    public void validationRequestFailed(AppLovinAd ad, int i)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video user validation request failed with error code..." + i);
    }

    public void videoPlaybackBegan(AppLovinAd ad)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video playback Began.");
    }

    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
    {
        ChocolateLogger.d(LOG_TAG, "Rewarded video playback ended and full played " + fullyWatched);

        // Completion is reported only for a fully watched video and percentViewed is not
        // consulted, so a 99 percent view produces no completed event.
        if (fullyWatched) {
            onRewardedVideoCompleted(mMediator, ad);
        }
    }
}
