/*
 * A public wrapper for rewarded video that owns one LVDORewardedAd and passes load, show, pause
 * and destroy calls to it. The constructor wraps the app's listener in an adapter. Each callback
 * drops the LVDORewardedAd argument and forwards only the placement, plus the error code for
 * failures. A null listener is accepted, and every callback then does nothing.
 */
package com.elviza.android.ads;

import android.content.Context;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RewardedAd {
    private LVDORewardedAd lvdoRewardedAd;

    public RewardedAd(Context context, RewardedAdListener rewardedAdListener) {
        // The adapter captures rewardedAdListener, so the listener is fixed when the object is
        // built; this class has no setter for it.
        lvdoRewardedAd = new LVDORewardedAd(context, new LVDORewardedAdListener() {
            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd LVDORewardedAd, String placement) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoCompleted(placement);
                }
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd LVDORewardedAd, String placement) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoDismissed(placement);
                }
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd LVDORewardedAd, String placement, int errorCode) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoFailed(placement, errorCode);
                }
            }

            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd LVDORewardedAd, String placement) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoLoaded(placement);
                }
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd LVDORewardedAd, String placement) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoShown(placement);
                }
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd LVDORewardedAd, String placement, int errorCode) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoShownError(placement, errorCode);
                }
            }
        });
    }

    public void loadAd(final AdRequest request, final String placementId) {
        lvdoRewardedAd.loadAd(request, placementId);
    }

    public void loadAd(final AdRequest request) {
        // Loads with no placement id, using the inner ad's single-argument overload.
        lvdoRewardedAd.loadAd(request);
    }

    public void destroy() {
        lvdoRewardedAd.destroy();
    }

    /** Use {@link #destroy()} instead of this method. */
    @Deprecated
    public void destroyView() {
        // Same effect as destroy; both call the inner ad's destroy.
        lvdoRewardedAd.destroy();
    }

    public String getWinningPartnerName() {
        return lvdoRewardedAd.getWinningPartnerName();
    }

    public boolean isReady() {
        // Readiness comes only from the inner ad.
        return lvdoRewardedAd.isReady();
    }

    public void onPause() {
        lvdoRewardedAd.onPause();
    }

    public void onResume() {
        lvdoRewardedAd.onResume();
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        lvdoRewardedAd.setPaidEventListener(onPaidEventListener);
    }

    public void showRewardAd(String title, String message, String acceptText, String cancelText) {
        // The four dialog strings are passed unchanged to the inner ad.
        lvdoRewardedAd.showRewardAd(title, message, acceptText, cancelText);
    }
}
