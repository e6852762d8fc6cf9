/*
 * Runs the rewarded-video auction through MediationManager and reports its outcome to an
 * LVDORewardedAdListener for one LVDORewardedAd. startLoad stores the listener and starts the
 * request. Partner load and failure callbacks go through handleAdLoaded or handleMediatorFailed,
 * then processMediatorResult, and the winner reaches loadWinner. showRewardedAd plays the winner.
 * Playback callbacks then report completion with reward details, dismissal, shown and shown-error.
 * Every listener call is posted to the UI thread and does nothing once clear has dropped the
 * listener.
 */
package com.elviza.android.ads;

import android.content.Context;

import java.lang.ref.WeakReference;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
class RewardedMediationManager extends MediationManager implements MediationRewardVideoListener {
    private final static String LOG_TAG = "RewardedMediationManager";
    private LVDORewardedAd lvdoRewardedAd;
    private LVDORewardedAdListener rewardedAdListener;
    // Set by the first loadWinner or handleAdError. After that, neither reports again, so the
    // listener gets at most one loaded-or-failed result. showRewardedAd re-arms it to report a
    // failure to show.
    private boolean finished;


    RewardedMediationManager(Context context, LVDORewardedAd lvdoRewardedAd) {
        super(context);
        adType = "rewardvideo";
        // The context is held weakly. startLoad reads it back, so if the context has been
        // collected, requestAds receives null.
        contextRef = new WeakReference<>(context);
        this.lvdoRewardedAd = lvdoRewardedAd;
    }

