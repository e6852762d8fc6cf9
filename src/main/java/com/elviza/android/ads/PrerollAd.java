/*
 * A thin public wrapper for preroll ads. Every call is passed to one LVDOPreRollAd built from the
 * given context. That same object is what getAdView returns, so load, show, pause and destroy all
 * act on the view the app puts on screen.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.view.View;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PrerollAd {
    private LVDOPreRollAd lvdoPreRollAd;

    public PrerollAd(Context context) {
        lvdoPreRollAd = new LVDOPreRollAd(context);
    }

    public void loadAd(final AdRequest request, final AdSize adSize, PrerollAdListener adListener) {
        // Loads with no placement; the null is passed on unchanged.
        loadAd(request, adSize, null, adListener);
    }

    public void loadAd(final AdRequest request, final AdSize adSize, String placement, PrerollAdListener adListener) {
        lvdoPreRollAd.loadAd(request, adSize, placement, adListener);
    }

    public void destroyView() {
        lvdoPreRollAd.destroyView();
    }

    public View getAdView() {
        // Returns the same object that receives the load and show calls.
        return lvdoPreRollAd;
    }

    public String getWinningPartnerName() {
        return lvdoPreRollAd.getWinningPartnerName();
    }

    public boolean isReady() {
        return lvdoPreRollAd.isReady();
    }

    public void onPause() {
        lvdoPreRollAd.onPause();
    }

    public void onResume() {
        lvdoPreRollAd.onResume();
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        lvdoPreRollAd.setPaidEventListener(onPaidEventListener);
    }

    public void showAd() {
        lvdoPreRollAd.showAd();
    }
}
