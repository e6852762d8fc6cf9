/*
 * Hosts a banner that first requests an Amazon 300 by 250 bid, then hands the outcome to an
 * AppLovin MaxAdView. Whether the bid succeeds or fails, the same banner layout is inflated and
 * the response or error is attached to its MaxAdView as a local extra parameter. The MAX load then
 * starts, and the layout is added as a child of this frame.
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

public class AmazonAdView extends FrameLayout {
    public AmazonAdView(Context context) {
        super(context);
    }

    public void loadAmazonAd() {
        DTBAdRequest loader = new DTBAdRequest();
        // The size is 300 by 250 pixels, tied to the slot ID string given here.
        DTBAdSize size = new DTBAdSize(300, 250, "YOUR_AMAZON_SLOT_ID");
        loader.setSizes(size);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                View amazonAdView = LayoutInflater.from(getContext()).inflate(R.layout.view_elviza_ad_matches, null);
                MaxAdView maxAdView = (MaxAdView) amazonAdView.findViewById(R.id.elvizaBannerAd);
                // The key tells which outcome was attached: amazon_ad_error here,
                // amazon_ad_response on success.
                maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
                maxAdView.loadAd();
                // Each completed callback adds one more inflated layout as a child of this frame.
                AmazonAdView.this.addView(amazonAdView);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                View amazonAdView = LayoutInflater.from(getContext()).inflate(R.layout.view_elviza_ad_matches, null);
                MaxAdView maxAdView = (MaxAdView) amazonAdView.findViewById(R.id.elvizaBannerAd);
                maxAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                maxAdView.loadAd();
                AmazonAdView.this.addView(amazonAdView);
            }
        });
    }
}
