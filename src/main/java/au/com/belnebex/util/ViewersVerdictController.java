/*
 * Drives a viewers-verdict notification banner with two looks, chosen from the push extras: a
 * sponsor variant (verdictType 1) when the show value contains the literal checked in show, and a
 * plain variant (type 0) otherwise. show works out the link and the type, styles the view through
 * applyVerdictStyle and starts the base open transition. A tap opens the link, or a default URL
 * from CricketApp, in ViewersVerdictActivity, records analytics and closes the banner.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.ViewersVerdictActivity;

import app.core.AnalyticsTracker2;
import views.ViewBinder;

import java.util.Locale;

public class ViewersVerdictController extends NotificationPresenterBase {

    private int verdictType;
    private ViewBinder viewWrapper;
    private final Handler handler;
    private final Runnable hideRunnable;
    private Bundle extras;
    private Context context;
    private String link;

    /**
     * Tapping the banner opens the verdict page, and tapping the close icon only closes the
     * banner.
     */
    public ViewersVerdictController(View view, Context context1) {
        context = context1;
        viewWrapper = new ViewBinder(view);
        viewWrapper.setOnClickListener(v -> onVerdictClick(v));

        viewWrapper.find(R.id.img_verdict_close).setOnClickListener(v -> {
            onCloseClick(v);
        });

        handler = new Handler();
        hideRunnable = () -> closeIfOpen();

    }

    private void onVerdictClick(View v) {
        // Type 1 opens the sponsor trivia page and type 0 the viewers-verdict page; in both, a
        // link from the extras takes precedence over the default URL.
        if (verdictType == 1) {
            ViewersVerdictActivity.openUrl(context, context.getResources().getString(R.string.title_kfc_trivia),
                    (link != null) ? link : CricketApp.getKfcTriviaUrl(), false);
            AnalyticsTracker2.getInstance().trackScreen("app/kfctrivia-notification");
        } else {
            ViewersVerdictActivity.openUrl(context, context.getResources().getString(R.string.menu_viewers_verdict),
                    (link != null) ? link : CricketApp.getViewersVerdictUrl(), false);
            AnalyticsTracker2.getInstance().trackScreen("app/viewers-verdict-notification");
        }
        // Closing only takes effect when the banner is fully OPEN; during opening the base class
        // drops the request.
        transitionTo(PresenterState.CLOSING);
    }

    private void closeIfOpen() {
        if (getState() == PresenterState.OPEN) {
            transitionTo(PresenterState.CLOSING);
        }
    }

    /**
     * A zero id means none: textId 0 clears the text and iconId 0 removes the left drawable, so
     * each call replaces both the text and the icon.
     */
    private void setVerdictTextAndIcon(int textId, int iconId) {

        if (textId != 0) {
            viewWrapper.find(R.id.txt_verdict).setTextRes(textId);
        } else {
            viewWrapper.find(R.id.txt_verdict).setText("");
        }

        if (iconId != 0) {
            Drawable img = BitmapUtils.getDrawable2(context, iconId);

            // The icon goes in the left compound-drawable slot at its intrinsic size.
            viewWrapper.find(R.id.txt_verdict).getViewAs(TextView.class).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

        } else {
            viewWrapper.find(R.id.txt_verdict).getViewAs(TextView.class).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    /**
     * Text, icon, sponsor image, description visibility and overlay are set in both branches, but
     * the background colour is set only for type 1 and the paddings and minimum height only for
     * type 0, so those keep whatever an earlier show applied.
     */
    private void applyVerdictStyle() {

        if (verdictType == 1) {
            setVerdictTextAndIcon(0, R.drawable.img_kfc_txt);

            setDescription(R.string.notification_kfc_descr);
            viewWrapper.find(R.id.txt_verdict_descr).setGone(false);
            setSponsorImage(R.drawable.img_kfc_notification);
            viewWrapper.getView().setBackgroundColor(context.getResources().getColor(R.color.bg_notification_kfc));
            viewWrapper.find(R.id.verdicts_overlay).setGone(true);
        } else {
            setVerdictTextAndIcon(0, 0);
            setSponsorImage(0);
            // 8 dp converted to pixels for the screen density, used as the close icon's top and
            // right padding.
            int padding = BitmapUtils.dpToPx(context, 8.0F);
            viewWrapper.find(R.id.img_verdict_close).getView().setPadding(0, padding, padding, 0);
            // Hidden only when the wrapper actually holds a view.
            if (viewWrapper.find(R.id.txt_verdict_descr).getView() != null) {
                viewWrapper.find(R.id.txt_verdict_descr).setGone(true);
            }
            viewWrapper.find(R.id.verdicts_overlay).setGone(false);
            viewWrapper.getView().setPadding(0, 0, 0, 0);
            viewWrapper.getView().setMinimumHeight(0);
        }

    }

    @Override
    protected void onClosed() {
        viewWrapper.setGone(true);
    }

    @Override
    protected void onClosing() {
        AnimationHelper.scaleInFromBottom(viewWrapper.getView(), getCloseAnimation());
    }

    @Override
    protected void onOpen() {
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void onOpening() {
        viewWrapper.setGone(false);
        AnimationHelper.scaleInFromBottom(viewWrapper.getView(), getOpenAnimation());
    }

    public void show(Bundle extras) {
        this.extras = extras;

        // Missing keys read as empty strings; link and qs are joined, e.g. "/page" and "?a=1" give
        // "/page?a=1", and if both are empty link becomes null so the default URL is used.
        String l = extras.getString("link", "");
        String qs = extras.getString("qs", "");
        String s = extras.getString("show", "");
        link = TextUtils.isEmpty(l + qs) ? null : l + qs;
        // Lowercasing with Locale.US keeps the match independent of the device language, and an
        // empty or absent show value gives type 0.
        if (TextUtils.isEmpty(s) || !s.toLowerCase(Locale.US).contains("kfc")) {
            verdictType = 0;
        } else {
            verdictType = 1;
        }
        // Styling happens before OPENING, so the view starts scaling in with its final look.
        applyVerdictStyle();
        transitionTo(PresenterState.OPENING);
    }

    private void onCloseClick(View v) {
        transitionTo(PresenterState.CLOSING);
    }

    private void setSponsorImage(int sponsorImage) {
        viewWrapper.find(R.id.img_verdict_sponsor).setImageRes(sponsorImage);
    }

    private void setDescription(int description) {
        viewWrapper.find(R.id.txt_verdict_descr).setTextRes(description);
    }

}
