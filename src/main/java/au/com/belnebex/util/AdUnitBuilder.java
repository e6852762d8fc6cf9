/*
 * Builds Google Mobile Ads banner views whose size, ad unit path and layout depend on a chosen
 * screen and ad category. A caller chains the Builder setters, calls build(), then calls
 * createAdView with a Context. createAdView reads the settings to set the view's size and ad unit
 * id. It then starts the ad request and sets gravity and margins on the view's layout params.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import au.com.belnebex.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdUnitBuilder {

    private AdSize adSize;
    private ScreenType screenType;
    private AdCategoryType categoryType;


    /**
     * Joins fixed path segments with the screen's name and logs the result, so HOME gives
     * "/YOUR_NETWORK_CODE/CALiveApp/home". screenType is never null unless setScreenType was given
     * null.
     */
    public String getAdUnitId() {
        StringBuilder sb = new StringBuilder();
        sb.append("/").append("YOUR_NETWORK_CODE").append("/").append("CALiveApp").append("/").append(screenType.mScreenName);
        AppUtils.log("#####: AD-UNIT-ID " + sb.toString());
        return sb.toString();
    }

    public AdCategoryType getCategoryType() {
        return categoryType;
    }

    /**
     * The category sets only the layout in createAdView; the ad's actual size comes from adSize,
     * which is set separately and need not match.
     */
    public enum AdCategoryType {
        MEDIUM_RECTANGLE("300x250"),
        BANNER1("320x50"),
        BANNER2("300x50");

        String mAdCategory;

        AdCategoryType(String adCategory) {
            mAdCategory = adCategory;
        }
    }

    public enum ScreenType {
        HOME("home"),
        NEWS("news"),
        MATCHES("matches"),
        SUMMARY("match_summary"),
        SCORECARD("match_scorecard"),
        HIGHLIGHTS("match_highlights"),
        COMMENTARY("match_commentary"),
        MATCH_VIDEO("match_video"),
        VIDEOS("videos");

        String mScreenName;

        ScreenType(String screenName) {
            mScreenName = screenName;
        }
    }

    private AdUnitBuilder() { }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * The request is sent before gravity and margins are changed; those changes go to the same
     * params object the view already holds.
     */
    public AdView createAdView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(getAdSize());
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adView.setAdUnitId(getAdUnitId());
        adView.setLayoutParams(layout);
        adView.loadAd(new AdRequest.Builder().build());
        if (categoryType == AdCategoryType.MEDIUM_RECTANGLE) {
            layout.gravity = Gravity.CENTER_HORIZONTAL;
            // Both margins read the same dimension resource, and the cast drops any fraction of a
            // pixel.
            layout.topMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
            layout.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
        } else {
            layout.gravity = Gravity.CENTER;
        }
        return adView;
    }

    public static class Builder {

        private AdUnitBuilder adUnitBuilder;

        /**
         * The defaults give a medium rectangle on the home screen, so build() with no setters
         * still yields a usable configuration.
         */
        public Builder(){
            adUnitBuilder = new AdUnitBuilder();
            adUnitBuilder.adSize = AdSize.MEDIUM_RECTANGLE;
            adUnitBuilder.categoryType = AdCategoryType.MEDIUM_RECTANGLE;
            adUnitBuilder.screenType = ScreenType.HOME;
        }

        public Builder setAdSize(AdSize adSize) {
            adUnitBuilder.adSize = adSize;
            return Builder.this;
        }

        public Builder setScreenType(ScreenType screenType) {
            adUnitBuilder.screenType = screenType;
            return Builder.this;
        }

        public Builder setCategoryType(AdCategoryType adCategoryType) {
            adUnitBuilder.categoryType = adCategoryType;
            return Builder.this;
        }

        /**
         * Returns the single wrapped instance, so setter calls made on this Builder after build()
         * also change the object already returned.
         */
        public AdUnitBuilder build() {
            return adUnitBuilder;
        }
    }


}
