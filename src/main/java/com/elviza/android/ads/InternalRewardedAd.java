/*
 * Loads and shows one rewarded ad through a RewardedMediationManager, reusing ads prefetched into
 * a static cache that every instance shares. loadAdWithConsent runs a consent check first. loadAd
 * then does one of three things: it reuses the current ready manager, adopts a cached ad's
 * manager, or starts a fresh mediation load. The wrapper listener built in the constructor caches
 * loaded ads. On dismissal or failure it clears the load throttle and starts a prefetch, so the
 * next ad can wait in the cache. showRewardAd shows at most once per load, and destroy releases
 * the manager on the UI thread.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class InternalRewardedAd {
    private static final String LOG_TAG = "InternalRewardedAd";
    /**
     * Static and shared by all instances, so an ad prefetched for a key can be taken by any
     * instance loading that key; Hashtable makes each single get, put and remove synchronized.
     */
    private static Map<String, LVDORewardedAd> adCache = new Hashtable<>();
    /**
     * Static, so the 2-second throttle in loadAd applies across all instances; zero disables it
     * for the next call.
     */
    private static long lastLoadTimeMillis;
    /**
     * Set when a prefetch is scheduled and cleared when loadAd starts a fresh load; while set,
     * adopting a cached ad does not report RECYCLED.
     */
    private static boolean prefetching;
    private OnPaidEventListener paidEventListener;
    private LVDORewardedAd rewardedAd;
    private RewardedMediationManager mediationManager;
    private Context context;
    private int orientation;
    private String adKey;
    /**
     * Zero means the ad never expires; see isExpired.
     */
    private long expiryTimeMillis;
    private boolean alreadyShown;
    /**
     * Reward parameters saved by showRewardAd before its checks run; they stay empty strings until
     * the first show call.
     */
    String userId = "", secretKey = "", customData = "", extraData = "";

    private LVDORewardedAdListener listener;

    /**
     * The ad argument is the object handed to the caller's listener in every callback, replacing
     * whatever ad the mediation layer reports.
     */
    InternalRewardedAd(Context context, LVDORewardedAdListener listener, LVDORewardedAd ad) {
        ElvizaMainInternal.initialize(context);

        rewardedAd = ad;
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;

        // Inside this wrapper, listener is the captured constructor parameter, not the field, so
        // nulling the field in release does not stop these forwards.
        this.listener = new LVDORewardedAdListener() {
            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd rewardedAd, String adKey) {
                if (listener != null)
                    listener.onRewardedVideoCompleted(InternalRewardedAd.this.rewardedAd, adKey);
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd rewardedAd, String adKey) {
                //reset the load throttle so the next loadAd() is not rejected
                lastLoadTimeMillis = 0;

                if (listener != null)
                    listener.onRewardedVideoDismissed(InternalRewardedAd.this.rewardedAd, adKey);

                // Prefetch with the same request as the last load so the cached replacement
                // matches its targeting; a default request is used when no manager exists.
                AdRequest request = mediationManager != null ? mediationManager.adRequest : new AdRequest(context);
                prefetch(context, request, adKey, null);
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd rewardedAd, String adKey, int errorCode) {
                //reset the load throttle so the next loadAd() is not rejected
                lastLoadTimeMillis = 0;

                if (listener != null)
                    listener.onRewardedVideoFailed(InternalRewardedAd.this.rewardedAd, adKey, errorCode);

                AdRequest request = mediationManager != null ? mediationManager.adRequest : new AdRequest(context);
                prefetch(context, request, adKey, null);
            }

            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd rewardedAd, String adKey) {
                // Uses the orientation stored at construction or at the last loadAd, so the entry
                // goes under the same key that loadAd looks up.
                LVDORewardedAd cachedAd = getCachedAd(adKey, orientation);

                //keep a valid cached ad, otherwise cache the loaded one
                if (cachedAd == null || !cachedAd.isValid()) {
                    cacheAd(rewardedAd, adKey, orientation);
                }

                if (listener != null) {
                    listener.onRewardedVideoLoaded(InternalRewardedAd.this.rewardedAd, adKey);
                }
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd rewardedAd, String adKey) {
                if (listener != null)
                    listener.onRewardedVideoShown(InternalRewardedAd.this.rewardedAd, adKey);
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd rewardedAd, String adKey, int i) {
                if (listener != null)
                    listener.onRewardedVideoShownError(InternalRewardedAd.this.rewardedAd, adKey, i);
            }
        };
    }

    private static LVDORewardedAd getCachedAd(String adKey, int orientation) {
        return adCache.get(buildCacheKey(adKey, orientation));
    }

    static void cacheAd(LVDORewardedAd rewardedAd, String adKey, int orientation) {
        adCache.put(buildCacheKey(adKey, orientation), rewardedAd);
    }

    private static void removeFromCache(String adKey, int orientation) {
        adCache.remove(buildCacheKey(adKey, orientation));
    }

    /**
     * For adKey "abc" and orientation 2 this gives "rewardvideo/abc/2" when cacheByOrientation is
     * on, and "rewardvideo/abc" when it is off.
     */
    private static String buildCacheKey(String adKey, int orientation) {
        StringBuilder sb = new StringBuilder("rewardvideo/" + adKey);

        if (ElvizaStateData.cacheByOrientation) {
            sb.append('/');
            sb.append(orientation);
        }

        return sb.toString();
    }

    /**
     * Expiry only applies once extendExpiry has set a time, because a fresh load resets it to
     * zero.
     */
    private boolean isExpired() {
        return expiryTimeMillis != 0 && System.currentTimeMillis() > expiryTimeMillis;
    }

    void extendExpiry() {
        expiryTimeMillis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);//expires 60 minutes from now
    }

    /**
     * Any exception from clear is logged and swallowed so the remaining references are still
     * dropped.
     */
    private void release() {
        try {
            mediationManager.clear();
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "destroyView failed: ", e);
        }
        mediationManager = null;
        listener = null;
        paidEventListener = null;
        context = null;
    }

    /**
     * An empty name means no winner; isReady2 and showRewardAd both treat it that way.
     */
    String getWinningPartnerName() {
        return mediationManager != null ? mediationManager.getWinnerName() : "";
    }

    /**
     * Ready only with a winning mediator that reports ready, not expired, a non-empty winner name
     * and not yet shown; any exception yields false.
     */
    boolean isReady2() {
        try {
            return mediationManager != null
                    && mediationManager.winningMediator != null
                    && mediationManager.winningMediator.isAdReadyToShow()
                    && !isExpired()
                    && !TextUtils.isEmpty(getWinningPartnerName())
                    && !alreadyShown;
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "isReady() failed", e);
        }

        return false;
    }

    /**
     * Does nothing without a manager; errors from the manager are logged and not rethrown.
     */
    void pause2() {
        if (mediationManager != null) {
            try {
                mediationManager.pause();
            } catch (Exception e) {
                ChocolateLogger.e(LOG_TAG, "pause() failed", e);
            }
        }
    }

    void resume2() {
        if (mediationManager != null) {
            try {
                mediationManager.resume();
            } catch (Exception e) {
                ChocolateLogger.e(LOG_TAG, "resume() failed", e);
            }
        }
    }

    /**
     * Failure codes seen here: 7 if already shown, 11 if expired, and shown-error 3 if there is no
     * winner or showing throws. The IllegalArgumentException is thrown before alreadyShown is set,
     * so a retry with a secret key can still show.
     */
    public void showRewardAd(String secretKey, String userId, String customData, String extraData) throws IllegalArgumentException {
        if (alreadyShown) {
            if (listener != null) {
                listener.onRewardedVideoFailed(rewardedAd, adKey, 7);
            }
            return;
        }
        //save data for show
        this.userId = userId;
        this.secretKey = secretKey;
        this.customData = customData;
        this.extraData = extraData;

        if (!TextUtils.isEmpty(getWinningPartnerName())) {
            if (isExpired()) {
                // The manager handles the expired ad before the caller is told the show failed.
                mediationManager.handleExpired();

                if (listener != null) {
                    listener.onRewardedVideoFailed(rewardedAd, adKey, 11);
                }
                return;
            }
            if (this.mediationManager.serverCallbackEnabled && TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("Please enter valid secret key for getting server-to-server callback.");
            }
            try {
                // Set before showing, so a second call reports 7 even when this show throws and
                // falls through to shown-error 3.
                alreadyShown = true;

                mediationManager.showRewardedAd2();
                return;
            } catch (Exception e) {
                ChocolateLogger.e(LOG_TAG, "showRewardAd() failed", e);
            }
        }

        ChocolateLogger.e(LOG_TAG, "Could not show rewarded ad." + "  winning partner -> " + getWinningPartnerName());

        if (listener != null) {
            listener.onRewardedVideoShownError(rewardedAd, adKey, 3);
        }
    }

    /**
     * The timestamp is updated before any path is chosen, so reusing a ready ad also counts
     * against the throttle. Example: a last load at 10000 ms and a call at 11500 ms gives a
     * difference of 1500, which is not over 2000, so the call fails with 5; a call at 12001 ms
     * proceeds.
     */
    private void loadAd(AdRequest adRequest, String adKey) {
        // throttle load requests to one per 2 seconds
        if (System.currentTimeMillis() - lastLoadTimeMillis > 2000L) {
            lastLoadTimeMillis = System.currentTimeMillis();

            // The ad is already loaded and still valid, so it is reported as loaded again without
            // new mediation.
            if (isReady2()) {
                mediationManager.setOnPaidEventListener(getPaidEventListener());

                if (listener != null) {
                    LVDOAdUtil.reportStatus(mediationManager.winningMediator, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
                    listener.onRewardedVideoLoaded(rewardedAd, adKey);
                }
                return;
            }

            // Refreshed so the cache lookup matches the current screen orientation.
            orientation = context.getResources().getConfiguration().orientation;
            LVDORewardedAd cachedAd = getCachedAd(adKey, orientation);

            if (cachedAd != null && cachedAd.isValid() && listener != null) {
                ChocolateLogger.i(LOG_TAG, "loadAd. found cached ad: " + cachedAd.getWinnerName() + " key: rewardvideo/" + adKey);

                // A null request accepts any cached partner; otherwise the winner must be allowed
                // by the request.
                if (adRequest == null || adRequest.isPartnerAllowed(cachedAd.getWinnerName())) {
                    //use RewardedMediationManager from cached ad
                    mediationManager = cachedAd.getMediationManager();
                    mediationManager.setRewardedAdListener(listener);
                    mediationManager.setOnPaidEventListener(getPaidEventListener());
                    mediationManager.setLvdoRewardedAd(rewardedAd);
                    expiryTimeMillis = cachedAd.getExpiryTimeMillis();
                    this.adKey = adKey;
                    alreadyShown = false;

                    //cleanup cache
                    adCache.remove("rewardvideo/" + adKey);
                    removeFromCache(adKey, orientation);

                    // The winning mediator is pointed at this instance's context instead of the
                    // one used to prefetch it.
                    mediationManager.winningMediator.mContext = context;

                    if (!prefetching)
                        LVDOAdUtil.reportStatus(mediationManager.winningMediator, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());

                    listener.onRewardedVideoLoaded(rewardedAd, adKey);
                    return;
                }
            }

            // Fresh load: the state is reset, and expiry stays zero until extendExpiry is called.
            this.adKey = adKey;
            prefetching = false;
            alreadyShown = false;
            expiryTimeMillis = 0;

            mediationManager = new RewardedMediationManager(context, rewardedAd);
            mediationManager.setOnPaidEventListener(getPaidEventListener());
            mediationManager.startLoad(adRequest, adKey, listener);
        } else {
            //fail loads requested within 2 seconds of the previous one
            if (listener != null)
                listener.onRewardedVideoFailed(rewardedAd, adKey, 5);
        }
    }

    /**
     * A listener set on this instance takes precedence over the global one.
     */
    private OnPaidEventListener getPaidEventListener() {
        return paidEventListener != null ? paidEventListener : ElvizaStateData.getOnPaidEventListener();
    }

    RewardedMediationManager getMediationManager() {
        return mediationManager;
    }

    void loadAdWithConsent(final AdRequest request, final String adKey) {
        // Loading continues only from the consent callback, so it can happen after this method
        // returns.
        GDPRUtil.checkConsent(context, consentResult -> onConsentResult(request, adKey, consentResult));
    }

    private void onConsentResult(AdRequest request, String adKey, int consentResult) {
        // Result 0 lets the load go ahead; any other value fails with code 12 and records the
        // consent status.
        if (consentResult == 0) {
            loadAd(request, adKey);
        } else {
            if (listener != null) {
                listener.onRewardedVideoFailed(rewardedAd, adKey, 12);
            }
            TrackingHelper.trackGdprStatus(context, consentResult);
        }
    }

    /**
     * Static, so it can be called without an instance; the flag is set before the work is posted
     * to the UI thread.
     */
    static void prefetch(final Context context, final AdRequest request, final String adKey, final LVDORewardedAdListenerImpl impl) {
        prefetching = true;

        LVDOAdUtil.runOnUiThread(() -> prefetchOnUiThread(context, adKey, request, impl));
    }

    private static void prefetchOnUiThread(final Context context, final String adKey, AdRequest request, final LVDORewardedAdListenerImpl impl) {
        ChocolateLogger.i(LOG_TAG, "rewarded prefetch...");
        // Orientation is captured at prefetch time and keys the cache entry when the load later
        // succeeds, even if the screen has rotated since.
        final int orientation = context.getResources().getConfiguration().orientation;

        LVDORewardedAd cachedAd = getCachedAd(adKey, orientation);

        if (cachedAd != null && cachedAd.isValid()) {
            // Unlike loadAd, a null request never counts as a match here, so a new prefetch still
            // runs.
            if (request != null && request.isPartnerAllowed(cachedAd.getWinnerName())) {
                ChocolateLogger.i(LOG_TAG, "prefetch. rewarded ad already in cache: " + cachedAd.getWinnerName() + " key: rewardvideo/" + adKey);
                return;
            }

            Object pn = request != null ? (Object) request.getPartnerNames() : "";
            ChocolateLogger.i(LOG_TAG, "prefetch. " + cachedAd.getWinnerName() + " in cache, but not qualified in partner list: " + pn);
        }

        // Only a successful load is cached; impl is notified on both success and failure.
        LVDORewardedAdListenerImpl listener = new LVDORewardedAdListenerImpl() {
            @Override
            public void onRewardedVideoFailed(LVDORewardedAd ad, String s, int i) {
                if (impl != null)
                    impl.notifyDone();
            }

            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd ad, String s) {
                ChocolateLogger.i(LOG_TAG, "prefetch. success: " + ad.getWinnerName() + " key: rewardvideo/" + s);
                cacheAd(ad, s, orientation);

                if (impl != null)
                    impl.notifyDone();
            }
        };

        // A throwaway facade with no listener carries the prefetch manager, which is marked as
        // prefetching.
        LVDORewardedAd rewardedAd = new LVDORewardedAd(context, null);
        rewardedAd.setMediationManager(new RewardedMediationManager(context, rewardedAd));
        rewardedAd.getMediationManager().setPrefetching(true);
        rewardedAd.getMediationManager().startLoad(request, adKey, listener);
    }

    void destroy() {
        LVDOAdUtil.runOnUiThread(this::release);
    }

    void setMediationManager(RewardedMediationManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    void setPaidEventListener(OnPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }
}
