/*
 * Runs header bidding for banners and interstitials: a Prebid Mobile auction fills an Ad Manager
 * request builder, the winning bid is stored in Cache as a Bid, and an Ad Manager ad is loaded
 * with that request. After the Ad Manager ad loads, the code works out whether the Prebid creative
 * or Ad Manager won, then sets the partner's bidder and yield before calling the banner or
 * interstitial listener. Loaded interstitials sit in a static map shared by every instance, keyed
 * by type, ad unit id and optionally orientation. loadInterstitialAd must run on an instance
 * before showInterstitialAd, because it sets both the orientation used in the key and the stored
 * ad.
 */
package com.elviza.android.ads.prebid;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.elviza.android.ads.AsyncTask;
import com.elviza.android.ads.Cache;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.LVDOAdUtil;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.SspInitPartnerV4;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.BannerBaseAdUnit;
import org.prebid.mobile.Host;
import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.ResultCode;
import org.prebid.mobile.Signals;
import org.prebid.mobile.TargetingParams;
import org.prebid.mobile.addendum.AdViewUtils;
import org.prebid.mobile.addendum.PbFindSizeError;

public class PrebidMediator extends Mediator {
    private static final String TAG = "PrebidMediator";

    /**
     * Failure reason strings passed to listeners: the first when the partner extras cannot be
     * parsed or are incomplete, the second when there is no Activity to show an interstitial in.
     */
    private static final String CODE_INVALID_EXTRAS = "-1";
    private static final String CODE_NOT_ACTIVITY = "-2";

    /**
     * Holds loaded interstitials across all PrebidMediator instances under getAdKey(); Hashtable
     * is synchronized and rejects null keys and values, so only non-null ads are ever put.
     */
    private static final Map<String, Object> interstitialAds = new Hashtable<>();

    public PrebidMediator(SspInitPartnerV4 sspInitPartnerV4, Context context) {
        super(sspInitPartnerV4, context);
    }

    public PrebidMediator(Partner partner, Context context) {
        super(partner, context);
    }

    /**
     * Banner currently being loaded or reused; the listener callbacks read it after loading
     * finishes.
     */
    private AdManagerAdView bannerAdView;
    /**
     * Parsed from the partner extras at the start of each load or show call; the async callbacks
     * read whatever this field holds when they run.
     */
    private RequestExtras requestExtras;
    /**
     * Configuration orientation captured in loadInterstitialAd and appended to the ad key when
     * orientation caching is enabled.
     */
    private int orientation;
    /**
     * Last banner request built after fetchDemand; kept only so onAdLoaded can log its targeting.
     */
    private AdManagerAdRequest adRequest;

    /**
     * Custom targeting keys read back from the request after fetchDemand to build a Bid.
     */
    private static final String KEY_BIDDER = "fs_bidder";
    private static final String KEY_PB_AMOUNT = "fs_pb";
    private static final String KEY_CACHE_ID = "fs_cache_id";
    private static final String BIDDER_GAM = "gam";


    /**
     * Returns 0 when the key is absent (Float.valueOf(null) throws) or the text is not a number;
     * for example "1.50" gives 1.5f and a missing fs_pb gives 0f.
     */
    private float parseFloat(Bundle bundle, String key){
        try{
            return Float.valueOf(bundle.getString(key));
        }catch (Exception e){
            return 0f;
        }
    }
    /**
     * Converts dp to pixels with the display density and truncates; for example 320 dp at density
     * 2.0 gives 640 px.
     */
    private int toPixels(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Returns the stored object only when its class matches the requested kind, so a wrong-type
     * entry under the same key yields null instead of a failed cast in callers.
     */
    private Object getCachedAd(boolean isRewarded) {
        Object ad = interstitialAds.get(getAdKey());
        if(isRewarded && (ad instanceof RewardedAd)){
            return ad;
        }
        if(!isRewarded && (ad instanceof AdManagerInterstitialAd)){
            return ad;
        }
        return null;
    }

    /**
     * NO_BIDS maps to null so "no demand" carries no error text; every other code maps to its enum
     * name.
     */
    private String resultCodeToString(ResultCode code) {
        if(code == ResultCode.NO_BIDS){
            return null;
        }else{
            return code.toString();
        }
    }

    /**
     * Puts the view in Cache under partner, size and placement before notifying, so a later
     * showBannerAd in the same Context can reuse it without a new request.
     */
    private void notifyBannerLoaded(View adView) {
        Cache.putView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement, adView);

        if (mBannerListener != null) {
            mBannerListener.onBannerAdLoaded(this, adView);
        }
    }

