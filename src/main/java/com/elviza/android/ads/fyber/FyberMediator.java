/*
 * Loads banner, interstitial and rewarded ads through the Inneractive SDK and reports the results
 * to the mediation listeners held by Mediator. Each load starts with prepareRelatedPartners, which
 * sorts the partner queue and picks the first entry as mPartner. It then looks in Cache under a
 * key built from a format prefix (or the ad size) plus the ad unit id and placement. A ready spot
 * found there is reported at once; otherwise a new spot is requested and cached when it succeeds.
 * When a request fails, the next queued partner is tried, with a no-fill tracker sent for the
 * failed one, until the queue is empty and the listener is told of the failure. The show and
 * render methods take the ready spot out of Cache, attach listeners that forward impressions,
 * clicks, dismissals and rewards, and display it, so a load must have cached a spot under the same
 * partner key first.
 */
package com.elviza.android.ads.fyber;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elviza.android.ads.AdSize;
import com.elviza.android.ads.Cache;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.MediationBannerListener;
import com.elviza.android.ads.MediationInterstitialListener;
import com.elviza.android.ads.MediationRewardVideoListener;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.SspInitPartnerV4;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import java.util.Collections;
import java.util.List;

/**
 * State such as mPartner, mAdSize, mPlacement, startTime and the three listener fields is
 * inherited from Mediator. mPartner is reassigned whenever a request fails over to the next
 * partner, so cache keys and listener reports always use whichever partner is current at that
 * moment.
 */
public class FyberMediator extends Mediator {
    private static final String TAG = "FyberMediator";

    /**
     * Two constructors match Mediator's two setup paths, one from a Partner and one from an
     * SspInitPartnerV4; both pass straight to super.
     */
    public FyberMediator(Partner partner, Context context) {
        super(partner, context);
    }

    public FyberMediator(SspInitPartnerV4 ssp, Context context) {
        super(ssp, context);
    }

    /**
     * Left empty for this network; SDK setup for it happens in initV4 instead.
     */
    @Override
    public void init(Context context, List<Partner> partnerList) {
    }

