/*
 * Runs mediation for one interstitial and turns mediator callbacks into listener calls posted to
 * the UI thread. load stores the listener and hands off to the base class. Results come back
 * through the MediationInterstitialListener methods, and loadWinner or handleAdError reports the
 * load outcome once. show plays the winning mediator's ad or reports error 0. Shown events send
 * the paid event and fire an impression before the caller is notified, and clear destroys the
 * mediators and drops the ad and listener.
 */
package com.elviza.android.ads;

import android.content.Context;

class InterstitialMediationManager extends MediationManager implements MediationInterstitialListener {

    private LVDOInterstitialAdListener adListener;
    private LVDOInterstitialAd interstitialAd;
    /**
     * One-shot guard shared by loadWinner and handleAdError. Whichever of them runs first notifies
     * the listener, and later calls do nothing. show() re-arms it to report a failure to show.
     */
    private boolean callbackHandled;

    InterstitialMediationManager(Context context, LVDOInterstitialAd lvdoInterstitialAd) {
        super(context);
        adType = "interstitial";
        interstitialAd = lvdoInterstitialAd;
    }

    private void notifyLoaded() {
        if (adListener != null)
            adListener.onInterstitialLoaded(interstitialAd, adKey);
    }

    private void notifyClicked() {
        if (adListener != null)
            adListener.onInterstitialClicked(interstitialAd, adKey);
    }

    private void notifyDismissed() {
        if (adListener != null)
            adListener.onInterstitialDismissed(interstitialAd, adKey);
    }

    private void notifyShown() {
        if (adListener != null)
            adListener.onInterstitialShown(interstitialAd, adKey);
    }

    void setAdListener(LVDOInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * After this, every notify method does nothing, because the listener is null.
     */
    @Override
    protected void clear() {
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.destroyMediators(mediators);
            MediationStateManager.removeMediators(mediators, adType);
        }
        interstitialAd = null;
        adListener = null;
    }

    @Override
    protected void handleAdError(final int error, Mediator mediator) {
        // The base error handling always runs; only the listener notification is limited by the
        // one-shot guard.
        super.handleAdError(error, mediator);
        if (!callbackHandled) {
            callbackHandled = true;
            LVDOAdUtil.runOnUiThread(() -> notifyFailed(error));
        }
    }

    /**
     * Re-arms the guard first so a show failure reaches the listener even after a load was already
     * reported.
     */
    void show() {
        if (winningMediator != null && winningMediator.isAdReadyToShow()) {
            winningMediator.showInterstitialAd();
        } else {
            callbackHandled = false;
            handleAdError(0, winningMediator);
        }
    }

    @Override
    protected void loadWinner(Mediator mediator) {
        if (callbackHandled) {
            return;
        }
        callbackHandled = true;

        // The ad is marked loaded before the loaded callback is posted, so the listener sees the
        // ad already in the loaded state.
        LVDOInterstitialAd ad = interstitialAd;
        if (ad == null) {
            ChocolateLogger.e("medlogs", "InterstitialMediationManager.loadWinner() failed since mLvdoInterstitialAd is null");
            handleAdError(3, mediator);
            return;
        }

        ad.markLoaded();
        ChocolateLogger.d("medlogs", "InterstitialMediationManager.loadWinner() : " + mediator);
        LVDOAdUtil.runOnUiThread(this::notifyLoaded);
    }

    @Override
    public void onInterstitialClicked(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "Interstitial Clicked from : " + mediator);
        LVDOAdUtil.reportClick(mediator, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());
        LVDOAdUtil.runOnUiThread(this::notifyClicked);
    }

    @Override
    public void onInterstitialDismissed(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "Interstitial Dismissed from : " + mediator);
        // A dismissal clears the partner's failed mark in the shared mediation state.
        MediationStateManager.setPartnerFailed(MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(this::notifyDismissed);
    }

    @Override
    public void onInterstitialFailed(Mediator mediator, Object tag, int errorCode, String errorMessage) {
        ChocolateLogger.d("medlogs", "Interstitial Failed from : " + mediator + "..with error ..." + errorCode);
        MediationStateManager.setPartnerFailed(MediatorUtils.getPartnerName(mediator), adType, false);
        // The error is passed to the base class before the mediator is marked complete.
        onMediatorError(mediator, errorCode, errorMessage);
        onMediatorComplete(mediator, null, null);
    }

    @Override
    public void onInterstitialLoaded(Mediator mediator, Object tag) {
        // The failed mark is cleared only when some partner is currently marked failed.
        if (hasFailedPartners()) { //clear ad failed status when ad loaded
            MediationStateManager.setPartnerFailed(MediatorUtils.getPartnerName(mediator), adType, false);
        }
        onMediatorLoaded(mediator);
        onMediatorComplete(mediator, null, null);
    }

    @Override
    public void onInterstitialShown(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "InterstitialMediationManager.onInterstitialShown() fire impression: " + mediator);
        // The paid event is sent before the impression is fired and the listener is told.
        winningMediator.sendPaidEvent();
        ElvizaInternal.fireImpression(contextRef.get(), adType, requestId, 0, adUnitId, winningBid);
        LVDOAdUtil.runOnUiThread(this::notifyShown);
    }

    @Override
    public void pause() {
        if (winningMediator != null)
            winningMediator.pause();
    }

    @Override
    public void resume() {
        if (winningMediator != null)
            winningMediator.resume();
    }

    void load(Context context, AdRequest adRequest, String alias, LVDOInterstitialAdListener adListener) {
        // The listener is stored before the base load starts, so callbacks from that load can
        // reach it.
        this.adListener = adListener;

        super.load(context, adRequest, alias);
    }

    private void notifyFailed(int error) {
        if (adListener != null)
            adListener.onInterstitialFailed(interstitialAd, adKey, error);
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        MediationPartnerFactory.setListener(mediator, this);
    }
}
