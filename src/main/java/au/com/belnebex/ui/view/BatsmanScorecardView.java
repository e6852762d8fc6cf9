/*
 * Renders one batter's row in an innings scorecard. The constructor inflates the row layout and
 * creates the ViewFinder. bind then fills the name, dismissal line, runs, balls, fours, sixes,
 * strike rate, photo and optional video icon, attaches the click handlers and returns this view.
 * The batter's dismissal text drives most choices: empty text greys the name and blanks the
 * figures, "not out" puts an asterisk after the runs and tints the name, and any other text is
 * shown as the dismissal line. bind stores matchId so that a later video click can pass it on.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.AnalyticsTracker2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.UrlBuilder;

import listeners.ClickListener;
import listeners.DisplaySettings;

import java.util.Locale;

public class BatsmanScorecardView extends RelativeLayout {

    /**
     * Compared case-insensitively against the dismissal text, both for the name colour and in
     * bindDismissal.
     */
    private final String notOutText = "not out";
    private final String retiredHurtText = "retired hurt";
    private String matchId = "";
    private ViewFinder binder;

    public BatsmanScorecardView(Context context) {
        super(context);
        initView();
    }

    /**
     * Gives the strike rate to two decimals in the device locale, for example 133.333 becomes
     * "133.33" where the locale uses a dot. It returns an empty string when the dismissal text is
     * empty, so a row without dismissal text shows no strike rate.
     */
    private String formatStrikeRate(double strikeRate, String dismissalText) {
        String formatVal = "";
        try {
            if (!TextUtils.isEmpty(dismissalText)) {
                formatVal = String.format(Locale.getDefault(), "%.2f", strikeRate);
            }
        } catch (NumberFormatException nfe) {
        }
        return formatVal;
    }

    /**
     * Shared by the balls, fours and sixes columns. Like formatStrikeRate, it turns the count into
     * text only when dismissal text exists, so 0 with empty text shows blank rather than "0".
     */
    private String formatBalls(int ballsFaced, String dismissalText) {
        String formatVal = "";
        try {
            if (!TextUtils.isEmpty(dismissalText)) {
                formatVal = String.valueOf(ballsFaced);
            }
        } catch (NumberFormatException nfe) {
        }
        return formatVal;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_batsmen, this, true);
        binder = new ViewFinder(this);
    }

    public View bind(InningBatsmanWicket wicket, String matchId, boolean invisibleWhenNoVideo, String matchName, String competitionId, boolean isScorecard, boolean showVideoIcon, ClickListener videoListener, int color, DisplaySettings displaySettings) {
        this.matchId = matchId;

        InningBatsman batsman = wicket.batsman;
        String batsmanDismissalText = batsman.dismissalText;
        // A colour of 0 is treated as "none given" and replaced by black, so a not-out name always
        // gets an opaque colour.
        if(color == 0){
            color = getResources().getColor(R.color.black);
        }
        // Name column
        binder.id(R.id.txt_player_name).text(wicket.name);
        // Empty dismissal text gives light grey, "not out" gives the caller's colour, and any real
        // dismissal gives black.
        if (TextUtils.isEmpty(batsmanDismissalText)) {
            binder.id(R.id.txt_player_name).textColor(getResources().getColor(R.color.light_grey));
        } else if (batsmanDismissalText.equalsIgnoreCase(notOutText)) {
            binder.id(R.id.txt_player_name).textColor(color);
        } else {
            binder.id(R.id.txt_player_name).textColor(getResources().getColor(R.color.black));
        }

        // Wicket details
        binder.id(R.id.txt_wicket_details).text(batsmanDismissalText);
        // The dismissal line is hidden for empty text and for "not out", because the not-out state
        // already shows as the asterisk on the runs.
        binder.id(R.id.txt_wicket_details).gone(TextUtils.isEmpty(batsmanDismissalText) || (!TextUtils.isEmpty(batsmanDismissalText) && batsmanDismissalText.equalsIgnoreCase(notOutText)));

        //Runs, Balls
        bindDismissal(batsman);
        // Balls use formatBalls, so they stay blank whenever the dismissal text is empty.
        binder.id(R.id.txt_balls).text(formatBalls(batsman.ballsFaced, batsmanDismissalText));
        // The fours, sixes and strike-rate columns are filled only when the inflated layout
        // contains those views.
        if (binder.id(R.id.txt_fours).getView() != null) { //fours
            binder.id(R.id.txt_fours).text(formatBalls(batsman.foursScored, batsmanDismissalText));
        }
        if (binder.id(R.id.txt_sixes).getView() != null) { //sixes
            binder.id(R.id.txt_sixes).text(formatBalls(batsman.sixesScored, batsmanDismissalText));
        }
        if (binder.id(R.id.txt_strikerate).getView() != null) { //strike rate
            binder.id(R.id.txt_strikerate).text(formatStrikeRate(batsman.strikeRate, batsmanDismissalText));
        }

        FadeInNetworkImageView iv = binder.id(R.id.player_img).getViewAs(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(wicket.imageUrl)) {
            iv.setImageUrl(wicket.imageUrl, CricketApp.getImageLoader());
            iv.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // With no image URL, the drawable is cleared and the generic player background is
            // shown instead of a photo.
            iv.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader());
            iv.setImageDrawable(null);
            iv.setBackgroundResource(R.drawable.player_generic);
        }

        // When the icon is wanted, a missing videoId either keeps the icon's space (INVISIBLE) or
        // removes it (GONE), depending on invisibleWhenNoVideo. The tint is applied only when the
        // icon will be visible.
        if (binder.id(R.id.iv_video_icon).getViewAs(ImageView.class) != null) { //Video Icon
            if (showVideoIcon) {
                ImageView videoIconIv = binder.id(R.id.iv_video_icon).getViewAs(ImageView.class);
                if (videoIconIv != null) {
                    int visibility;
                    if (invisibleWhenNoVideo) {
                        visibility = TextUtils.isEmpty(wicket.videoId) ? View.INVISIBLE : View.VISIBLE;
                    } else {
                        visibility = TextUtils.isEmpty(wicket.videoId) ? View.GONE : View.VISIBLE;
                    }

                    if (visibility == View.VISIBLE) {
                        videoIconIv.clearColorFilter();
                        videoIconIv.setColorFilter(CricketApp.getSdkHelper().getTintColor(), PorterDuff.Mode.MULTIPLY);
                    }
                    videoIconIv.setVisibility(visibility);
                }
            } else {
                binder.id(R.id.iv_video_icon).gone(true);
            }
        }

        // The click handler is attached only when a video id exists and the icon is enabled;
        // otherwise bind sets no listener on video_layout.
        if (!TextUtils.isEmpty(wicket.videoId) && showVideoIcon) {
            binder.getView().findViewById(R.id.video_layout).setOnClickListener(view -> onVideoClick(videoListener, wicket, competitionId, matchName, isScorecard, view));
        }

        binder.id(R.id.main_layout).clicked(view -> onMainClick(displaySettings, batsman, wicket, view));

        return this;
    }

    /**
     * Does nothing without a listener. Otherwise it asks the listener to play the video with the
     * stored matchId, then records a screen view built from the competition, match name and the
     * "play" action.
     */
    private void onVideoClick(ClickListener clickListener, InningBatsmanWicket wicket, String competitionId, String matchName, boolean isScorecard, View view) {
        if (clickListener != null) {
            clickListener.playVideo(wicket.videoId, matchId, view);
            AnalyticsTracker2.getInstance().trackScreen(UrlBuilder.scorecardPath(competitionId, matchName, isScorecard, "play"));
        }
    }

    /**
     * Opens the player profile using the batter's playerId and the display name from the wicket
     * entry.
     */
    private static void onMainClick(DisplaySettings displaySettings, InningBatsman batsman, InningBatsmanWicket wicket, View view) {
        if (displaySettings != null) {
            displaySettings.openPlayer(batsman.playerId,  wicket.name, view);
        }
    }

    /**
     * Both duck images are hidden first, so a previous state never carries over into this bind.
     * Worked cases: not out with 45 runs shows "45*"; empty text shows blank; "retired hurt" shows
     * the runs even when they are 0; 0 runs off 1 ball shows the golden-duck image; 0 runs off 5
     * balls shows the duck image; any other score shows the runs.
     */
    private void bindDismissal(InningBatsman batsman){
        binder.id(R.id.img_duck).gone(true);
        binder.id(R.id.img_golden_duck).gone(true);

        // Null dismissal text is turned into an empty string, so the equalsIgnoreCase calls below
        // cannot fail on null.
        String dismissalText = batsman.dismissalText != null ? batsman.dismissalText : "";
        String strRuns = String.valueOf(batsman.runsScored);
        String strBalls = String.valueOf(batsman.ballsFaced);
        if(!dismissalText.equalsIgnoreCase(notOutText)) {
            if (TextUtils.isEmpty(batsman.dismissalText)) {
                binder.id(R.id.txt_runs).text("");
            } else if (batsman.dismissalText.equalsIgnoreCase(retiredHurtText)) {
                binder.id(R.id.txt_runs).text(strRuns);
            } else if (TextUtils.isEmpty(strRuns) || strRuns.equalsIgnoreCase("0")) {
                binder.id(R.id.txt_runs).text("");
                if (strBalls.equalsIgnoreCase("1")) {
                    binder.id(R.id.img_golden_duck).gone(false);
                } else {
                    binder.id(R.id.img_duck).gone(false);
                }
            } else {
                binder.id(R.id.txt_runs).text(strRuns);
            }
        } else {
            // Reached only for "not out", so the asterisk is always appended here.
            binder.id(R.id.txt_runs).text(dismissalText.equalsIgnoreCase(notOutText) ? strRuns + "*" : strRuns);
        }
    }

}
