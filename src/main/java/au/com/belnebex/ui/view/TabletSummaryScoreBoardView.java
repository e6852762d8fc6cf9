/*
 * Fills a match scoreboard from a MatchController: team logos and names, innings scores and overs,
 * a team-coloured background, series info and a status line. The layout is inflated once in each
 * constructor, and setup then binds each part in turn through one ViewFinder. Score and over text
 * is shown for the second innings when that innings has a score, and for the first otherwise. The
 * live, started or finished state decides which side is greyed out in the scores. The same state
 * also decides which side's colours and image are used for the background.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

public class TabletSummaryScoreBoardView extends RelativeLayout {

    public TabletSummaryScoreBoardView(Context context, AttributeSet inAttrs, int defStyle) {
        super(context, inAttrs, defStyle);
        initLayout();
    }

    public TabletSummaryScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TabletSummaryScoreBoardView(Context context) {
        super(context);
        initLayout();
    }

    public void setup(MatchController matchController) {

        // A fresh ViewFinder is built on each setup call and shared by all the bind methods below.
        ViewFinder viewFinder = new ViewFinder(this);

        // Logo and teams
        bindLogosAndTeams(matchController, viewFinder);

        // Scores
        bindScores(matchController, viewFinder);

        // Bg
        bindBackground(matchController, viewFinder);

        // Series info
        bindSeriesInfo(matchController, viewFinder);

        // Status
        bindStatus(matchController, viewFinder);

    }

    /**
     * Initialise layout for this ScoreboardView
     */
    protected void initLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_match_scoreboard_summary_new, this, true);
    }


    private void bindLogosAndTeams(MatchController matchController, ViewFinder viewFinder) {
        // A logo image is requested only when its URL is non-empty; otherwise the image view keeps
        // what it had.
        if (!TextUtils.isEmpty(matchController.getHomeLogoUrl())) {
            viewFinder.find(R.id.img_logo_home).as(FadeInNetworkImageView.class)
                    .setImageUrl(matchController.getHomeLogoUrl(), CricketApp.getImageLoader());
        }
        viewFinder.find(R.id.txt_team_name_home).setText(matchController.getHomeTeamName());

        if (!TextUtils.isEmpty(matchController.getAwayLogoUrl())) {
            viewFinder.find(R.id.img_logo_away).as(FadeInNetworkImageView.class)
                    .setImageUrl(matchController.getAwayLogoUrl(), CricketApp.getImageLoader());
        }
        viewFinder.find(R.id.txt_team_name_away).setText(matchController.getAwayTeamName());
    }

    private void bindScores(MatchController matchController, ViewFinder viewFinder) {

        // Each of these four arrays is indexed at 0 and 1 without a length check, so each needs at
        // least two entries.
        String[] homeScores = matchController.getHomeScores();
        String[] awayScores = matchController.getAwayScores();
        String[] homeOvers = matchController.getHomeOvers();
        String[] awayOvers = matchController.getAwayOvers();
        String homeCurrentOvers = "";
        String awayCurrentOvers = "";
        int additionalStrings = 8; //8dp

        // First and second innings scores
        boolean firstScoreHome = !isNoScore(homeScores[0]);
        boolean firstScoreAway = !isNoScore(awayScores[0]);
        boolean secondScoreHome = !isNoScore(homeScores[1]);
        boolean secondScoreAway = !isNoScore(awayScores[1]);

        // Home
        viewFinder.find(R.id.txt_current_score_home).setVisible(!firstScoreHome);
        // Shows the second-innings score when it has one, and the first otherwise. For example,
        // home scores {"245/8", "-"} show "245/8".
        viewFinder.find(R.id.txt_current_score_home).setText(homeScores[secondScoreHome ? 1 : 0]);
        // Text colours are reset to white here, so a side greyed on an earlier setup call does not
        // stay grey.
        viewFinder.find(R.id.txt_current_score_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.white));

        int additionalDp = BitmapUtils.dpToPx(getContext(), additionalStrings);

        // The 8dp top padding is removed only when both innings of that side have a score.
        if (secondScoreHome && firstScoreHome) {
            viewFinder.find(R.id.txt_current_score_home).view().setPadding(0, 0, 0, 0);
        } else {
            viewFinder.find(R.id.txt_current_score_home).view().setPadding(0, additionalDp, 0, 0);
        }

        if (secondScoreAway && firstScoreAway) {
            viewFinder.find(R.id.txt_current_score_away).view().setPadding(0, 0, 0, 0);
        } else {
            viewFinder.find(R.id.txt_current_score_away).view().setPadding(0, additionalDp, 0, 0);
        }


        // The overs follow the innings chosen for the score. They fall back to the first-innings
        // overs when that entry is empty.
        String homeOverNum = homeOvers[secondScoreHome ? 1 : 0];
        if (TextUtils.isEmpty(homeOverNum)) {
            homeOverNum = homeOvers[0];
        }

        viewFinder.find(R.id.txt_current_over_home).setVisible(!firstScoreHome);
        // When both overs entries are empty, the text is not set and keeps its earlier value.
        // Otherwise it is wrapped in brackets, for example "(50.0)".
        if (!TextUtils.isEmpty(homeOverNum)) {
            homeCurrentOvers = ("(" + homeOverNum + ")");
            viewFinder.find(R.id.txt_current_over_home).setText(homeCurrentOvers);
        }

        viewFinder.find(R.id.txt_current_over_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.white));


        // Away
        viewFinder.find(R.id.txt_current_score_away).setVisible(!firstScoreAway);
        viewFinder.find(R.id.txt_current_score_away).setText(awayScores[secondScoreAway ? 1 : 0]);
        viewFinder.find(R.id.txt_current_score_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.white));

        viewFinder.find(R.id.txt_current_over_away).setVisible(!firstScoreAway);
        String awayOverNum = awayOvers[secondScoreAway ? 1 : 0];
        if (TextUtils.isEmpty(awayOverNum)) {
            awayOverNum = awayOvers[0];
        }
        if (!TextUtils.isEmpty(awayOverNum)) {
            awayCurrentOvers = ("(" + awayOverNum + ")");
            viewFinder.find(R.id.txt_current_over_away).setText(awayCurrentOvers);
        }

        viewFinder.find(R.id.txt_current_over_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.white));

        // Previous score
        viewFinder.find(R.id.txt_score_previous_home).setVisible(!secondScoreHome);
        // The first-innings score is given a trailing " &", for example "245/8 &". Its visibility
        // follows whether a second-innings score exists.
        viewFinder.find(R.id.txt_score_previous_home).setText(homeScores[0] + " &");


        viewFinder.find(R.id.txt_score_previous_away).setVisible(!secondScoreAway);
        viewFinder.find(R.id.txt_score_previous_away).setText(awayScores[0] + " &");

        // Only one side is greyed. In a live match, the away side is checked first. In a started
        // or finished match, the "out" flags are used instead, again away before home.
        if (matchController.isLive()) {
            if (matchController.isAwayDone()) {
                viewFinder.find(R.id.txt_current_score_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
                viewFinder.find(R.id.txt_current_over_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
            } else if (matchController.isHomeDone()) {
                viewFinder.find(R.id.txt_current_score_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
                viewFinder.find(R.id.txt_current_over_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
            }
        } else if (matchController.isStarted() || matchController.isFinished()) {
            if (matchController.isAwayOut()) {
                viewFinder.find(R.id.txt_current_score_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
                viewFinder.find(R.id.txt_current_over_away).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));

            } else if (matchController.isHomeOut()) {
                viewFinder.find(R.id.txt_current_score_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
                viewFinder.find(R.id.txt_current_over_home).setTextColor(BitmapUtils.getColor(getContext(), R.color.grey_worm));
            }
        }

        // For multi-day matches, both overs labels are made visible whatever the score flags set
        // above.
        if (matchController.getMatchDetails().isMultiDay) {
            viewFinder.find(R.id.txt_current_over_home).setVisible(true);
            viewFinder.find(R.id.txt_current_over_away).setVisible(true);
        }

        // Responsive layout scaling for tablets
        if (DeviceUtils.isTablet(getContext())) {
            // On tablets, both score texts take their sp size from an integer resource.
            viewFinder.find(R.id.txt_current_score_home).as(TextView.class)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                            .getInteger(R.integer.tablet_score_font_semi_10));
            viewFinder.find(R.id.txt_current_score_away).as(TextView.class)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                            .getInteger(R.integer.tablet_score_font_semi_10));
        }


    }

    private void bindBackground(MatchController matchController, ViewFinder viewFinder) {

        ViewFinder activeBgImage = viewFinder.find(R.id.active_bg_img);

        // By default the shared background, its image and its overlay are shown, and neither
        // side's off view is.
        activeBgImage.setVisible(true);
        viewFinder.find(R.id.active_bg_color).setVisible(true);
        viewFinder.find(R.id.bg_overlay).setVisible(true);
        viewFinder.find(R.id.home_off_view).setVisible(false);
        viewFinder.find(R.id.away_off_view).setVisible(false);

        boolean awayActive = false;
        boolean homeActive = false;


        // The active side is chosen by the same checks as the score greying: if the away side is
        // done or out, home is active, and the reverse. In any other state neither side is active.
        if (matchController.isLive()) {
            if (matchController.isAwayDone()) {
                awayActive = false;
                homeActive = true;
            } else if (matchController.isHomeDone()) {
                awayActive = true;
                homeActive = false;
            } else {
                awayActive = false;
                homeActive = false;
            }
        } else if (matchController.isStarted() || matchController.isFinished()) {
            if (matchController.isAwayOut()) {
                awayActive = false;
                homeActive = true;
            } else if (matchController.isHomeOut()) {
                awayActive = true;
                homeActive = false;
            } else {
                awayActive = false;
                homeActive = false;
            }
        } else {
            awayActive = false;
            homeActive = false;
        }

        // When one side is active, the shared background views are hidden, though their colour and
        // image are still set just below.
        if (homeActive || awayActive) {
            viewFinder.find(R.id.active_bg_color).setVisible(false);
            viewFinder.find(R.id.active_bg_img).setVisible(false);
            viewFinder.find(R.id.bg_overlay).setVisible(false);
        }
        // Background images
        if (homeActive) {
            viewFinder.find(R.id.active_bg_color).setBackgroundColor(matchController.getHomeBgColor());
            viewFinder.find(R.id.active_bg_img).as(FadeInNetworkImageView.class).setImageUrl(matchController.getHomeBgImageUrl(), CricketApp.getImageLoader());
            // INVISIBLE hides the active side's off view but keeps its layout space.
            viewFinder.find(R.id.home_off_view).view().setVisibility(View.INVISIBLE);
        } else if (awayActive) {
            viewFinder.find(R.id.active_bg_color).setBackgroundColor(matchController.getAwayBgColor());
            viewFinder.find(R.id.active_bg_img).as(FadeInNetworkImageView.class).setImageUrl(matchController.getAwayBgImageUrl(), CricketApp.getImageLoader());
            viewFinder.find(R.id.away_off_view).view().setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns true for null or empty input. Otherwise it returns false as soon as a character from
     * 1 to 9 is found, and true if none is. For example, "-" and "0/0" count as no score, while
     * "12/3" does not.
     */
    private boolean isNoScore(String score) {

        boolean isEmpty = TextUtils.isEmpty(score);

        if (!isEmpty) {
            char[] scoreCharList = score.toCharArray();
            for (char scoreInChar : scoreCharList) {
                if (scoreInChar > '0' && scoreInChar <= '9') {
                    isEmpty = false;
                    break;
                } else {
                    isEmpty = true;
                }
            }
        }
        return isEmpty;
    }

    private void bindSeriesInfo(MatchController matchController, ViewFinder viewFinder) {
        viewFinder.find(R.id.txt_series_place_nfo).setText(matchController.getSeriesInfo());
    }

    private void bindStatus(MatchController matchController, ViewFinder viewFinder) {
        StringBuilder statusString = new StringBuilder("");

        // When a result is available, the status is built from the winner id and margin type;
        // otherwise the controller's status text is shown as given.
        if (matchController.isResultAvailable()) {
            statusString.append(matchController.buildStatus(matchController.getWinnerId(), matchController.getMarginType()));
        } else {
            statusString.append(matchController.getStatusText());
        }
        viewFinder.find(R.id.txt_status_summary).setText(statusString);
    }


}
