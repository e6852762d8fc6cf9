/*
 * A sponsor strip that shows a SponsorItem's image and presenter title and opens the sponsor's
 * link when tapped. setup stores the item, unhides the view, then binds the image through Glide
 * and the title text. onClick records the tap with two trackers before opening the URL. The
 * constructor inflates the layout before creating the ViewFinder, so lookups find the inflated
 * children.
 */
package au.com.belnebex.components.matchday.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.core.GlideHelper;

import java.util.Locale;

public class MatchDaySponsorView extends RelativeLayout implements View.OnClickListener {

    private ViewFinder views;

    private SponsorItem sponsor;

    public MatchDaySponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        views = new ViewFinder(this);
        setOnClickListener(this);
    }

    /**
     * Loads only when an image URL is present, using the same drawable as both placeholder and
     * error image. With no URL, the ImageView keeps whatever it showed before.
     */
    private void bindImage() {
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorsImage)) {
            ImageView image = views.find(R.id.img_bottom_bar_sponsor_right).getView(ImageView.class);

            GlideHelper.getRequestManager(MatchDaySponsorView.this)
                    .load(sponsor.sponsorsImage)
                    .placeholder(R.drawable.ic_md_vod)
                    .error(R.drawable.ic_md_vod)
                    .into(image);
        }

    }

    /**
     * Sets the title to an empty string when there is no sponsor or no title, so a reused view
     * does not keep an older title.
     */
    private void bindPresenterTitle() {
        String textTitle = "";

        if (sponsor != null && !TextUtils.isEmpty(sponsor.presentorTitle)) {
            textTitle = sponsor.presentorTitle;
        }

        views.find(R.id.txt_bottom_bar_sponsor_left).text(textTitle);
    }

    @Override
    public void onClick(View v) {
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorUrl)) {
            // The event id is formatted with Locale.US; for example, screen "home" and
            // introduction "x" give "app/sponsor/home/x". A null part appears as the text "null".
            String eventId = String.format(Locale.US, "app/sponsor/%s/%s", sponsor.screenName, sponsor.sponsorIntroduction);
            AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", eventId);

            FirebaseEventTracker eventTracker = new FirebaseEventTracker(getContext());
            eventTracker.logDisplayPartnerEvent("partner_ad_click",
                    AppUtils.normalizeText(sponsor.sponsorIntroduction, true),
                    sponsor.sponsorUrl,
                    AppUtils.normalizeText(sponsor.screenName, true),
                    "adstrip");

            AppUtils.openUrl(getContext(), sponsor.sponsorUrl, false);
        } else {
            // With no sponsor or no sponsor URL, a fixed fallback address is opened and nothing is
            // tracked.
            AppUtils.openUrl(getContext(), "https://www.vodafone.com.au/", false);
        }
    }

    public void setup(SponsorItem sponsorItem) {
        // views.gone(false) unhides the root before the new item is bound.
        views.gone(false);
        this.sponsor = sponsorItem;

        views.clicked(MatchDaySponsorView.this);

        bindImage();
        bindPresenterTitle();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sponsor_md, this, true);
    }
}
