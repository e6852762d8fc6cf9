/*
 * Runs the preroll auction through MediationManager and turns partner callbacks into
 * PrerollAdListener calls tied to one LVDOPreRollAd view. startLoad stores the listener and starts
 * the request. Partner results feed processMediatorResult, and the chosen winner reaches
 * loadWinner, which marks the view loaded and reports it. showPrerollAd plays the winner into the
 * view. onPrerollAdShown may schedule a skip button, and clicking it ends the ad through the same
 * completion path a partner uses. Failures and view removal are posted to the UI thread.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
class PrerollMediationManager extends MediationManager implements MediationPrerollVideoListener {
    public static final String TAG = "PrerollMediationManager";
    // Used when the winning partner sets no skip delay. Partner delays are in seconds and are
    // converted to milliseconds before use.
    private static final int DEFAULT_SKIP_BUTTON_DELAY_MS = 8000; // 8 seconds.
    private LVDOPreRollAd lvdoPreRollAd;
    private PrerollAdListener listener;
    // Set by the first completion and not reset in this class. Any later completion is ignored,
    // such as a partner callback that arrives after the skip button already ended the ad.
    private boolean completed;
    // True once loadWinner has reported a loaded ad, which blocks a second loaded report.
    // handleAdError clears it so a later winner can report again.
    private boolean winnerLoaded = false;

    PrerollMediationManager(Context context, LVDOPreRollAd lvdoPreRollAd) {
        super(context);
        adType = "preroll";
        this.lvdoPreRollAd = lvdoPreRollAd;
    }

    private void notifyAdFailed(View adView, final int errorCode) {
        if (listener != null) {
            listener.onPrerollAdFailed(adView, placement, errorCode);
        }
    }

    private void clearAdViewsOnUiThread() {
        LVDOAdUtil.runOnUiThread(this::clearAdViews);
    }

    private void clearAdViews() {
        if (lvdoPreRollAd != null) {
            lvdoPreRollAd.removeAllViews();
        }
    }

    private void showSkipButtonAfterDelay() {
        addSkipButton();
    }

    private void addSkipButton() {
        try {
            // The button is inflated with no parent, then added to the preroll view at the bottom
            // right, raised by the skip-button bottom-margin dimension. Any failure is logged and
            // swallowed so it does not escape the delayed runnable.
            View skipNextButton = LayoutInflater.from(lvdoPreRollAd.getContext()).inflate(R.layout.fs_skip_next_button, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            params.bottomMargin = lvdoPreRollAd.getContext().getResources().getDimensionPixelSize(R.dimen.fs_skip_button_bottom_margin);
            lvdoPreRollAd.addView(skipNextButton, params);
            skipNextButton.setOnClickListener(this::onSkipButtonClicked);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error adding skip button after delay: ", e);
        }
    }

    void setLvdoPreRollAd(LVDOPreRollAd lvdoPreRollAd) {
        this.lvdoPreRollAd = lvdoPreRollAd;
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        MediationPartnerFactory.setListener(mediator, this);
    }

    @Override
    public void clear() {
        // Mediators are destroyed and their loading states reset only when there are some. The
        // view removal below runs either way, on the UI thread.
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.destroyMediators(mediators);
            MediationStateManager.resetStates(mediators, adType);
        }

        clearAdViewsOnUiThread();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    protected void handleAdError(int errorCode, Mediator mediator) {
        super.handleAdError(errorCode, mediator);

        ChocolateLogger.d("prefetch_preroll", "Ad is failed to play.." + ErrorCodes.getErrorDescription(errorCode) + "...is Ad shown..." + winnerLoaded);
        // In both branches the failure reaches the listener on the UI thread. When set,
        // winnerLoaded is also cleared.
        if (winnerLoaded) {
            notifyAdFailedOnUiThread(lvdoPreRollAd, errorCode);
            winnerLoaded = false;
        } else {
            notifyAdFailedOnUiThread(lvdoPreRollAd, errorCode);
        }
    }

    void showPrerollAd() {
        // Only a winner that reports ready is shown. With no winner, or one that is not ready, the
        // listener gets failure code 3 instead.
        if (winnerMediator != null && winnerMediator.isAdReadyToShow()) {
            ChocolateLogger.d(TAG, "Showing preroll ad from for partner ::" + winnerMediator);
            // Only the Google partner has its paid event sent here, before the ad plays. The shown
            // event goes out for every partner that reaches this branch.
            if (winnerMediator.mPartner.getPartnerName().equalsIgnoreCase(LVDOConstants.PARTNER.GOOGLE.toString())) {
                winnerMediator.sendPaidEvent();
            }
            ElvizaInternal.sendAdShownEvent(contextRef.get(), adType, impressionType, 0, impressionData, impressionExtras);
            winnerMediator.showPreRollAd(lvdoPreRollAd);
        } else {
            ChocolateLogger.d(TAG, "showPrerollAd error");
            notifyAdFailedOnUiThread(lvdoPreRollAd, 3);
        }
    }

    @Override
    protected void loadWinner(Mediator mediator) {
        ChocolateLogger.d("prefetch_preroll", "Preroll Mediation manager... load ad to show.");
        // With no view attached, nothing is marked or reported. The flag is set before the
        // listener call, so a re-entrant loadWinner returns early.
        if (lvdoPreRollAd != null && !winnerLoaded) {
            winnerLoaded = true;
            lvdoPreRollAd.markLoaded();
            if (listener != null) {
                listener.onPrerollAdLoaded(lvdoPreRollAd, placement);
            }
        }
    }


    @Override
    public void onPrerollAdClicked(Mediator mediator, View adView) {
        ChocolateLogger.d("medlogs", "Preroll Clicked from : " + mediator);
        LVDOAdUtil.trackEvent(mediator, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());
        if (listener != null) {
            listener.onPrerollAdClicked(adView, placement);
        }
    }

    @Override
    public void onPrerollAdCompleted(Mediator mediator, View adView) {
        if (completed) {
            return;
        }

        completed = true;

        ChocolateLogger.d("medlogs", "Preroll Ad Completed for partner..." + mediator);
        MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);
        if (listener != null) {
            listener.onPrerollAdCompleted(adView, placement);
        }
        clearAdViewsOnUiThread();
    }

    @Override
    public void onPrerollAdFailed(Mediator mediator, View adView, int errorCode, String errorMsg) {
        // Clears the partner's loading state and records the failure. It then reports to
        // processMediatorResult with no ad object and the partner's view.
        MediationStateManager.setLoadingState(com.elviza.android.ads.MediatorUtils.getPartnerName(mediator), adType, false);
        handleMediatorFailed(mediator, errorCode, errorMsg);
        processMediatorResult(mediator, null, adView);
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, View adView) {
        // The partner's loading state is cleared only once the auction is complete; until then it
        // stays set.
        if (isAuctionComplete()) {
            MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);
        }
        handleAdLoaded(mediator);
        processMediatorResult(mediator, null, adView);
    }

    @Override
    public void onPrerollAdShown(Mediator mediator, View adView) {
        ChocolateLogger.d(TAG, "onPrerollAdShown()");
        if (listener != null) {
            listener.onPrerollAdShown(adView, placement);
        }

        // The listener has already been told the ad was shown, so an early return here only skips
        // the skip button.
        if (winnerMediator == null || winnerMediator.mPartner == null) {
            ChocolateLogger.e(TAG, "onPrerollAdShown.  winner mediator is null.");
            return;
        }

        if (winnerMediator.mPartner.getSkipButtonDelay() != null && winnerMediator.mPartner.getSkipButtonDelay() < 0) {
            // A negative partner delay disables the skip button.
            return;
        }

        if (!winnerMediator.isSkipButtonOverlayEnabled()) {
            return;
        }
        // Show the skip button after the partner's delay in seconds, or after the default delay if none is set.
        final int delay;

        // Example: a partner delay of 5 gives 5000 ms, and a null delay gives the 8000 ms default.
        // A negative delay returned above and never reaches this point.
        if (winnerMediator.mPartner.getSkipButtonDelay() != null && winnerMediator.mPartner.getSkipButtonDelay() >= 0) {
            delay = winnerMediator.mPartner.getSkipButtonDelay() * 1000;
        } else {
            delay = DEFAULT_SKIP_BUTTON_DELAY_MS;
        }

        // Posted through the preroll view so the button is added on the UI thread after the delay.
        lvdoPreRollAd.postDelayed(this::showSkipButtonAfterDelay, delay);
    }

    @Override
    public void onPrerollAdShownError(Mediator mediator, View adView, int errorCode) {
        ChocolateLogger.e(TAG,"onPrerollAdShownError.  error: " + ErrorCodes.getErrorDescription(errorCode));
        if (listener != null) {
            listener.onPrerollAdShownError(adView, placement);
        }
    }

    void startLoad(Context context, AdRequest adRequest, AdSize adSize, String placement, PrerollAdListener listener) {
        this.listener = listener;
        super.requestAds(context, adRequest, adSize, placement);
    }

    private void onSkipButtonClicked(View view) {
        try {
            ChocolateLogger.d("medlogs", "Preroll Ad skip button clicked: " + winnerMediator);
            // Clears the winner, then completes through onPrerollAdCompleted, so the completed
            // flag stops a later partner completion from reporting twice. A null winner throws
            // here, and the exception is only logged.
            winnerMediator.clear();
            onPrerollAdCompleted(winnerMediator, lvdoPreRollAd);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "preroll skip button clicked error: ", e);
        }
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, Object prerollAd) {
        handleAdLoaded(mediator);
        processMediatorResult(mediator, prerollAd, null);
    }

    private void notifyAdFailedOnUiThread(View adView, final int errorCode) {
        LVDOAdUtil.runOnUiThread(() -> notifyAdFailed(adView, errorCode));
    }

    void setPrerollAdListener(PrerollAdListener prerollAdListener) {
        this.listener = prerollAdListener;
    }
}
