/*
 * Shows a sponsor strip: presenter text, a sponsor image and, when the sponsor has a link, a tap
 * message that expands on setup and collapses after rotateDelay. One Handler carries the collapse
 * task and a one-second image retry that repeats until CricketApp.loadBitmap returns a bitmap;
 * both are removed when the view is detached. Taps record analytics and open the sponsor URL.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;

import java.util.Locale;

public class SponsorView extends RelativeLayout implements View.OnClickListener {

    private Runnable reloadImageTask = () -> reloadImage();
    private Runnable hideTapMsgTask = () -> collapseTapMsg();
    private Handler handler;
    private static final long TAP_ANIMATION_DURATION = 500;
    private long rotateDelay = 4000;
    private SponsorItem sponsor;
    private boolean tapMsgExpanded = false;
    private int imageWidth = 30;
    private int imageHeight = 80;
    private ViewFinder viewFinder;

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        // initViews runs before this line, so it must not touch viewFinder.
        viewFinder = new ViewFinder(this);
    }

    private void animateTapMsg() {
        View view = viewFinder.find(R.id.tap_msg_view).getView();
        viewFinder.find(R.id.tap_msg_view).setGone(false);
        view.clearAnimation();
        // Scales vertically over 500 ms to full height when expanded or to 0.2 when collapsed;
        // visibility then follows tapMsgExpanded.
        view.animate().setDuration(TAP_ANIMATION_DURATION).scaleY((tapMsgExpanded) ? 1.0f : 0.2f);
        viewFinder.find(R.id.tap_msg_view).setGone(!tapMsgExpanded);
    }

    private void collapseTapMsg() {
        tapMsgExpanded = false;
        animateTapMsg();
    }

    private void loadSponsorImage() {
        // The view stays shown only when the sponsor has an image URL; otherwise it is hidden.
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorsImage)) {
            viewFinder.setGone(false);
            // Height comes before width here; both were converted from 80 and 30 dp in initViews.
            Bitmap bitmap = CricketApp.loadBitmap(sponsor.sponsorsImage, imageHeight, imageWidth);
            if (bitmap == null) {
                // Image not available yet, try again later.
                handler.postDelayed(reloadImageTask, 1000);
            } else {
                viewFinder.find(R.id.img_bottom_bar_sponsor_right).castTo(ImageView.class)
                        .setImageBitmap(bitmap);
                // A bitmap arrived, so any pending retry from an earlier miss is dropped.
                handler.removeCallbacks(reloadImageTask);
            }
        } else {
            viewFinder.setGone(true);
        }
    }

    private void setPresenterText() {
        // Falls back to the txt_presented_by resource when the sponsor or its presenter title is
        // missing.
        String text = getResources().getString(R.string.txt_presented_by);
        if (sponsor != null && !TextUtils.isEmpty(sponsor.presentorTitle)) {
            text = sponsor.presentorTitle;
        }
        viewFinder.find(R.id.txt_bottom_bar_sponsor_left).setText(text);
    }

    private void setTapMsgText() {
        String text = getResources().getString(R.string.txt_visit_sponsor);
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorTitle)) {
            text = sponsor.sponsorTitle;
        }
        viewFinder.find(R.id.text_tap_msg_view).setText(text);
    }

    protected void initViews() {
        // imageHeight and imageWidth start in dp and are replaced by pixel values once, here.
        imageHeight = BitmapUtils.dpToPx(getContext(), imageHeight);
        imageWidth = BitmapUtils.dpToPx(getContext(), imageWidth);
        handler = new Handler();
        LayoutInflater.from(getContext()).inflate(R.layout.view_sponsor, this, true);
    }

    @Override
    public void onClick(View v) {
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorUrl)) {
            // Locale.US keeps the label format stable; with screen name "home" and introduction
            // "intro" the label is "app/sponsor/home/intro".
            String screenLabel = String.format(Locale.US, "app/sponsor/%s/%s", sponsor.screenName, sponsor.sponsorIntroduction);
            AnalyticsTracker2.getInstance()
                    .trackEvent("UI Action", "Button", screenLabel);

            FirebaseEventTracker tracker = new FirebaseEventTracker(getContext());
            tracker.logDisplayPartnerEvent("partner_ad_click", AppUtils.normalizeText(sponsor.sponsorIntroduction, true),
                    sponsor.sponsorUrl, AppUtils.normalizeText(sponsor.screenName, true), "adstrip");
            
            AppUtils.openUrl(getContext(), sponsor.sponsorUrl, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing both tasks stops a retry or collapse from running against a detached view.
        handler.removeCallbacks(reloadImageTask);
        handler.removeCallbacks(hideTapMsgTask);
        super.onDetachedFromWindow();
    }

    public void setup(SponsorItem sponsorItem) {
        // Hidden until loadSponsorImage finds an image to show.
        viewFinder.setGone(true);
        this.sponsor = sponsorItem;

        if (sponsorItem != null) {
            if (TextUtils.isEmpty(sponsorItem.sponsorUrl)) {
                viewFinder.setClickListener(null);
            } else {
                viewFinder.setClickListener(this);
                tapMsgExpanded = true;
                animateTapMsg();
                // Dropping an earlier collapse before posting a new one gives a repeated setup its
                // full 4000 ms of expanded message.
                handler.removeCallbacks(hideTapMsgTask);
                handler.postDelayed(hideTapMsgTask, rotateDelay);
            }
        }

        loadSponsorImage();
        setTapMsgText();
        setPresenterText();
    }

    private void reloadImage() {
        loadSponsorImage();
    }

}