    /**
     * Starts the SDK with the partner's appId. The status handed to the callback is only logged
     * and stored nowhere, so later loads do not check whether initialization succeeded.
     */
    @Override
    protected void initV4(Context context, SspInitPartnerV4 ssp) {
        ChocolateLogger.i(TAG, "initV4. appId: " + ssp.appId);
        InneractiveAdManager.initialize(context, ssp.appId, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
                ChocolateLogger.i(TAG, "initV4.  FyberInitStatus: " + fyberInitStatus);
            }
        });
        // The user id is set on a separate thread. getUserId is called twice, once for the null
        // check and once for the value. Any Throwable is dropped, so a failure here only leaves
        // the SDK without a user id and never reaches initV4's caller.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (ElviZaAds.getUserId(context) != null) {
                        InneractiveAdManager.setUserId(ElviZaAds.getUserId(context));
                    }
                } catch (Throwable t) {
                }
            }
        }.start();
    }


    @Override
    protected boolean isBannerSupported() {
        // Only the 320x50 banner and the 300x250 medium rectangle count as supported; every other
        // mAdSize gives false.
        return mAdSize.equals(AdSize.BANNER_320_50)
                || mAdSize.equals(AdSize.MEDIUM_RECTANGLE_300_250);
    }

    @Override
    protected boolean isConcurrentRequestAllowed(String partner) {
        // Returns true for any partner name, so requests for this mediator are never serialized by
        // name.
        return true;
    }

    @Override
    protected void clear() {

    }

    @Override
    protected boolean isGDPRReady() {
        // Reports GDPR readiness unconditionally; no consent state is read here.
        return true;
    }

    @Override
    protected boolean isAdReadyToShow() {
        // Uses the same cache keys as the load methods, so it is true only after a successful load
        // and before a show or render removes the spot. For example, an interstitial with ad unit
        // "123" is looked up under "interstitial123". Banners are keyed by mAdSize.toString()
        // followed by the unit id. Any other type string returns false.
        switch (mPartner.getType()) {
            case "banner":
                InneractiveAdSpot cachedAd = (InneractiveAdSpot) Cache.getAdObject(mPartner.getPartnerName(), mAdSize.toString() + mPartner.getAdUnitId(), mPlacement);
                return null != cachedAd && cachedAd.isReady();
            case "interstitial":
                InneractiveAdSpot interstitialCachedAd = (InneractiveAdSpot) Cache.getAdObject(mPartner.getPartnerName(), "interstitial" + mPartner.getAdUnitId(), mPlacement);
                return null != interstitialCachedAd && interstitialCachedAd.isReady();
            case "rewardvideo":
                InneractiveAdSpot rewardVideoCachedAd = (InneractiveAdSpot) Cache.getAdObject(mPartner.getPartnerName(), "rewardvideo" + mPartner.getAdUnitId(), mPlacement);
                return null != rewardVideoCachedAd && rewardVideoCachedAd.isReady();
            default:
                return false;
        }
    }

    @Override
    public void loadInterstitialAd() {
        // prepareRelatedPartners must run before the load, because it resets startTime and chooses
        // which partner mPartner points to.
        prepareRelatedPartners();
        loadInterstitialAdInstances();
    }

    @Override
    public void loadRewardedAd() {
        prepareRelatedPartners();
        loadRewardedAdInstances();
    }

    /**
     * Called again from its own failure callback with a new mPartner, so each retry first checks
     * the cache for that partner before requesting.
     */
    private void loadInterstitialAdInstances() {
        InneractiveAdSpot cachedAd = (InneractiveAdSpot) Cache.getAdObject(
                mPartner.getPartnerName(), "interstitial" + mPartner.getAdUnitId(), mPlacement);
        // A cached, ready spot is reported without any network request. If no listener is set,
        // nothing at all happens on this path.
        if (null != cachedAd && cachedAd.isReady()) {
            if (mInterstitialListener != null) {
                ChocolateLogger.i(TAG, "interstitial ad found in cache");
                mInterstitialListener.onInterstitialLoaded(this, cachedAd);
            }
        } else {
            // Create a spot
            InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
            // A full-screen unit controller with a video content controller is attached.
            // showInterstitialAd later casts the selected unit controller back to
            // InneractiveFullscreenUnitController, which depends on this setup.
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            // Add the controller to the spot
            controller.addContentController(new InneractiveFullscreenVideoContentController());
            spot.addUnitController(controller);
            final InneractiveAdRequest request = new InneractiveAdRequest(mPartner.getAdUnitId());
            // Assign a request listener
            InneractiveAdManager.setMuteVideo(true);
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                    ChocolateLogger.i(TAG, "interstitial ad loaded");
                    // The spot is cached under the partner that is current when the callback runs.
                    // mPartner only changes on the failure path, before a new request is made, so
                    // this matches the partner that was requested.
                    Cache.putAdObject(mPartner.getPartnerName(), "interstitial" + mPartner.getAdUnitId(), mPlacement, adSpot);
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialLoaded(FyberMediator.this, adSpot);
                    }
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    //Inspect inneractiveErrorCode for error details
                    ChocolateLogger.i(TAG, "loadInterstitialInstances onAdFailedToLoad error: "
                            + inneractiveErrorCode + " adUnitId: " + mPartner.getAdUnitId());
                    // A non-empty queue means another partner can be tried. The no-fill tracker
                    // receives the milliseconds since prepareRelatedPartners set startTime; for
                    // example, a startTime of 1000 and a failure at 1450 report 450. Because
                    // startTime is not reset per attempt, later partners report the cumulative
                    // time.
                    if (getRelatedPartners().size() > 0) {
                        ChocolateLogger.i(TAG, "loadInterstitialInstances onAdFailedToLoad sent no-fill for " + mPartner.getAdUnitId()
                                + " ad network id: " + mPartner.getAdNetworkId() + " inneractiveErrorCode: " + inneractiveErrorCode);
                        sendNoFillTracker(mContext, FyberMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                        // The failed partner is dropped and the next queued one becomes mPartner
                        // before the recursive call, so the retry uses the new unit id and cache
                        // key.
                        mPartner = getRelatedPartners().removeFirst();

                        ChocolateLogger.i(TAG, "loadInterstitialInstances onAdFailedToLoad make another attempt for "
                                + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                        loadInterstitialAdInstances();
                    } else {
                        ChocolateLogger.i(TAG, "interstitial ad failed to load: " + inneractiveErrorCode);
                        if (mInterstitialListener != null) {
                            // All partners are used up. Code 0 is passed, and the message is null
                            // for NO_FILL or the error code's name for anything else, per
                            // errorToString.
                            mInterstitialListener.onInterstitialFailed(FyberMediator.this, null,
                                    0, errorToString(inneractiveErrorCode));
                        }
                    }
                }
            });
            spot.requestAd(request);
            ChocolateLogger.i(TAG, "interstitial ad requested: " + mPartner.getAdUnitId());
        }
    }

    /**
     * Mirrors loadInterstitialAdInstances using the "rewardvideo" key prefix and the rewarded
     * listener, with the same cache check, failover and final failure report.
     */
    private void loadRewardedAdInstances() {
        InneractiveAdSpot rewardVideoCachedAd = (InneractiveAdSpot) Cache.getAdObject(
                mPartner.getPartnerName(), "rewardvideo" + mPartner.getAdUnitId(), mPlacement);
        if (null != rewardVideoCachedAd && rewardVideoCachedAd.isReady()) {
            if (mMediationRewardVideoListener != null) {
                ChocolateLogger.i(TAG, "rewarded ad found in cache");
                mMediationRewardVideoListener.onRewardedVideoLoaded(this, rewardVideoCachedAd);
            }
        } else {
            // Create a spot
            InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            // Add the controller to the spot
            // Add a content controller to the Full Screen unit controller
            controller.addContentController(new InneractiveFullscreenVideoContentController());
            spot.addUnitController(controller);
            final InneractiveAdRequest request = new InneractiveAdRequest(mPartner.getAdUnitId());
            // Rewarded video requests leave audio on, which undoes the mute set by the
            // interstitial loader for any later request.
            InneractiveAdManager.setMuteVideo(false);
            // Assign a request listener
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                    ChocolateLogger.i(TAG, "rewarded ad loaded");
                    Cache.putAdObject(mPartner.getPartnerName(), "rewardvideo" + mPartner.getAdUnitId(), mPlacement, adSpot);
                    if (mMediationRewardVideoListener != null) {
                        mMediationRewardVideoListener.onRewardedVideoLoaded(FyberMediator.this, adSpot);
                    }
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    //Inspect inneractiveErrorCode for error details
                    ChocolateLogger.i(TAG, "loadRewardedAdInstances onAdFailedToLoad error: "
                            + inneractiveErrorCode + " adUnitId: " + mPartner.getAdUnitId());
                    if (getRelatedPartners().size() > 0) {
                        ChocolateLogger.i(TAG, "loadRewardedAdInstances onAdFailedToLoad sent no-fill for " + mPartner.getAdUnitId()
                                + " ad network id: " + mPartner.getAdNetworkId() + " inneractiveErrorCode: " + inneractiveErrorCode);
                        sendNoFillTracker(mContext, FyberMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                        // Takes the next partner from the sorted queue so the recursive load tries
                        // it; the tracker above was sent for the partner just dropped.
                        mPartner = getRelatedPartners().removeFirst();

                        ChocolateLogger.i(TAG, "loadRewardedAdInstances onAdFailedToLoad make another attempt for "
                                + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                        loadRewardedAdInstances();
                    } else {
                        ChocolateLogger.i(TAG, "rewarded ad failed to load: " + inneractiveErrorCode);
                        if (mMediationRewardVideoListener != null) {
                            // Sent only once the queue is exhausted; the null message marks a
                            // plain no-fill.
                            mMediationRewardVideoListener.onRewardedVideoFailed(FyberMediator.this,
                                    null, 0, errorToString(inneractiveErrorCode));
                        }
                    }
                }
            });
            spot.requestAd(request);
            ChocolateLogger.i(TAG, "rewarded ad requested: " + mPartner.getAdUnitId());
        }
    }

    /**
     * startTime is set here, once per load. The no-fill durations measure from this point, across
     * all failovers.
     */
    private void prepareRelatedPartners() {
        startTime = System.currentTimeMillis();
        // The current partner is put back into the queue, so it competes with the others by
        // partnerComparator. For example, with mPartner A and a queue of B and C, the three are
        // sorted, the first becomes mPartner, and the other two stay queued as fallbacks.
        getRelatedPartners().add(mPartner);
        Collections.sort(getRelatedPartners(), partnerComparator);
        mPartner = getRelatedPartners().removeFirst();
    }

    @Override
    protected void showBannerAd() {
        // Despite the name, this only loads and caches a banner spot; the view itself is built
        // later by renderNativeAdView.
        prepareRelatedPartners();
        loadBannerAd();
    }

    private void loadBannerAd() {
        // Banner keys use mAdSize.toString() followed by the unit id, so the same unit loaded at
        // two sizes is cached as two separate entries.
        InneractiveAdSpot cachedAd = (InneractiveAdSpot) Cache.getAdObject(mPartner.getPartnerName(),
                mAdSize.toString() + mPartner.getAdUnitId(), mPlacement);
        if (null != cachedAd && cachedAd.isReady()) {
            if (mBannerListener != null) {
                ChocolateLogger.i(TAG, "banner ad found in cache: " + mAdSize);
                mBannerListener.onBannerAdLoaded(this, cachedAd);
            }
        } else {
            // Create a spot
            InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
            // Banners get a view unit controller with no content controller; renderNativeAdView
            // later binds a view to it.
            InneractiveAdViewUnitController adViewUnitController = new InneractiveAdViewUnitController();
            spot.addUnitController(adViewUnitController);
            final InneractiveAdRequest request = new InneractiveAdRequest(mPartner.getAdUnitId());
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                    ChocolateLogger.i(TAG, "banner ad loaded");
                    Cache.putAdObject(mPartner.getPartnerName(), mAdSize.toString() + mPartner.getAdUnitId(), mPlacement, adSpot);
                    if (mBannerListener != null) {
                        mBannerListener.onBannerAdLoaded(FyberMediator.this, adSpot);
                    }
                }

                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    //Inspect inneractiveErrorCode for error details
                    ChocolateLogger.i(TAG, "banner ad failed: " + inneractiveErrorCode
                            + " adUnitId: " + mPartner.getAdUnitId() + " ad network id: "
                            + mPartner.getAdNetworkId() + " size: " + mAdSize);
                    // Same failover as the full-screen loaders: track the no-fill, take the next
                    // partner, and recurse, which checks that partner's cache first.
                    if (getRelatedPartners().size() > 0) {
                        sendNoFillTracker(mContext, FyberMediator.this, mPartner,
                                (int) (System.currentTimeMillis() - startTime));
                        mPartner = getRelatedPartners().removeFirst();
                        ChocolateLogger.i(TAG, "banner failed; will make another attempt for "
                                + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                        loadBannerAd();
                    } else {
                        if (mBannerListener != null) {
                            // The final failure uses code 0 and errorToString's message, as the
                            // other formats do.
                            mBannerListener.onBannerAdFailed(FyberMediator.this, null, 0, errorToString(inneractiveErrorCode));
                            ChocolateLogger.i(TAG, "banner failed.  no more instances left.");
                        }
                    }
                }
            });
            spot.requestAd(request);
            ChocolateLogger.i(TAG, "banner ad requested: " + mPartner.getAdUnitId() + " " + mAdSize);
        }
    }

    private String errorToString(InneractiveErrorCode inneractiveErrorCode) {
        // NO_FILL maps to null, and every other code maps to its toString, so listeners can tell
        // an empty inventory apart from an actual error.
        return inneractiveErrorCode == InneractiveErrorCode.NO_FILL ? null : inneractiveErrorCode.toString();
    }

    @Override
    protected void showPushdownAd() {
    }

    @Override
    public void showInterstitialAd() {
        final Activity activity = getActivity();
        // A live Activity is needed to show full-screen ads. A null or destroyed Activity goes to
        // the failure with code 10 below.
        if (activity != null && !activity.isDestroyed()) {
            InneractiveAdSpot cachedAd = (InneractiveAdSpot) Cache.getAdObject(
                    mPartner.getPartnerName(), "interstitial" + mPartner.getAdUnitId(), mPlacement);
            if (null != cachedAd && cachedAd.isReady()) {
                // The spot is removed from the cache before it is shown. A second show for the
                // same key then finds nothing and fails with code 3, and isAdReadyToShow turns
                // false until a new load.
                Cache.removeAdObject(mPartner.getPartnerName(), "interstitial" + mPartner.getAdUnitId(), mPlacement);
                final InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) cachedAd.getSelectedUnitController();
                // The events listener is attached on each show, just before show is called, so
                // every callback reports through the mediator's current interstitial listener.
                unitController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdImpression");
                        if (mInterstitialListener != null) {
                            // The impression is what counts as shown; null is passed in place of
                            // any ad object.
                            mInterstitialListener.onInterstitialShown(FyberMediator.this, null);
                        }
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdClicked");
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onInterstitialClicked(FyberMediator.this, null);
                        }
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdWillOpenExternalApp");
                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdEnteredErrorState");
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdWillCloseInternalBrowser");
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "interstitial ad onAdDismissed");
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onInterstitialDismissed(FyberMediator.this, null);
                        }
                        try {
                            // The spot is destroyed once dismissed, since it has already left the
                            // cache and cannot be shown again. Any Throwable from destroy is
                            // dropped so the dismissal report is not affected.
                            inneractiveAdSpot.destroy();
                        } catch (Throwable t) {
                        }
                    }
                });
                unitController.show(activity);
            } else {
                if (mInterstitialListener != null) {
                    // Code 3 with "E1" is used when no ready spot is cached, separate from code 10
                    // for the missing-Activity case below.
                    mInterstitialListener.onInterstitialFailed(FyberMediator.this, null,
                            3, "E1");
                }
            }
        } else {
            ChocolateLogger.e(TAG, "cannot request interstitial ad without Activity context");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(FyberMediator.this, null,
                        10, "10");
            }
        }
    }

    @Override
    public void showRewardedAd() {
        final Activity activity = getActivity();
        // Same Activity check as for interstitials; failures here go to onRewardedVideoShownError
        // with a code but no message.
        if (activity != null && !activity.isDestroyed()) {
            InneractiveAdSpot rewardVideoCachedAd = (InneractiveAdSpot) Cache.getAdObject(mPartner.getPartnerName(),
                    "rewardvideo" + mPartner.getAdUnitId(), mPlacement);
            if (null != rewardVideoCachedAd && rewardVideoCachedAd.isReady()) {
                // Removed from the cache before showing, so each loaded rewarded spot can be shown
                // once.
                Cache.removeAdObject(mPartner.getPartnerName(), "rewardvideo" + mPartner.getAdUnitId(), mPlacement);
                final InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) rewardVideoCachedAd.getSelectedUnitController();
                unitController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdImpression");
                        if (mMediationRewardVideoListener != null) {
                            mMediationRewardVideoListener.onRewardedVideoShown(FyberMediator.this, null);
                        }
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        // Clicks on rewarded ads are only logged and are not forwarded to the
                        // listener.
                        ChocolateLogger.i(TAG, "rewarded ad onAdClicked");
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdWillOpenExternalApp");
                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdEnteredErrorState");
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdWillCloseInternalBrowser");
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdDismissed");
                        if (mMediationRewardVideoListener != null) {
                            mMediationRewardVideoListener.onRewardedVideoDismissed(FyberMediator.this, null);
                        }
                        try {
                            // The dismissed spot is destroyed, and any Throwable from destroy is
                            // ignored.
                            inneractiveAdSpot.destroy();
                        } catch (Throwable t) {
                        }
                    }

                });
                ChocolateLogger.i(TAG, "showRewardedAd");
                // Both the events listener and the rewarded listener are set before show, so the
                // reward callback is in place for the whole playback.
                unitController.setRewardedListener(new InneractiveFullScreenAdRewardedListener() {
                    @Override
                    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
                        ChocolateLogger.i(TAG, "rewarded ad onAdRewarded");
                        if (mMediationRewardVideoListener != null) {
                            // The SDK's reward event is reported as completion; it is separate
                            // from dismissal, which comes through onAdDismissed.
                            mMediationRewardVideoListener.onRewardedVideoCompleted(FyberMediator.this, null);
                        }
                    }
                });
                unitController.show(activity);
            } else {
                ChocolateLogger.i(TAG, "showRewardedAd. cannot show. spot: " + rewardVideoCachedAd);
                if (mMediationRewardVideoListener != null) {
                    // Code 3 marks a missing or unready cached spot, and code 10 below marks a
                    // missing or destroyed Activity.
                    mMediationRewardVideoListener.onRewardedVideoShownError(FyberMediator.this,
                            null, 3);
                }
            }
        } else {
            ChocolateLogger.e(TAG, "showRewardedAd. cannot show ad without Activity context");
            if (mMediationRewardVideoListener != null) {
                mMediationRewardVideoListener.onRewardedVideoShownError(
                        FyberMediator.this, null, 10);
            }
        }
    }

    @Override
    protected View renderNativeAdView() {
        // Reads the banner spot cached by loadBannerAd under the size-plus-unit key. A missing or
        // unready spot falls through to the null return at the end.
        InneractiveAdSpot cachedAd = (InneractiveAdSpot) Cache.getAdObject(
                mPartner.getPartnerName(), mAdSize.toString() + mPartner.getAdUnitId(), mPlacement);
        if (null != cachedAd && cachedAd.isReady()) {
            // The spot leaves the cache here; from then on the returned view owns it through its
            // tag, and the detach listener destroys it.
            Cache.removeAdObject(mPartner.getPartnerName(), mAdSize.toString() + mPartner.getAdUnitId(), mPlacement);
            InneractiveAdViewUnitController viewUnitController = ((InneractiveAdViewUnitController) cachedAd.getSelectedUnitController());
            viewUnitController.setEventsListener(new InneractiveAdViewEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    // Banner impressions are only logged; clicks are the only banner event
                    // forwarded to the listener.
                    ChocolateLogger.i(TAG, "onAdImpression");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdClicked");
                    if (mBannerListener != null) {
                        mBannerListener.onBannerAdClicked(FyberMediator.this, null);
                    }
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdWillOpenExternalApp");
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdWillCloseInternalBrowser");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    ChocolateLogger.i(TAG, "onAdEnteredErrorState: " + adDisplayError + ". ad size: " + mAdSize);
                }

                @Override
                public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdResized");
                }

                @Override
                public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdExpanded");
                }

                @Override
                public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                    ChocolateLogger.i(TAG, "onAdCollapsed");
                }
            });

            // A vertical LinearLayout wrapping its content serves as the container that the unit
            // controller draws the ad into.
            LinearLayout view = new LinearLayout(mContext);
            view.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            // bindView places the ad inside the container, which must exist before it is tagged
            // and tracked.
            viewUnitController.bindView(view);
            // The tag carries the spot to trackBannerLifecycle, whose detach handler reads it back
            // to destroy the ad.
            view.setTag(cachedAd);
            trackBannerLifecycle(view);
            return view;
        }
        // Returns null when no ready spot is cached, such as a render without a completed load or
        // a second render after the first removed the spot.
        ChocolateLogger.e(TAG, "renderNativeAdView failed.  spot not ready: " + cachedAd);
        return null;
    }

    // Destroys the ad spot stored in the view's tag once the banner leaves the window.
    private void trackBannerLifecycle(View view) {
        // Each detach clears the container's children and then destroys the spot stored in the
        // tag. Any Throwable from the cast or the destroy is logged rather than thrown, so the
        // host's view teardown is not interrupted.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                ChocolateLogger.i(TAG, "fyber banner onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                ChocolateLogger.i(TAG, "fyber banner onViewDetachedFromWindow");
                try {
                    InneractiveAdSpot cachedAd = (InneractiveAdSpot) view.getTag();
                    ((LinearLayout) view).removeAllViews();
                    cachedAd.destroy();
                    ChocolateLogger.i(TAG, "fyber banner ad destroyed: " + mAdSize);
                } catch (Throwable th) {
                    ChocolateLogger.e(TAG, "error trying to destroy fyber banner: " + th);
                }
            }
        });
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected int minSDKIntVersion() {
        // Reports Android API level 21 as the lowest level this mediator requires, for Mediator to
        // use.
        return 21;
    }
}