    private void notifyShownError(final int errorCode) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewardedVideoShownError(lvdoRewardedAd, placement, errorCode);
        }
    }

    private void notifyLoaded() {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewardedVideoLoaded(lvdoRewardedAd, placement);
        }
    }

    private void notifyCompleted() {
        if (rewardedAdListener != null) {
            ChocolateLogger.d(LOG_TAG, "mLvdoRewardedAdListener: " + rewardedAdListener);
            rewardedAdListener.onRewardedVideoCompleted(lvdoRewardedAd, placement);
        }
    }

    private void notifyDismissed() {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewardedVideoDismissed(lvdoRewardedAd, placement);
        }
    }

    private void notifyShown() {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewardedVideoShown(lvdoRewardedAd, placement);
        }
    }

    void startLoad(AdRequest adRequest, String placement, LVDORewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
        super.requestAds(contextRef.get(), adRequest, placement);
    }

    @Override
    protected void clear() {
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.destroyMediators(mediators);
            MediationStateManager.resetStates(mediators, adType);
        }

        // Nulling both means every later notify call does nothing. It also makes the reward report
        // in onRewardedVideoCompleted throw, which is caught there. setLvdoRewardedAd and
        // setRewardedAdListener can attach new ones.
        lvdoRewardedAd = null;
        rewardedAdListener = null;
    }

    @Override
    protected void handleAdError(int errorCode, Mediator mediator) {
        // The base handling runs for every error, even when the finished flag then suppresses the
        // listener report.
        super.handleAdError(errorCode, mediator);

        if (finished) {
            return;
        }

        finished = true;
        ChocolateLogger.d("medlogs", "Reward AD Error From : " + errorCode);
        LVDOAdUtil.runOnUiThread(() -> notifyFailed(errorCode));
    }

    void showRewardedAd() {
        // isFailed turns false only after showRewardedAd returns. A missing winner throws on
        // isAdReadyToShow and lands in the catch, so it is handled like a winner that is not
        // ready.
        boolean isFailed = true;
        try {
            if (winnerMediator.isAdReadyToShow()) {
                winnerMediator.showRewardedAd();
                isFailed = false;
            }
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "showRewardedAd() failed", e);
        }
        if (isFailed) {
            finished = false;
            handleAdError(3, winnerMediator);
        }
    }


    @Override
    protected void loadWinner(Mediator mediator) {
        if (finished) {
            return;
        }

        finished = true;

        if (lvdoRewardedAd == null) {
            ChocolateLogger.e("medlogs", "loadWinner() failed since mLvdoRewardedAd is null");
            handleAdError(3, mediator);
            return;
        }

        // The ad is marked loaded on the calling thread, while the listener call is posted to the
        // UI thread.
        lvdoRewardedAd.markLoaded();
        ChocolateLogger.d("medlogs", "Rewarded AD Winner from : " + mediator);

        LVDOAdUtil.runOnUiThread(() -> notifyLoaded());
    }

    @Override
    public void onRewardedVideoCompleted(Mediator mediator, Object o) {
        ChocolateLogger.i(LOG_TAG, "onRewardedVideoCompleted uuuuu: " + mediator);
        try {
            ChocolateLogger.d("medlogs", "Rewarded Completed from : " + mediator);
            // Reward details come from the rewarded ad plus customData. If the report throws, for
            // example because clear nulled the ad, the exception is logged and completion is not
            // delivered.
            LVDOAdUtil.reportRewardCompleted(mediator, lvdoRewardedAd.getSecretKey(), lvdoRewardedAd.getUserId(), lvdoRewardedAd.getRewardName(), lvdoRewardedAd.getRewardAmount(), customData);
            LVDOAdUtil.runOnUiThread(() -> notifyCompleted());
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onRewardedVideoCompleted() failed. mediator: " + mediator + " rewardAd: " + o, e);
        }
    }

    @Override
    public void onRewardedVideoDismissed(Mediator mediator, Object o) {
        ChocolateLogger.d("medlogs", "Rewarded Ad Dismissed from : " + mediator);
        // Dismissal and shown-error clear the partner's loading state; completion and shown do
        // not.
        MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(() -> notifyDismissed());
    }

    @Override
    public void onRewardedVideoFailed(Mediator mediator, Object o, int errorCode, String errorMsg) {
        // The state is cleared before the failure is recorded. processMediatorResult still runs if
        // handleMediatorFailed throws, because that exception is caught.
        MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);

        try {
            handleMediatorFailed(mediator, errorCode, errorMsg);
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onRewardedVideoFailed() failed. mediator: " + mediator + " rewardAd: " + o + " errorCode: " + errorCode, e);
        }

        processMediatorResult(mediator, null, null);
    }

    @Override
    public void onRewardedVideoLoaded(Mediator mediator, Object object) {
        // As with failures, processMediatorResult runs even if handleAdLoaded throws. The loading
        // state is cleared only once the auction is complete.
        if (isAuctionComplete()) {
            MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);
        }

        try {
            handleAdLoaded(mediator);
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onRewardedVideoLoaded() failed. mediator: " + mediator + " rewardAd: " + object, e);
        }

        processMediatorResult(mediator, null, null);
    }

    @Override
    public void onRewardedVideoShown(Mediator mediator, Object o) {
        try {
            // Here the paid event is sent for every partner, unlike the preroll path, which sends
            // it only for Google. An exception at any step, such as from a null winner, skips the
            // listener call.
            ElvizaInternal.sendAdShownEvent(contextRef.get(), adType, impressionType, 0, impressionData, impressionExtras);
            ChocolateLogger.d("medlogs", "Rewarded Ad Shown from : " + mediator);
            winnerMediator.sendPaidEvent();
            LVDOAdUtil.runOnUiThread(() -> notifyShown());
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onRewardedVideoShown() failed. mediator: " + mediator + " rewardAd: " + o, e);
        }
    }

    @Override
    public void onRewardedVideoShownError(Mediator mediator, Object o, int errorCode) {
        ChocolateLogger.d("medlogs", "Rewarded Ad Shown Error From : " + mediator);
        MediationStateManager.setLoadingState(MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(() -> notifyShownError(errorCode));
    }

    @Override
    public void pause() {
        // Pause and resume are passed on only when a winner exists.
        if (winnerMediator != null) {
            winnerMediator.pause();
        }
    }

    @Override
    public void resume() {
        if (winnerMediator != null) {
            winnerMediator.resume();
        }
    }

    void setRewardedAdListener(LVDORewardedAdListener lvdoRewardedAdListener) {
        this.rewardedAdListener = lvdoRewardedAdListener;
    }

    void setLvdoRewardedAd(LVDORewardedAd lvdoRewardedAd) {
        this.lvdoRewardedAd = lvdoRewardedAd;
    }

    private void notifyFailed(final int errorCode) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewardedVideoFailed(lvdoRewardedAd, placement, errorCode);
        }
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        MediationPartnerFactory.setListener(mediator, this);
    }
}
