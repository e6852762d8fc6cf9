/*
 * Native-ad form of MediationManager. loadNativeAd records the listener and starts the shared
 * request flow, and each partner Mediator reports back through the MediationNativeAdListener
 * callbacks. Loads and failures are fed to processMediatorResult. loadWinner is overridden from
 * the base class: it renders the winner's view on the UI thread, hands it to the NativeAdListener,
 * and drops the cached ad object for that partner, size and placement. fireImpression sends the
 * winner's paid event and an impression record.
 */
package com.elviza.android.ads;

import android.content.Context;

class NativeAdMediationManager extends MediationManager implements MediationNativeAdListener {

    private static final String TAG = "NativeAdMediationManager";

    private NativeAdListener listener;

    /**
     * Runs on the UI thread. Any throw from rendering or from the listener is reported as failure
     * code 3. The finally block removes the cache entry, keyed by partner name, the NATIVE size
     * string with the template appended, and the placement, on both success and failure.
     */
    private void deliverNativeAd(Mediator mediator) {
        try {
            listener.onNativeAdLoaded(mediator.renderNativeAdView(), placement);
            ChocolateLogger.i(TAG, "loadWinner: " + mediator.mPartner.getPartnerName() + " " + mediator.getNativeAdObject());
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "loadWinner. failed: " + mediator.getNativeAdObject() + " exception: ", e);
            listener.onNativeAdFailed(placement, 3);
        } finally {
            Cache.removeAdObject(mediator.mPartner.getPartnerName(), AdSize.NATIVE.toString() + template, placement);
        }
    }

    NativeAdMediationManager(Context context) {
        super(context);
    }

    /**
     * The listener is stored before requestAd, because the callbacks below call it. adType is the
     * key used with MediationStateManager.
     */
    void loadNativeAd(Context context, AdRequest adRequest, int indexOffset, Integer template, String placement, NativeAdListener listener) {
        adType = "native";
        this.listener = listener;
        requestAd(context, adRequest, indexOffset, template, placement);
    }

    @Override
    public void pause() {
        // NOT IMPLEMENTED
    }

    @Override
    public void resume() {
        // NOT IMPLEMENTED
    }

    @Override
    protected void setMediationListener(Partner mediator, Mediator med) {
        // Routes each partner's native callbacks to this manager's onNativeAd* methods.
        med.setNativeAdListener(this);
    }

    @Override
    protected void clear() {
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.destroyMediators(mediators);
            MediationStateManager.clearMediators(mediators, adType);
        }
    }

    @Override
    protected void handleAdError(final int errorCode, Mediator mediator) {
        super.handleAdError(errorCode, mediator);
        // The failure is posted to the UI thread, and only when a listener was registered.
        if (listener != null) {
            LVDOAdUtil.runOnUiThread(() -> notifyAdFailed(errorCode));
        }
    }

    @Override
    protected void loadWinner(final Mediator mediator) {
        try {
            LVDOAdUtil.runOnUiThread(() -> deliverNativeAd(mediator));
            // The in-progress flag is cleared right after posting, so it is normally cleared
            // before deliverNativeAd actually runs. If posting throws, the result is handled as
            // error 3.
            MediationStateManager.setRequestInProgress(MediatorUtils.getPartnerName(mediator), adType, false);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "loadWinner: ", e);
            handleAdError(3, mediator);
        }
    }

    @Override
    public void onNativeAdClicked(Mediator mediator) {
        ChocolateLogger.d("medlogs", "Native Ad Clicked from : " + mediator);
        LVDOAdUtil.trackEvent(mediator, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getCode());
        listener.onNativeAdClicked(placement);
    }

    @Override
    public void onNativeAdFailed(Mediator mediator, int errorCode, String exception) {
        // Clears the flag and reports the error. A null result then goes to processMediatorResult
        // so the auction can still settle.
        MediationStateManager.setRequestInProgress(MediatorUtils.getPartnerName(mediator), adType, false);
        reportAdError(mediator, errorCode, exception);
        processMediatorResult(mediator, null, null);
    }

    @Override
    public void onNativeAdLoaded(Mediator mediator, Object nativeAdObject) {
        // The in-progress flag is cleared only once the auction has finished. markLoaded runs
        // before processMediatorResult, so the mediator counts as loaded when results are weighed.
        if (isAuctionFinished()) {
            MediationStateManager.setRequestInProgress(MediatorUtils.getPartnerName(mediator), adType, false);
        }

        markLoaded(mediator);
        processMediatorResult(mediator, nativeAdObject, null);
    }

    private void notifyAdFailed(int errorCode) {
        listener.onNativeAdFailed(placement, errorCode);
    }

    void fireImpression(int percentageImpressed, String origin) {
        // Without a winner, nothing is sent and only a warning is logged.
        if (winnerMediator == null) {
            ChocolateLogger.w(TAG, "fireNativeAdImpression() failed. mWinnerMediator is null");
            return;
        }

        winnerMediator.sendPaidEvent();

        ElvizaInternal.sendImpression(contextRef.get(), adType, adRequest, template, impressionData, impressionExtras);

        ChocolateLogger.d(TAG, "Fire native ad impression: " + percentageImpressed + "% visible. " + " Source: " + origin + " Winning partner: " + winnerMediator);
    }
}
