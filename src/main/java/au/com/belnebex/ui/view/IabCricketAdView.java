/*
 * Hosts a Google Mobile Ads banner inside a CricketAdView and forwards the SDK's callbacks to the
 * listeners held by the parent class.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import au.com.belnebex.R;
import au.com.belnebex.util.AdConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class IabCricketAdView extends CricketAdView {

    public IabCricketAdView(Context context) {
        super(context);
    }

    public IabCricketAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the AdView from adConfig, wires its listener and adds it as a child; each call adds
     * another AdView.
     */
    public void loadAd(AdConfig adConfig) {
        AdView googleAdView = adConfig.createAdView(getContext());
        googleAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load is reported with code -1, and onAdFailedToLoad sends the SDK's
                // error code through the same callback, so listeners tell the two outcomes apart
                // by the code.
                if (loadListener != null) {
                    loadListener.onAdLoaded(-1, IabCricketAdView.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (loadListener != null) {
                    loadListener.onAdLoaded(loadAdError.getCode(), IabCricketAdView.this);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad counts as a click and is reported with the inherited adId.
                if (clickListener != null) {
                    clickListener.onAdClicked(adId, IabCricketAdView.this);
                }
            }

        });
        addView(googleAdView);
        // Medium rectangles get an extra text layout added after the ad.
        if (adConfig.getFormat() == AdConfig.AdFormat.MEDIUM_RECTANGLE)
            addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_text, null));
        // Keeps focus from reaching the ad's child views.
        googleAdView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
