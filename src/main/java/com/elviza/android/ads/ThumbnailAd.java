/*
 * A public wrapper for thumbnail ads built on a ThumbnailAdMediationManager. Margins, gravity and
 * the activity and fragment allow and block lists are kept in fields. They are copied onto the
 * AdRequest from loadAd only when show runs, so they can be changed between load and show.
 * Readiness, pause, resume and the winning partner name all read the manager's winnerMediator.
 * Before a winner exists they do nothing or return null or false.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;

public class ThumbnailAd {
    private static final String LOG_TAG = "ThumbnailAd";

    private final ThumbnailAdMediationManager mediationManager;
    private final Context context;
    private int leftMargin;
    private int topMargin;
    private Class<? extends Activity>[] blacklistActivities;
    private Class<? extends Object>[] blacklistFragments;
    private String[] whitelistFragmentPackages;
    private String[] whitelistActivityPackages;
    private ThumbnailAdGravity gravity;
    private String placement;
    private AdRequest adRequest;

    public ThumbnailAd(Context context) {
        this.context = context;
        // The manager gets no ad view. Its paid-event listener starts as the shared one from
        // ElvizaStateData, and setOnPaidEventListener replaces it.
        mediationManager = new ThumbnailAdMediationManager(context, null);
        mediationManager.setPaidEventListener(ElvizaStateData.getOnPaidEventListener());
    }

    private void applyAdRequestSettings() {
        // Writes onto the caller's request object, so the values set here at show time replace any
        // the app put on the request itself.
        if (adRequest != null) {
            adRequest.leftMargin = leftMargin;
            adRequest.topMargin = topMargin;
            adRequest.blacklistActivities = blacklistActivities;
            adRequest.blacklistFragments = blacklistFragments;
            adRequest.whitelistFragmentPackages = whitelistFragmentPackages;
            adRequest.whitelistActivityPackages = whitelistActivityPackages;
            adRequest.thumbnailAdGravity = gravity;
        }
    }

    public String getWinningPartnerName() {
        if (mediationManager.winnerMediator != null
                && mediationManager.winnerMediator.mPartner != null) {
            return mediationManager.winnerMediator.mPartner.getPartnerName();
        }

        return null;
    }

    public void loadAd(final AdRequest request) {
        adRequest = request;
        // The placement is read now, so setPlacement must be called before loadAd to affect this
        // load.
        mediationManager.loadAd(context, request, placement);
    }

    public void onPause() {
        if (mediationManager.winnerMediator != null) {
            mediationManager.winnerMediator.pauseAd();
        }
    }

    public void onResume() {
        if (mediationManager.winnerMediator != null) {
            mediationManager.winnerMediator.resumeAd();
        }
    }

    public void setMargins(int leftMargin, int topMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public void show() {
        // Settings are applied only when a winner is ready; otherwise only a warning is logged.
        if (isReady()) {
            applyAdRequestSettings();

            mediationManager.showAd();
        } else {
            ChocolateLogger.w(LOG_TAG, "ThumbnailAd not ready. Cannot show.");
        }
    }

    public boolean isReady() {
        return mediationManager.winnerMediator != null && mediationManager.winnerMediator.isAdReadyToShow();
    }

    public void setBlackListActivities(Class<? extends Activity>... activities) {
        // The varargs array is stored as given and reaches the request only when show runs.
        blacklistActivities = activities;
    }

    public void setBlackListFragments(Class<? extends Object>... fragment) {
        blacklistFragments = fragment;
    }

    public void setGravity(ThumbnailAdGravity gravity) {
        this.gravity = gravity;
    }

    public void setListener(ThumbnailAdListener listener) {
        mediationManager.setThumbnailAdListener(listener);
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mediationManager.setPaidEventListener(onPaidEventListener);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setWhiteListActivityPackages(String... packages) {
        whitelistActivityPackages = packages;
    }

    public void setWhiteListFragmentPackages(String... packages) {
        whitelistFragmentPackages = packages;
    }
}
