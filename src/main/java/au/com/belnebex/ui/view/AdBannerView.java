/*
 * Builds a banner container that first sends a 300x250 ad request through the DTB SDK and then
 * loads the MAX banner from the inflated layout on both outcomes. The response goes to MAX on
 * success and the error on failure. loadAdBanner adds the inflated view straight away, before the
 * asynchronous callback runs, so the banner is already in the hierarchy when its loadAd is called.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import au.com.belnebex.R;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;

public class AdBannerView extends FrameLayout {

    public AdBannerView(Context context) {
        super(context);
    }

    public void loadAdBanner() {

        // Inflated without a parent so addView below can attach it. Both callbacks capture this
        // view to find the MAX banner inside it.
        final View adView = LayoutInflater.from(getContext()).inflate(R.layout.view_elviza_ad, null);

        DTBAdSize size = new DTBAdSize(300, 250, "AMAZON_SLOT_UUID_PLACEHOLDER");
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(size);

        // The two paths differ only in the local extra key and the object handed to the banner.
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                LayoutInflater.from(getContext()).inflate(R.layout.view_elviza_ad_matches, null);

                MaxAdView amazonBannerAd = adView.findViewById(R.id.elvizaBannerAd);

                // The error is passed under its own key so the mediation side can tell the request
                // failed, and the banner still loads.
                amazonBannerAd.setLocalExtraParameter("amazon_ad_error", adError);
                amazonBannerAd.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                LayoutInflater.from(getContext()).inflate(R.layout.view_elviza_ad_matches, null);

                MaxAdView amazonBannerAd = adView.findViewById(R.id.elvizaBannerAd);

                amazonBannerAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                amazonBannerAd.loadAd();
            }
        });

        addView(adView);
    }
}
