/*
 * Shows a sponsor logo banner that logs the click and opens the sponsor's link when tapped.
 * showSponsor picks the sponsored item that matches the device region and the given screen, copies
 * it into a DomainAdUnit and passes it to bindAdUnit. bindAdUnit sets the background colour and
 * loads a sized logo URL built by buildLogoUrl. The view starts hidden and becomes visible only
 * once an enabled unit with a logo URL is bound, and onClick sends the screenName that showSponsor
 * stored.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.SponsoredItem;
import au.com.belnebex.util.AppUtils;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class DomainSponsorView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = DomainSponsorView.class.getSimpleName();

    private ViewFinder viewBinder;

    /**
     * Screen name stored by showSponsor and sent with the click analytics; it is null until
     * showSponsor has run.
     */
    private String screenName;

    public DomainSponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Appends the view's current pixel size to the logo URL as h and w query parameters; for
     * example, a laid-out 1080 by 150 view gives a URL ending in ?h=150&w=1080.
     */
    private String buildLogoUrl(String url, boolean isHeader) {
        Uri imageUri = Uri.parse(url);
        Uri.Builder builder = imageUri.buildUpon();
        int height = getHeight();
        // Before layout getHeight() is 0, so the header or footer dimension resource supplies h
        // instead.
        if (height == 0) {
            if (isHeader) {
                height = (int) getResources().getDimension(R.dimen.sponsor_domain_header_height);
            } else
                height = (int) getResources().getDimension(R.dimen.sponsor_domain_footer_height);
        }
        builder.appendQueryParameter("h", height + "");
        int width = getWidth();
        // Width has no fallback, so an unmeasured view sends h only.
        if (width != 0) {
            builder.appendQueryParameter("w", width + "");
        }
        AppUtils.trackScreen("Sponsor image W:" + width + " h:" + height);
        return builder.toString();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_domain_ad, this);
        viewBinder = new ViewFinder(this);
        // Hidden until bindAdUnit finds something to show.
        viewBinder.setGone(true);
        viewBinder.clicked(this);
    }

    /**
     * Shows the view only when the unit is non-null and enabled and has a non-empty logo URL for
     * the requested position (header or footer); every other case hides it.
     */
    public void bindAdUnit(DomainAdUnit adUnit, boolean isHeader) {
        boolean show = false;
        if (adUnit != null) {
            if (adUnit.isEnabled) {
                String url;
                if (isHeader) {
                    url = adUnit.headerLogoUrl;
                    show = !TextUtils.isEmpty(url);
                } else {
                    url = adUnit.footerLogoUrl;
                    show = !TextUtils.isEmpty(url);
                }
                if (show) {
                    // Color.parseColor throws IllegalArgumentException on an unrecognised colour
                    // string, and then the visibility line below is not reached.
                    viewBinder.backgroundColor(Color.parseColor(adUnit.bgColour));
                    viewBinder.find(R.id.sponsor_top_logo).as(NetworkImageView.class).setImageUrl(buildLogoUrl(url, isHeader), CricketApp.getImageLoader());
                }
            }
        }
        viewBinder.setGone(!show);
    }

    /**
     * Uses the stored country code as the region when it is IN or AU and ROW for anything else, so
     * for example NZ matches items whose location is ROW. The first item that matches both region
     * and screen is bound as a header and the loop stops; with no match the view keeps its current
     * visibility.
     */
    public void showSponsor(List<SponsoredItem> sponsoredItems, String screenName) {
        // Any exception, such as one from a null list, country code or item field or from a bad
        // colour string, is printed and swallowed.
        try {
            this.screenName = screenName;
            String region = CricketApp.getAppStorage().getCountryCode();
            if (!region.equals("IN") && !region.equals("AU")) {
                region = "ROW";
            }
            for (SponsoredItem sponsoredItem : sponsoredItems) {
                if (sponsoredItem.location.equals(region) && screenName.equals(sponsoredItem.screen)) {
                    DomainAdUnit adUnit = new DomainAdUnit();
                    adUnit.name = sponsoredItem.name;
                    adUnit.actionUrl = sponsoredItem.actionUrl;
                    adUnit.bgColour = sponsoredItem.bgColour;
                    adUnit.screen = sponsoredItem.screen;
                    adUnit.footerLogoUrl = sponsoredItem.footerLogoUrl;
                    adUnit.headerLogoUrl = sponsoredItem.headerLogoUrl;
                    adUnit.isEnabled = sponsoredItem.isEnabled;
                    adUnit.location = sponsoredItem.location;
                    bindAdUnit(adUnit, true);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The link and name come from the app-wide ad unit returned by getDomainAdUnit(), not from
        // the unit bound by showSponsor.
        String actionUrl = CricketApp.getInstance().getDomainAdUnit().actionUrl;
        String sponsorName = CricketApp.getInstance().getDomainAdUnit().name;
        if (TextUtils.isEmpty(sponsorName)) {
            sponsorName = "Match Centre Sponsor";
        }
        FirebaseEventTracker tracker = new FirebaseEventTracker(getContext());
        tracker.logDisplayPartnerEvent("partner_ad_click", AppUtils.normalizeText(sponsorName, true), actionUrl, screenName, "url");
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/sponsor/%s/%s", screenName, sponsorName));
        AppUtils.openUrl(getContext(), actionUrl, false);
    }

}
