/*
 * Venue information for the fixture selected in MatchDayManager, which every method here reads
 * without a null check. The content view first sets up a WebView that loads the fixture's
 * moreInfoUrl, in AppUtils' web view mode, with JavaScript, DOM storage and an analytics bridge.
 * It then binds the venue image and "Explore the …" caption and tracks the page. Tapping the image
 * opens a static map when CricketApp holds a key value for the venue name. Otherwise it opens an
 * interactive map if the coordinates parse; failing both, it only records analytics.
 */
package app.obsalor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Venue;
import au.com.belnebex.components.matchday.ui.MapViewActivity;
import au.com.belnebex.components.matchday.ui.StaticMapViewActivity;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;

import au.com.belnebex.ui.helper.ViewFinder;
import app.core.AnalyticsTracker2;
import app.core.WebAnalyticsInterface;
import app.matchday.MatchDayManager;
import app.log.Logger;

public class VenueInfoFragment extends MatchdayBaseFragment {

    private static final String TAG = VenueInfoFragment.class.getSimpleName();
    private ViewFinder viewFinder;
    private WebView webView;

    /**
     * Returns "" when the fixture has no more-info URL, and setupWebView then loads nothing.
     */
    private String getMoreInfoUrl() {
        String url = "";
        String moreInfoUrl = MatchDayManager.getInstance().getSelectedFixture().moreInfoUrl;

        if (!TextUtils.isEmpty(moreInfoUrl)) {
            url = AppUtils.addWebViewMode(moreInfoUrl);
        }
        return url;
    }

    private void bindVenueInfo() {

        FadeInNetworkImageView venueImage = viewFinder.find(R.id.venue_info_image).as(FadeInNetworkImageView.class);
        // The listener is set before the venue check, so the image is tappable even when the
        // fixture has no venue.
        venueImage.setOnClickListener(this::onImageClick);

        Venue venue = MatchDayManager.getInstance().getSelectedFixture().venue;

        if (venue != null) {
            String imageUrl = venue.imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                venueImage.setImageUrl(imageUrl, CricketApp.getImageLoader());
            }
            // With no name the caption is empty; with no venue at all, the caption view is left
            // untouched.
            String desc = TextUtils.isEmpty(venue.name) ? "" : "Explore the " + venue.name;
            viewFinder.find(R.id.venue_info_description).setText(desc);
        }
        String pathGettingHere = "/matchday/venueinfo";
        getNavigator().trackPage(getActivity(), pathGettingHere, pathGettingHere);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "LogNotTimber"})
    private void setupWebView(View view) {

        webView = (WebView) view.findViewById(R.id.venue_info_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        AppUtils.enableDomStorage(webView.getSettings());

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebAnalyticsInterface object under the name
        // "AnalyticsWebInterface".
        webView.addJavascriptInterface(new WebAnalyticsInterface(getContext()),
                "AnalyticsWebInterface");

        String url = getMoreInfoUrl();
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }


    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venue_info, null);
        viewFinder = new ViewFinder(view);
        setupWebView(view);
        bindVenueInfo();
        return view;
    }

    private void onImageClick(View view) {
        openMap();
    }

    /**
     * With no venue, the name is "" and there is no location. A named venue falls back to its
     * city, which may be empty or null. The map choice and the analytics call follow in that
     * order.
     */
    private void openMap() {
        Venue venue = MatchDayManager.getInstance().getSelectedFixture().venue;
        String staticMapUrl;
        String venueName = "";
        LatLng venueLocation = null;
        if(venue != null) {
            if (!TextUtils.isEmpty(venue.name)) {
                venueName = venue.name;
            } else {
                venueName = venue.city;
            }
            if (!TextUtils.isEmpty(venue.latitude) && !TextUtils.isEmpty(venue.longitude)) {
                try {
                    venueLocation = new LatLng(Double.parseDouble(venue.latitude),
                            Double.parseDouble(venue.longitude));
                } catch (NumberFormatException e) {
                    // A bad coordinate is logged and leaves venueLocation null, which rules out
                    // the interactive map.
                    Logger.error(TAG, e.toString());
                }
            }
        }
        // The static map URL is looked up by the same name or city string chosen above.
        staticMapUrl = CricketApp.getInstance().getKeyValue(venueName);
        // Check if we have a venue map url for static map view.
        if(!TextUtils.isEmpty(staticMapUrl)) {
            StaticMapViewActivity.start(getContext(), staticMapUrl);
        } else if (venueLocation != null) {
            MapViewActivity.start(getContext(), venueName, venueLocation.latitude, venueLocation.longitude);
        }

        AnalyticsTracker2.getInstance().trackScreen("app/atmatch/venueinfo");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