    /**
     * Layout params use pixels from toPixels, while AdSize takes the raw dp values; the listener
     * is attached before loadAd so no callback is missed.
     */
    private void loadBannerAd(AdManagerAdRequest adRequest, AdListener amAdListener) {
        final int width = toPixels(mAdSize.getWidth());
        final int height = toPixels(mAdSize.getHeight());
        ChocolateLogger.i(TAG, "fetching gam ad: " + mAdSize.toString() + " adUnitId:" + mPartner.getAdUnitId() + " pixels: " + width + "/" + height);
        bannerAdView = new AdManagerAdView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        bannerAdView.setLayoutParams(params);
        bannerAdView.setAdUnitId(mPartner.getAdUnitId());
        bannerAdView.setAdSizes(new AdSize(mAdSize.getWidth(), mAdSize.getHeight()));
        bannerAdView.setAdListener(amAdListener);

        bannerAdView.loadAd(adRequest);
    }

    @Override
    protected void clear() {

    }

    @Override
    protected void destroyNative() {

    }

    /**
     * Uses only the first partner; an empty list throws inside the try and is only logged, while
     * the COPPA step below still runs.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public void init(Context context, final List<Partner> partnerList) {
        try {
            ChocolateLogger.i(TAG, "init");
            final Partner partner = partnerList.get(0);
            LVDOAdUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Default auction host, kept when the extras are not JSON or lack a "host"
                    // key, because getString throws and the catch only logs.
                    String host = "https://s2s.auction-host.example/openrtb2/auction";
                    try {
                        JSONObject extrasJson = new JSONObject(partner.getExtras());
                        host = extrasJson.getString("host");
                        ChocolateLogger.i(TAG, "host from extras: " + host);
                    } catch (Exception e) {
                        ChocolateLogger.e(TAG, "", e);
                    }
                    // Host.CUSTOM is one shared constant, so the URL set here applies process-wide
                    // until overwritten; the load paths set it again from their own extras before
                    // each auction.
                    Host prebidHost = Host.CUSTOM;
                    prebidHost.setHostUrl(host);
                    PrebidMobile.setPrebidServerHost(prebidHost);
                    PrebidMobile.setShareGeoLocation(true);
                    try {
                        // An SDK init failure is only logged; the host and geo settings above are
                        // already applied.
                        PrebidMobile.initializeSdk(mContext, null);
                    } catch (Throwable t) {
                        ChocolateLogger.w(TAG, "PrebidMobile.initializeSdk: " + t);
                    }
                    // Both branches set the flag explicitly, so turning test mode off resets a
                    // debug flag left on by an earlier call.
                    if (ElviZaAds.isTestModeEnabled()) {
                        PrebidMobile.setPbsDebug(true);
                    } else {
                        PrebidMobile.setPbsDebug(false);
                    }
                }
            });
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "init failed", t);
        }

        // Outside both the Runnable and the try, so the COPPA flag is set on the calling thread
        // even when setup fails.
        if (ElviZaAds.getGoogleFamilyPolicyMode() != ElviZaAds.GoogleFamilyPolicyMode.none) {
            TargetingParams.setSubjectToCOPPA(true);
        }
    }

    @Override
    protected void initV4(Context context, final SspInitPartnerV4 sspInitPartnerV4) {
        try {
            LVDOAdUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String host = "https://s2s.auction-host.example/openrtb2/auction";
                    try {
                        JSONObject extrasJson = new JSONObject(sspInitPartnerV4.extras);
                        host = extrasJson.getString("host");
                        ChocolateLogger.i(TAG, "initV4.  host: " + host);
                    } catch (Exception e) {
                        ChocolateLogger.e(TAG, "initV4 failed", e);
                    }
                    Host prebidHost = Host.CUSTOM;
                    prebidHost.setHostUrl(host);
                    PrebidMobile.setPrebidServerHost(prebidHost);
                    PrebidMobile.setShareGeoLocation(true);
                    try {
                        PrebidMobile.initializeSdk(mContext, null);
                    } catch (Throwable t) {
                        ChocolateLogger.w(TAG, "PrebidMobile.initializeSdk: " + t);
                    }
                    if (ElviZaAds.isTestModeEnabled()) {
                        PrebidMobile.setPbsDebug(true);
                    } else {
                        PrebidMobile.setPbsDebug(false);
                    }
                }
            });
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "initV4 failed", t);
        }

        if (ElviZaAds.getGoogleFamilyPolicyMode() != ElviZaAds.GoogleFamilyPolicyMode.none) {
            TargetingParams.setSubjectToCOPPA(true);
        }
    }

    @Override
    protected boolean isAdReadyToShow() {
        // Chosen by substring of the partner type; a type containing neither word falls back to
        // the base class check.
        if (mPartner.getType().contains("interstitial")) {
            return isCachedAdAvailable(false);
        }

        if (mPartner.getType().contains("rewardvideo")) {
            return isCachedAdAvailable(true);
        }

        return super.isAdReadyToShow();
    }

    @Override
    protected boolean isBannerSupported() {
        // Only 320x50 and 300x250 are accepted; any other size returns false.
        if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
            return true;
        }
        if (mAdSize.equals(com.elviza.android.ads.AdSize.MEDIUM_RECTANGLE_300_250)) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isConcurrentRequestAllowed(String partnerName) {
        return true;
    }

    @Override
    protected boolean isGDPRReady() {
        return true;
    }

    /**
     * Parses extras, reuses a stored interstitial if there is one, and otherwise runs the Prebid
     * auction and then loads the Ad Manager interstitial with the resulting targeting.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public void loadInterstitialAd() {
        // Created first but used only at the end of the fetchDemand callback, after the auction
        // has finished.
        final AdManagerInterstitialAdLoadCallback gamListener = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                ChocolateLogger.i(TAG, "loadInterstitialAd. onAdLoaded. adUnitId: " + mPartner.getAdUnitId());
                // Stored before any listener call so showInterstitialAd and isAdReadyToShow can
                // find the ad; the key uses the orientation captured before the request.
                interstitialAds.put(getAdKey(), ad);
                // The Bid written by the fetchDemand callback under partner, type and placement; a
                // null value means the auction produced no bid or failed.
                final Bid cachedBid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);
                if (cachedBid != null) {
                    // The winner check runs off the UI thread because it may sleep and query the
                    // bid service; the listener is called only from onPostExecute.
                    new AsyncTask<Bid, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Bid... bids) {
                            ChocolateLogger.i(TAG, "onAdLoaded. checking bid from service...");
                            Bid bid = bids[0];
                            // The delay applies only when it is positive; an interrupted sleep is
                            // ignored and the check goes ahead.
                            if (requestExtras.bidCheckDelayMillis > 0) {
                                try {
                                    ChocolateLogger.i(TAG, "onAdLoaded. checking bid from service. delayed millis: " + requestExtras.bidCheckDelayMillis);
                                    Thread.sleep(requestExtras.bidCheckDelayMillis);
                                } catch (Throwable t) {
                                }
                            }
                            // The returned Boolean decides in onPostExecute whether the Prebid bid
                            // or Ad Manager is recorded as the winner.
                            return new FsAdViewUtils().isPrebid(requestExtras.bidService, bid.bidId, "-", "-");
                        }

                        @Override
                        protected void onPostExecute(Boolean isPrebid) {
                            ChocolateLogger.i(TAG, "onAdLoaded. isPrebid: " + isPrebid + " " + cachedBid);
                            if (isPrebid) {
                                mPartner.setBidder(cachedBid.bidder);
                                mPartner.setYield(cachedBid.amount, null);
                            } else {
                                // Ad Manager won; with raiseGamYield the yield is set one cent
                                // above the Prebid bid, for example 1.20 becomes about 1.21, and
                                // otherwise yield is left unchanged.
                                mPartner.setBidder(BIDDER_GAM);
                                if (requestExtras != null) {
                                    if (requestExtras.raiseGamYield) {
                                        mPartner.setYield(cachedBid.amount + 0.01f, null);
                                    }
                                }
                            }
                            // The listener is called only after bidder and yield are set, so it
                            // sees the result of the winner check.
                            if (mInterstitialListener != null) {
                                mInterstitialListener.onInterstitialLoaded(PrebidMediator.this, ad);
                            }
                        }
                    }.execute(cachedBid);
                } else {
                    // No cached bid, so there is nothing to compare; the bidder stays as set
                    // earlier, which is "gam" when the auction failed.
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialLoaded(PrebidMediator.this, ad);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                ChocolateLogger.i(TAG, "loadInterstitialAd. failed to load: " + adError + " responseInfo: " + adError.getResponseInfo());
                if (mInterstitialListener != null) {
                    // Load failures are reported with code 0 and no reason string.
                    mInterstitialListener.onInterstitialFailed(PrebidMediator.this, null, 0, null);
                }
            }
        };
        // Must be set before getAdKey is first used below, so the lookup and the later store use
        // the same orientation.
        orientation = mContext.getResources().getConfiguration().orientation;
        boolean valid = true;
        try {
            // Missing, malformed or incomplete extras end the call with CODE_INVALID_EXTRAS before
            // any network request.
            requestExtras = new RequestExtras(mPartner.getExtras());
            valid = requestExtras.isValid();
            if (!valid) {
                throw new Exception("Incomplete Extras");
            }
            ChocolateLogger.i(TAG, "loadInterstitialAd. adUnitId: " + mPartner.getAdUnitId() + " requestExtras: " + requestExtras.toString());
        } catch (Exception e) {
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(PrebidMediator.this, null, 0, CODE_INVALID_EXTRAS);
            }
            ChocolateLogger.e(TAG, "request extras is not valid: " + mPartner.getExtras() + " exception: " + e);
            return;
        }
        // A stored ad is returned without a new auction; its bidder and yield come from the Bid
        // still cached for it, or "gam" when there is none.
        AdManagerInterstitialAd cachedAd = getCachedInterstitial();
        if (cachedAd != null) {
            Bid cachedBid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);
            ChocolateLogger.i(TAG, "loadInterstitialAd: has cached interstitial ad.  bid: " + cachedBid);
            if (cachedBid != null) {
                mPartner.setBidder(cachedBid.bidder);
                mPartner.setYield(cachedBid.amount, null);
            } else {
                mPartner.setBidder(BIDDER_GAM);
            }
            mInterstitialListener.onInterstitialLoaded(this, cachedAd);
            return;
        }

        // Host and account are reset from this partner's extras on each request, because they are
        // global Prebid settings that another partner may have changed.
        Host host = Host.CUSTOM;
        host.setHostUrl(requestExtras.hostUrl);
        PrebidMobile.setPrebidServerHost(host);
        PrebidMobile.setPrebidServerAccountId(requestExtras.accountId);
        // A stored auction response is applied only when the extras provide one; otherwise the
        // previous global value is not touched.
        if (requestExtras.storedAuctionResponse != null) {
            PrebidMobile.setStoredAuctionResponse(requestExtras.storedAuctionResponse);
        }

        InterstitialAdUnit adUnit;
        // Both minimum percentages must be 0 or more to use the sized constructor; for example 50
        // and 70 select it, while -1 for either falls back to config id only.
        if (requestExtras.minWidthPerc > -1 && requestExtras.minHeightPerc > -1) {
            adUnit = new InterstitialAdUnit(requestExtras.configId, requestExtras.minWidthPerc, requestExtras.minHeightPerc);
        } else {
            adUnit = new InterstitialAdUnit(requestExtras.configId);
        }

        final InterstitialAdUnit finalAdUnit = adUnit;

        List<Signals.Api> apis = requestExtras.apis;
        // Parameters are set only for a non-empty API list; a null or empty list leaves the unit
        // without them.
        if (apis != null && !apis.isEmpty()) {
            BannerBaseAdUnit.Parameters parameters = new BannerBaseAdUnit.Parameters();
            parameters.setApi(requestExtras.apis);
            finalAdUnit.setParameters(parameters);
        }

        final AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();

        ChocolateLogger.i(TAG, "loadInterstitialAd. fetching demand. adUnitId: " + mPartner.getAdUnitId() + " requestExtras: " + requestExtras.toString());
        // fetchDemand writes the auction's targeting keys into requestBuilder, and onComplete then
        // builds the Ad Manager request from it.
        finalAdUnit.fetchDemand(requestBuilder, new OnCompleteListener() {
            @Override
            public void onComplete(ResultCode resultCode) {
                // Built for every result code, so Ad Manager is requested whether or not the
                // auction succeeded.
                AdManagerAdRequest adRequest = requestBuilder.build();
                if (resultCode == ResultCode.SUCCESS) {
                    Bundle targetingParams = adRequest.getCustomTargeting();

                    // Defaults from the extras fill in bidder and price only when the auction left
                    // them out, so the Bid below still gets a bidder and amount.
                    if (!targetingParams.containsKey(KEY_BIDDER) && requestExtras.defaultBidder != null) {
                        targetingParams.putString(KEY_BIDDER, requestExtras.defaultBidder);
                    }

                    if (!targetingParams.containsKey(KEY_PB_AMOUNT) && requestExtras.defaultPb != null) {
                        targetingParams.putString(KEY_PB_AMOUNT, requestExtras.defaultPb);
                    }

                    // The price text becomes the amount, for example "0.80" gives 0.8f, or 0 when
                    // absent; the cache id comes from the targeting as is.
                    Bid bid = new Bid(targetingParams.getString(KEY_CACHE_ID),
                            targetingParams.getString(KEY_BIDDER), parseFloat(targetingParams, KEY_PB_AMOUNT));
                    ChocolateLogger.i(TAG, "loadInterstitialAd. bid result: " + resultCode + " adUnitId: " + mPartner.getAdUnitId() + " requestExtras: " + requestExtras.toString()
                            + " custom targeting: " + targetingParams + " bid amount: " + bid.amount + " bidder: " + bid.bidder + " bidId: " + bid.bidId);
                    // Replaces any earlier bid for the same partner, type and placement, which the
                    // load callback reads to decide the winner.
                    Cache.putAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement, bid);
                } else {

                    // Drops any bid from an earlier auction, so the load callback takes the no-bid
                    // path.
                    Cache.removeAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);

                    mPartner.setBidder(BIDDER_GAM);
                    ChocolateLogger.i(TAG, "loadInterstitialAd. prebid failed. proceed to gam. error: " + resultCode);
                }
                // Runs on both branches, so a failed auction still leads to an Ad Manager load and
                // the same callback.
                AdManagerInterstitialAd.load(mContext, mPartner.getAdUnitId(), adRequest, gamListener);
            }
        });
    }

    @Override
    protected int minSDKIntVersion() {
        // Minimum Android API level for this mediator.
        return 19;
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    /**
     * Reuses a cached banner view for the same Context when one exists; otherwise runs the Prebid
     * auction, caches the bid, and loads a new Ad Manager banner whose load callback decides the
     * winner.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public void showBannerAd() {
        final AdListener amAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                ChocolateLogger.i(TAG, "onAdLoaded.  gam ad loaded.  targeting params: " + (adRequest != null ? adRequest.getCustomTargeting() : null));
                // Resizes the view to the Prebid creative's size when one is found; a failure is
                // only logged and the view keeps its requested size.
                AdViewUtils.findPrebidCreativeSize(bannerAdView,
                        new AdViewUtils.PbFindSizeListener() {
                            @Override
                            public void success(int width, int height) {
                                ChocolateLogger.i(TAG, "amBanner success");
                                bannerAdView.setAdSizes(new AdSize(width, height));
                            }

                            @Override
                            public void failure(PbFindSizeError pbFindSizeError) {
                                ChocolateLogger.w(TAG, "amBanner error: " + pbFindSizeError);
                            }
                        });

                // Banner bids are cached under the size string, not the partner type as for
                // interstitials, so each size keeps its own bid.
                final Bid cachedBid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
                if (cachedBid != null) {
                    final FsAdViewUtils fsAdViewUtils = new FsAdViewUtils();
                    // Inspects the loaded creative; finding the Prebid markup means the Prebid bid
                    // won, otherwise Ad Manager did.
                    fsAdViewUtils.findPrebid(bannerAdView, new FsPbBidderListener() {
                        @Override
                        public void onPrebidFound(String html) {
                            ChocolateLogger.i(TAG, "onPrebidFound HTML: ");
                            mPartner.setBidder(cachedBid.bidder);
                            mPartner.setYield(cachedBid.amount, null);
                            ChocolateLogger.i(TAG, "prebid beat gam.  bidder: " + cachedBid.bidder + " amount: " + cachedBid.amount);
                            notifyBannerLoaded(bannerAdView);
                        }

                        @Override
                        public void onPrebidNotFound() {
                            // Same rule as for interstitials: with raiseGamYield, Ad Manager's
                            // yield is set one cent above the losing Prebid bid.
                            mPartner.setBidder(BIDDER_GAM);
                            if (requestExtras != null) {
                                if (requestExtras.raiseGamYield) {
                                    mPartner.setYield(cachedBid.amount + 0.01f, null);
                                }
                            }
                            ChocolateLogger.i(TAG, "prebid not found in html.  gam beat prebid. ");
                            notifyBannerLoaded(bannerAdView);
                        }
                    });

                } else {
                    // No cached bid means the auction gave no bidder, so the fill is credited to
                    // Ad Manager.
                    mPartner.setBidder(BIDDER_GAM);
                    ChocolateLogger.i(TAG, "gam-only fill since prebid was no-fill");
                    notifyBannerLoaded(bannerAdView);
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                ChocolateLogger.i(TAG, "onAdFailedToLoad.  gam no-fill. " + adError);
                if (mBannerListener != null) {
                    // No-fill is reported with code 0 and no reason string.
                    mBannerListener.onBannerAdFailed(PrebidMediator.this, null, 0, null);
                }
            }

            @Override
            public void onAdImpression() {
                ChocolateLogger.i(TAG, "onAdImpression");
                // The bid is used up once the ad is seen, so a later reuse of the cached view is
                // treated as an Ad Manager-only fill.
                Cache.removeAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
            }

            @Override
            public void onAdClicked() {
                ChocolateLogger.i(TAG, "onAdClicked");
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdClicked(PrebidMediator.this, bannerAdView);
                }
            }
        };

        boolean valid = true;
        try {
            // Same extras check as for interstitials; a failure reports CODE_INVALID_EXTRAS and
            // stops before any cache lookup or request.
            requestExtras = new RequestExtras(mPartner.getExtras());
            valid = requestExtras.isValid();
            if (!valid) {
                throw new Exception("Incomplete Extras");
            }
        } catch (Exception e) {
            if (mBannerListener != null) {
                mBannerListener.onBannerAdFailed(this, null, 0, CODE_INVALID_EXTRAS);
            }
            ChocolateLogger.e(TAG, "request extras is not valid: " + mPartner.getExtras() + " exception: " + e);
            return;
        }

        try {
            //look for pre-loaded banner view in the cache
            View cachedAdView = Cache.getView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
            if (cachedAdView != null) {
                // A view whose Context is null or differs from the current one is dropped from the
                // cache and a new banner is loaded instead.
                if (cachedAdView.getContext() == null || !cachedAdView.getContext().equals(mContext)) {
                    ChocolateLogger.w(TAG, "BannerCache. found banner view in cache, but different original context.  view context: " + cachedAdView.getContext() + " current: " + mContext + " for key: " + mPartner.getPartnerName());
                    Cache.removeView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
                } else {
                    ChocolateLogger.i(TAG, "BannerCache. found banner view in cache: " + cachedAdView + " for key: " + mPartner.getPartnerName());
                    bannerAdView = (AdManagerAdView) cachedAdView;

                    // The cached view is given this call's listener so its click and impression
                    // events reach the current banner listener; calling onAdLoaded directly runs
                    // the winner check and notification without loading again.
                    bannerAdView.setAdListener(amAdListener);
                    amAdListener.onAdLoaded();
                    return;
                }
            }
        } catch (Throwable e) {
            // Any failure while reusing the cached view is logged and the code goes on to a new
            // load.
            ChocolateLogger.e(TAG, "cached banner ad failed. proceed to load gam banner ad. " + e);
        }

        Host host = Host.CUSTOM;
        host.setHostUrl(requestExtras.hostUrl);
        PrebidMobile.setPrebidServerHost(host);
        PrebidMobile.setPrebidServerAccountId(requestExtras.accountId);
        if (requestExtras.storedAuctionResponse != null) {
            PrebidMobile.setStoredAuctionResponse(requestExtras.storedAuctionResponse);
        }

        // The banner unit takes the dp size, matching the AdSize set in loadBannerAd.
        final BannerAdUnit bannerAdUnit = new BannerAdUnit(requestExtras.configId, mAdSize.getWidth(), mAdSize.getHeight());
        BannerAdUnit.Parameters parameters = new BannerAdUnit.Parameters();
        parameters.setApi(requestExtras.apis);
        bannerAdUnit.setParameters(parameters);
        final AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
        ChocolateLogger.i(TAG, "fetching prebid. host: " + host.getHostUrl() + " accountId: " + requestExtras.accountId + " configId: " + requestExtras.configId + " apis: " + requestExtras.apis);
        bannerAdUnit.fetchDemand(requestBuilder, new OnCompleteListener() {
            @Override
            public void onComplete(ResultCode resultCode) {
                // Stops auto refresh so the unit fetches only this once; each showBannerAd call
                // starts its own auction.
                bannerAdUnit.stopAutoRefresh();
                adRequest = requestBuilder.build();
                if (resultCode == ResultCode.SUCCESS) {
                    Bundle targetingParams = adRequest.getCustomTargeting();
                    // No defaults are applied here, unlike the interstitial path; a missing price
                    // gives amount 0.
                    Bid bid = new Bid(targetingParams.getString(KEY_BIDDER), parseFloat(targetingParams, KEY_PB_AMOUNT));
                    ChocolateLogger.i(TAG, "showBanner. prebid bid result: " + resultCode + " adUnitId: " + mPartner.getAdUnitId() + " requestExtras: " + requestExtras.toString()
                            + " custom targeting: " + targetingParams + " bid amount: " + bid.amount + " bidder: " + bid.bidder + " loading gam with prebid floor.");
                    // A bid with no bidder is not cached and any older bid is removed, so
                    // onAdLoaded credits the fill to Ad Manager.
                    if (bid.bidder != null) {
                        Cache.putAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement, bid);
                    } else {
                        Cache.removeAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
                    }

                } else {
                    ChocolateLogger.i(TAG, "showBanner. prebid failed: " + resultCode + " Proceed to gam without prebid bidder floor.");
                }

                // Called whatever the result, so the banner always goes to Ad Manager with
                // whatever targeting the auction produced.
                loadBannerAd(adRequest, amAdListener);
            }
        });
    }

    /**
     * Needs an Activity; code 10 with CODE_NOT_ACTIVITY reports a missing Activity, and code 1
     * reports that no interstitial is stored for the current key.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public void showInterstitialAd() {
        if (getActivity() == null) {
            ChocolateLogger.i(TAG, "showInterstitialAd.  not an activity.  cannot show.");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(PrebidMediator.this, null, 10, CODE_NOT_ACTIVITY);
            }
            return;
        }
        final AdManagerInterstitialAd interstitialAd = getCachedInterstitial();
        if (interstitialAd == null) {
            ChocolateLogger.e(TAG, "show interstitial ad. interstitial ad is null. key: " + getAdKey());
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(PrebidMediator.this, null, 1, null);
            }
            return;
        }

        // Removes the ad and its bid before showing, so each ad is shown once and the next load
        // runs a new auction instead of reusing them.
        interstitialAds.remove(getAdKey());
        Cache.removeAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);

        // Set before show so that no full-screen event is missed.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                ChocolateLogger.i(TAG, "loadInterstitialAd onAdDismissedFullScreenContent");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialDismissed(PrebidMediator.this, interstitialAd);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                ChocolateLogger.i(TAG, "show interstitial ad. onAdFailedToShowFullScreenContent. adError: " + adError);
                if (mInterstitialListener != null) {
                    // A failure to show is reported as a dismissal with a null ad.
                    mInterstitialListener.onInterstitialDismissed(PrebidMediator.this, null);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                ChocolateLogger.i(TAG, "show interstitial ad. onAdShowedFullScreenContent)");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialShown(PrebidMediator.this, interstitialAd);
                }
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                ChocolateLogger.i(TAG, "show interstitial ad. onAdImpression");
            }

            @Override
            public void onAdClicked() {
                // Called when ad is clicked.
                ChocolateLogger.i(TAG, "loadInterstitialAd onAdClicked");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialClicked(PrebidMediator.this, interstitialAd);
                }
            }
        });
        // getActivity() is called again here; the check at the top of the method made sure it
        // returned non-null then.
        interstitialAd.show(getActivity());

        // Logging only; if response info is missing, the exception is caught and logged and the ad
        // is still shown.
        try {
            ChocolateLogger.w(TAG, "interstitial response info: " + interstitialAd.getResponseInfo().toString() + " " +
                    interstitialAd.getResponseInfo().getAdapterResponses() +
                    interstitialAd.getResponseInfo().getResponseId());
        } catch (Throwable t) {
            ChocolateLogger.w(TAG, "", t);
        }
    }

    private AdManagerInterstitialAd getCachedInterstitial() {
        // The cast holds because getCachedAd(false) returns only an AdManagerInterstitialAd or
        // null.
        return (AdManagerInterstitialAd) getCachedAd(false);
    }

    @Override
    protected void showPushdownAd() {

    }

    /**
     * Builds "type/adUnitId", plus "/orientation" when orientation caching is on; for example type
     * "interstitial", ad unit "U" and portrait (1) give "interstitial/U/1".
     */
    private String getAdKey() {
        StringBuilder adKeyBuilder = new StringBuilder(mPartner.getType() + "/" + mPartner.getAdUnitId());
        try {
            // If the setting check throws, the key is returned without orientation, so lookups
            // still work but are not split by orientation.
            if (ElviZaAds.isOrientationCacheEnabled()) {
                adKeyBuilder.append('/');
                adKeyBuilder.append(orientation);
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "fullscreenAdKey failed", t);
        }
        return adKeyBuilder.toString();
    }

    private boolean isCachedAdAvailable(boolean isRewarded) {
        return getCachedInterstitial() != null;
    }
}
