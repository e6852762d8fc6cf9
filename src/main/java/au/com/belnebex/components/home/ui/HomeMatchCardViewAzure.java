/*
 * Renders one cricket fixture as a card: team names, logos and scores, batting indicators, status
 * line, series and match info, and an action icon. setup is the entry point. It stores the fixture
 * and its listener, builds a fresh ViewFinder, runs the bind methods in turn, and then applies the
 * accessibility text that bindStatus builds into the shared contentDescription field. The card
 * stays GONE from inflation until setup receives a non-null fixture. Taps on the foreground view
 * and on the action icon both reach onClick, which hands the tapped view and the fixture to the
 * fixture's listener.
 */
package au.com.belnebex.components.home.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.log.Logger;
import app.prefs.AppPreferences;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.view.MatchShieldLogoView;

import com.airbnb.lottie.LottieAnimationView;

import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

public class HomeMatchCardViewAzure extends RelativeLayout implements View.OnClickListener {

    protected static final String TAG = HomeMatchCardViewAzure.class.getSimpleName();
    /**
     * Set by each setup call; onClick passes it to the listener together with the tapped view.
     */
    protected app.fixture.FixtureDisplay matchController;
    protected loader.ArticleListener clickListener;
    /**
     * Filled by buildContentDescription during bindStatus and read at the end of setup. bindStatus
     * must therefore run before that final line.
     */
    private String contentDescription = "";

    /**
     * Recreated on every setup. showNotificationAnimation reads this field rather than a
     * parameter, so it must be assigned before bindActionIcon runs.
     */
    protected au.com.belnebex.ui.helper.ViewFinder viewBinder;

    public HomeMatchCardViewAzure(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("RestrictedApi")
    private void applyColorFilter(LottieAnimationView lottieAnimationView) {
        int color = CricketApp.getInstance().getThemeColor();
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // The "**" key path matches every layer, so the multiply filter tints the whole animation
        // with the app's theme colour.
        lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));
    }



    // Returns the first two non-empty trimmed parts, padded with empty strings
    private String[] splitParts(String score, String split) {
        // String.split takes a regex, and "&" matches literally. For example, "150-4 & 80-2"
        // splits into "150-4 " and " 80-2", giving {"150-4","80-2"}. "& 80-2" gives {"80-2",""}
        // because the leading empty piece is skipped.
        String[] scores = score.split(split);
        String[] parts = {"", ""};
        int count = 0;
        for (String part : scores) {
            if (count == 2) {
                break;
            }
            String trimmed = part.trim();
            if (trimmed.length() > 0) {
                parts[count] = trimmed;
                count++;
            }
        }
        return parts;
    }

    private void bindAwayTeam(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder, boolean isTest, boolean isT20) {

        viewBinder.find(R.id.away_team_name).setText(fixtureDisplay.getAwayTeamName());
        viewBinder.find(R.id.away_team_logo).getView(MatchShieldLogoView.class).setLogo(fixtureDisplay.getAwayTeamLogoUrl());
        // Hidden up front so that a card bound again does not keep an indicator from earlier data;
        // it is shown again below only for the batting side of a started match.
        viewBinder.find(R.id.away_batting_indicator).setGone(true);
        // isTie is true when either side is the winner, and then the side that did not win has its
        // logo and score dimmed to half opacity. When neither winner flag is set, both sides stay
        // fully opaque.
        boolean isTie = fixtureDisplay.isAwayTeamWinner() | fixtureDisplay.isHomeTeamWinner();
        if (!fixtureDisplay.isAwayTeamWinner() && isTie) {
            viewBinder.find(R.id.away_team_logo).getView().setAlpha(0.5f);
            viewBinder.find(R.id.away_team_score).getView().setAlpha(0.5f);
        } else {
            viewBinder.find(R.id.away_team_logo).getView().setAlpha(1.0f);
            viewBinder.find(R.id.away_team_score).getView().setAlpha(1.0f);
        }

        boolean hasStarted = fixtureDisplay.isLive() || fixtureDisplay.isInProgress();
        boolean isUpcoming = fixtureDisplay.isUpcoming();
        // Upcoming fixtures hide the score area and skip all score binding below.
        viewBinder.find(R.id.away_team_score).setGone(isUpcoming);
        if (!isUpcoming) {
            if (fixtureDisplay.isAwayBatting() && hasStarted) {
                ImageView imageView = viewBinder.find(R.id.away_batting_indicator).getView(ImageView.class);
                imageView.clearColorFilter();
                imageView.setColorFilter(CricketApp.getInstance().getThemeColor(), PorterDuff.Mode.MULTIPLY);
                viewBinder.find(R.id.away_batting_indicator).setGone(false);

            }
            String awayScore = fixtureDisplay.getAwayScoreSummary();
            String awayOver = fixtureDisplay.getAwayOversSummary();

            // Limited-overs layout: the score goes in the current line, the overs in brackets go
            // in the bottom line, and the top line is removed.
            if (!isTest) { //T20, ODI
                viewBinder.find(R.id.away_score_info_bottom).setGone(false);
                viewBinder.find(R.id.away_score_info_top).setGone(true);
                viewBinder.find(R.id.away_score_info_current).setText(awayScore);
                String scoreSummary = "";
                // For example, overs " 20 " becomes "(20)", while blank or all-space overs leave
                // the bottom line empty.
                scoreSummary = ((!TextUtils.isEmpty(awayOver.trim())) ? "(" + awayOver.trim() + ")" : "");
                viewBinder.find(R.id.away_score_info_bottom).setText(scoreSummary);

                // The two-innings form applies only when both the score and the overs contain "&".
                // With score "150-4 & 80-2" and overs "20 & 12.3", the current line becomes
                // "150-4" and the bottom line "80-2 (12.3)". If only one of the two has "&", the
                // single-line text set above stays.
                String[] scoresAndOver = awayOver.contains("&") ? splitParts(awayOver, "&") : null;
                String[] scores = awayScore.contains("&") ? splitParts(awayScore, "&") : null;
                if (scoresAndOver != null && scores != null) {
                    viewBinder.find(R.id.away_score_info_current).setText(scores[0]);
                    String scoreOver = scores[1] + ((!TextUtils.isEmpty(scoresAndOver[1])) ? " (" + scoresAndOver[1] + ")" : "");
                    viewBinder.find(R.id.away_score_info_bottom).setText(scoreOver.trim());
                }
            } else { // Test
                // Indexes 0 and 1 are read, so getAwayScores must return at least two entries.
                String[] scores = fixtureDisplay.getAwayScores();
                // INVISIBLE keeps the top line's space in the layout even when there is no second
                // innings, so the current line does not shift.
                viewBinder.find(R.id.away_score_info_top).getView().setVisibility(View.INVISIBLE);
                viewBinder.find(R.id.away_score_info_bottom).setGone(true);

                String currentScore = scores[0];
                // With scores {"245-10","120-3"} the top line shows "245-10 &" and the current
                // line "120-3". With an empty second entry, the top line stays invisible and the
                // current line shows the first score.
                if (!TextUtils.isEmpty(scores[1])) {
                    viewBinder.find(R.id.away_score_info_top).setGone(false);
                    viewBinder.find(R.id.away_score_info_top).setText(scores[0].trim() + " &");
                    currentScore = scores[1];
                }
                viewBinder.find(R.id.away_score_info_current).setText(currentScore);
            }
        }
    }

    private void bindActionIcon(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder) { // aka notification, live icon
        LottieAnimationView imageView = viewBinder.find(R.id.action_icon).getView(LottieAnimationView.class);
        // Hidden first; each branch below then decides whether the icon shows and in which form.
        viewBinder.find(R.id.action_icon).setGone(true);
        // An available stream takes priority over the notification bell, even for an upcoming
        // fixture.
        if (CricketApp.getDataCache().hasStream(fixtureDisplay.getFixtureId())) {
            String action_label = getResources().getString(R.string.access_view_live);
            viewBinder.find(R.id.action_icon).setGone(false);
            // Any running animation is cancelled before the asset is swapped, then the live
            // animation loops indefinitely.
            imageView.cancelAnimation();
            imageView.setAnimation("json/anim/play_live_menu_item.json");
            applyColorFilter(imageView);
            // Scaled to 2.0 here and reset to 1.0 in the bell branch, so a view bound again does
            // not keep the other branch's size.
            imageView.setScaleX(2.0f);
            imageView.setScaleY(2.0f);
            imageView.setRepeatCount(ValueAnimator.INFINITE);
            imageView.playAnimation();
            // The tag holds a drawable id for the action the icon currently stands for: the live
            // drawable here, and the bell drawable chosen below.
            viewBinder.find(R.id.action_icon).getView().setTag(R.drawable.mc_action_live);
            imageView.setContentDescription(action_label);
            viewBinder.find(R.id.action_icon).setOnClickListener(this);
        } else if (fixtureDisplay.isUpcoming() && !fixtureDisplay.isCompleted() && CricketApp.isNotificationsEnabled()) {
            viewBinder.find(R.id.action_icon).setGone(false);
            // A followed fixture shows the "on" bell, and any other fixture shows the plain bell.
            int resid = fixtureDisplay.isFollowed() ? R.drawable.mc_notification_on : R.drawable.mc_notification;
            imageView.clearColorFilter();
            imageView.setColorFilter(CricketApp.getInstance().getThemeColor(), PorterDuff.Mode.MULTIPLY);
            imageView.setScaleX(1.0f);
            imageView.setScaleY(1.0f);
            imageView.setImageResource(resid);
            viewBinder.find(R.id.action_icon).setOnClickListener(this);
            viewBinder.find(R.id.action_icon).getView().setTag(resid);
            imageView.setContentDescription(getResources().getString(R.string.access_notifications));
            showNotificationAnimation(fixtureDisplay);
        } else {
            viewBinder.find(R.id.action_icon).setGone(true);
        }
        imageView.invalidate();
    }

    /**
     * Mirrors bindAwayTeam with the home-side getters and view ids. Change both together so the
     * two columns keep the same layout rules.
     */
    private void bindHomeTeam(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder, boolean isTest, boolean isT20) {

        viewBinder.find(R.id.home_team_name).setText(fixtureDisplay.getHomeTeamName());
        viewBinder.find(R.id.home_team_logo).getView(MatchShieldLogoView.class).setLogo(fixtureDisplay.getHomeTeamLogoUrl());
        viewBinder.find(R.id.home_batting_indicator).setGone(true);

        boolean isTie = fixtureDisplay.isAwayTeamWinner() | fixtureDisplay.isHomeTeamWinner();
        if (!fixtureDisplay.isHomeTeamWinner() && isTie) {
            viewBinder.find(R.id.home_team_logo).getView().setAlpha(0.5f);
            viewBinder.find(R.id.home_team_score).getView().setAlpha(0.5f);
        } else {
            viewBinder.find(R.id.home_team_logo).getView().setAlpha(1.0f);
            viewBinder.find(R.id.home_team_score).getView().setAlpha(1.0f);
        }

        boolean hasStarted = fixtureDisplay.isLive() || fixtureDisplay.isInProgress();
        boolean isUpcoming = fixtureDisplay.isUpcoming();
        viewBinder.find(R.id.home_team_score).setGone(isUpcoming);
        if (!isUpcoming) {
            if (fixtureDisplay.isHomeBatting() && hasStarted) {
                ImageView imageView = viewBinder.find(R.id.home_batting_indicator).getView(ImageView.class);
                imageView.clearColorFilter();
                imageView.setColorFilter(CricketApp.getInstance().getThemeColor(), PorterDuff.Mode.MULTIPLY);
                viewBinder.find(R.id.home_batting_indicator).setGone(false);

            }
            String homeScore = fixtureDisplay.getHomeScoreSummary();
            String homeOver = fixtureDisplay.getHomeOversSummary();

            if (!isTest) { //T20, ODI
                viewBinder.find(R.id.home_score_info_bottom).setGone(false);
                viewBinder.find(R.id.home_score_info_top).setGone(true);
                viewBinder.find(R.id.home_score_info_current).setText(homeScore);
                String scoreSummary = "";
                scoreSummary = ((!TextUtils.isEmpty(homeOver.trim())) ? "(" + homeOver.trim() + ")" : "");
                viewBinder.find(R.id.home_score_info_bottom).setText(scoreSummary);

                String[] scoresAndOver = homeOver.contains("&") ? splitParts(homeOver, "&") : null;
                String[] scores = homeScore.contains("&") ? splitParts(homeScore, "&") : null;
                if (scoresAndOver != null && scores != null) {
                    viewBinder.find(R.id.home_score_info_current).setText(scores[0]);
                    String scoreOver = scores[1] + ((!TextUtils.isEmpty(scoresAndOver[1])) ? " (" + scoresAndOver[1] + ")" : "");
                    viewBinder.find(R.id.home_score_info_bottom).setText(scoreOver.trim());
                }
            } else { // Test
                String[] scores = fixtureDisplay.getHomeScores();
                viewBinder.find(R.id.home_score_info_top).getView().setVisibility(View.INVISIBLE);
                viewBinder.find(R.id.home_score_info_bottom).setGone(true);

                String currentScore = scores[0];
                if (!TextUtils.isEmpty(scores[1])) {
                    viewBinder.find(R.id.home_score_info_top).setGone(false);
                    viewBinder.find(R.id.home_score_info_top).setText(scores[0].trim() + " &");
                    currentScore = scores[1];
                }
                viewBinder.find(R.id.home_score_info_current).setText(currentScore);
            }
        }
    }

    /**
     * Joins up to three parts. A name or game type is separated by ", " from a match-day label,
     * which is separated by " • " from the venue, and separators are added only after existing
     * text. For example, with display name "2nd Test", day 3 live and venue "Venue X", the result
     * is "2nd Test, <day-3 label> • Venue X".
     */
    private void bindMatchInfo(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder) {
        StringBuilder builder = new StringBuilder();
        String displayName = fixtureDisplay.getDisplayName();
        String venue = "";
        String matchday_info = "";

        if (!TextUtils.isEmpty(displayName)) {
            builder.append(displayName);
        } else if (!TextUtils.isEmpty(fixtureDisplay.getGameType())) {
            builder.append(fixtureDisplay.getGameType());
        }

        // matchDay stays 0 unless the fixture is multi-day and live or in progress, and that drops
        // the day label.
        int matchDay = ((fixtureDisplay.isMultiDay()) && (fixtureDisplay.isLive() || fixtureDisplay.isInProgress())) ? fixtureDisplay.getMatchDay() : 0;
        if (matchDay > 0) {
            if (builder.length() > 0)
                builder.append(", ");
            matchday_info = getResources().getString(R.string.fixtures_match_day, matchDay);
            builder.append(matchday_info);
        }

        venue = fixtureDisplay.getVenueName();
        if (!TextUtils.isEmpty(venue)) {
            if (builder.length() > 0)
                builder.append(" • ");
            builder.append(venue);
        }

        viewBinder.find(R.id.text_match_info).setText(builder.toString());
    }

    private void bindSeriesInfo(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder) {
        // Stays null when the competition name is empty, which hides the series line.
        String seriesInfoDescription = null;
        if (!TextUtils.isEmpty(fixtureDisplay.getCompetitionName())) {
            seriesInfoDescription = fixtureDisplay.getCompetitionName();
        }

        if (!TextUtils.isEmpty(seriesInfoDescription)) {
            viewBinder.find(R.id.text_series_info).setGone(false).setText(seriesInfoDescription);
        } else
            viewBinder.find(R.id.text_series_info).setGone(true);
    }

    private void bindStatus(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder) {
        StringBuilder builder = new StringBuilder("");
        // A postponed fixture always shows this fixed English text, ahead of the upcoming and
        // result checks.
        if (fixtureDisplay.postponed) {
            builder.append("Match Postponed");
        } else if (fixtureDisplay.isUpcoming()) {
            // For an upcoming fixture a toss result is preferred, and the start-to-end date text
            // is used only when there is none.
            if (!TextUtils.isEmpty(fixtureDisplay.getTossResult())) {
                builder.append(fixtureDisplay.getTossResult());
            } else {
                builder.append(fixtureDisplay.getDateTimeText(fixtureDisplay.getStartDateTime(), fixtureDisplay.getEndDateTime()));
            }
        } else {
            builder.append(fixtureDisplay.getResultText());
        }
        // contentDescription is rebuilt for every setup, even when the status is empty.
        if (!TextUtils.isEmpty(builder)) {
            // Only a non-empty status replaces the text, so an empty builder leaves the view's
            // previous text in place.
            viewBinder.find(R.id.text_status_info).setText(builder);
        }
        buildContentDescription(builder.toString(), fixtureDisplay);
    }

    /**
     * Builds a comma-separated accessibility string and replaces each "-" in a score with " for ",
     * so "150-4" reads as "150 for 4". The field order depends on whether the fixture is upcoming
     * and on whether it is a Test.
     */
    private void buildContentDescription(String statusText, app.fixture.FixtureDisplay fixtureDisplay) {
        boolean isUpcoming = fixtureDisplay.isUpcoming();
        boolean isTest = fixtureDisplay.isTest();
        String homeScore;
        String homeOver;
        String awayScore;
        String awayOver;
        if (!isUpcoming) {
            homeScore = fixtureDisplay.getHomeScoreSummary();
            homeOver = fixtureDisplay.getHomeOversSummary();
            awayScore = fixtureDisplay.getAwayScoreSummary();
            awayOver = fixtureDisplay.getAwayOversSummary();
            if (!isTest) {//ODI & T20
                // The field order is home name, home overs, home score, away name, away score,
                // away overs, details text and status. Empty overs or scores leave empty fields,
                // but the commas stay.
                contentDescription = String.format("%s,%s,%s,%s,%s,%s,%s,%s",
                        fixtureDisplay.getHomeTeamShortName(),
                        (TextUtils.isEmpty(homeOver)) ? "" : homeOver,
                        (!TextUtils.isEmpty(homeScore)) ? homeScore.replace("-", " for ") : "",
                        fixtureDisplay.getAwayTeamShortName(),
                        (!TextUtils.isEmpty(awayScore)) ? awayScore.replace("-", " for ") : "",
                        (TextUtils.isEmpty(awayOver)) ? "" : awayOver,
                        fixtureDisplay.getDetailsText(),
                        statusText);
            } else {
                String[] homeScores = fixtureDisplay.getHomeScores();
                String[] awayScores = fixtureDisplay.getAwayScores();
                // Each innings contributes a number, a suffix and a score. For example, home
                // scores {"245-10","120-3"} give "1,ST,245 for 10,2,ND,120 for 3", and a missing
                // innings leaves three empty fields.
                contentDescription = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s"
                        , fixtureDisplay.getHomeTeamShortName()
                        , !TextUtils.isEmpty(homeScores[0]) ? "1" : ""//inning
                        , !TextUtils.isEmpty(homeScores[0]) ? "ST" : ""//inning
                        , !TextUtils.isEmpty(homeScores[0]) ? homeScores[0].replace("-", " for ") : ""
                        , !TextUtils.isEmpty(homeScores[1]) ? "2" : ""
                        , !TextUtils.isEmpty(homeScores[1]) ? "ND" : ""
                        , !TextUtils.isEmpty(homeScores[1]) ? homeScores[1].replace("-", " for ") : ""
                        , fixtureDisplay.getAwayTeamShortName()
                        , (TextUtils.isEmpty(awayScores[0])) ? "" : "1"
                        , (TextUtils.isEmpty(awayScores[0])) ? "" : "ST"
                        , (!TextUtils.isEmpty(awayScores[0])) ? awayScores[0].replace("-", " for ") : ""
                        , (TextUtils.isEmpty(awayScores[1])) ? "" : "2"
                        , (TextUtils.isEmpty(awayScores[1])) ? "" : "ND"
                        , (!TextUtils.isEmpty(awayScores[1])) ? awayScores[1].replace("-", " for ") : ""
                        , fixtureDisplay.getDetailsText()
                        , statusText
                );
            }
        } else {
            // Upcoming fixtures have no scores, so only the names, the details text and the status
            // are included.
            contentDescription = String.format("%s,%s,%s,%s",
                    fixtureDisplay.getHomeTeamShortName(),
                    fixtureDisplay.getAwayTeamShortName(),
                    fixtureDisplay.getDetailsText(),
                    statusText);
        }
    }

    private void bindTeams(app.fixture.FixtureDisplay fixtureDisplay, au.com.belnebex.ui.helper.ViewFinder viewBinder) {
        boolean isTest = fixtureDisplay.isTest();
        boolean isT20 = fixtureDisplay.isT20();
        // The competition logo is set first, then each side is bound with the same format flags.
        viewBinder.find(R.id.series_logo).getView(MatchShieldLogoView.class).setLogo(fixtureDisplay.getCompetitionImageUrl());

        bindHomeTeam(fixtureDisplay, viewBinder, isTest, isT20);
        bindAwayTeam(fixtureDisplay, viewBinder, isTest, isT20);
    }

    private static void ensureNotificationsEnabled() {
        // Switches the all-notifications preference on only if it is currently off, so repeated
        // calls change nothing more.
        AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
        if (!appPreferences.isNotificationAll()) {
            appPreferences.setNotificationAll(true);
        }
    }

    private void showNotificationAnimation(app.fixture.FixtureDisplay fixtureDisplay) {
        // The legacy fixture id must be a decimal integer, or parseInt throws
        // NumberFormatException.
        if (CricketApp.getInstance().isOnScreen(Integer.parseInt(fixtureDisplay.getLegacyFixtureId()))) {
            CricketApp.getInstance().setScreenIndex(0);
            if (fixtureDisplay.isFollowed())
                viewBinder.find(R.id.action_icon).getView(LottieAnimationView.class).playAnimation();
            // Two seconds later, the all-notifications preference is turned on through the view's
            // own message queue.
            postDelayed(() -> ensureNotificationsEnabled(), 2000);
        }
    }

    protected void initView() {
        // Inflated with this view as the attached root, so the layout's children become direct
        // content of the card.
        LayoutInflater.from(getContext()).inflate(R.layout.home_match_card_new, this, true);
        setBackgroundResource(R.color.white);
        // Hidden until setup receives a fixture.
        setVisibility(GONE);
        // Child views are blocked from taking focus, so focus stays on the card itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null)
            clickListener.onItemClick(view, matchController);
    }

    public void setup(app.fixture.FixtureDisplay fixtureDisplay) {
        // A null fixture returns before any binding and leaves the card's visibility and earlier
        // content unchanged.
        if (fixtureDisplay == null) {
            Logger.warn(TAG, "Match controller was null");
            return;
        }
        setVisibility(VISIBLE);

        matchController = fixtureDisplay;
        clickListener = matchController.getListener();

        this.viewBinder = new au.com.belnebex.ui.helper.ViewFinder(this);

        viewBinder.find(R.id.view_foreground).setOnClickListener(this);

        // bindStatus must come before the contentDescription line below, because it builds that
        // text.
        bindTeams(matchController, viewBinder);
        bindStatus(matchController, viewBinder);
        bindActionIcon(matchController, viewBinder);
        bindSeriesInfo(matchController, viewBinder);
        bindMatchInfo(matchController, viewBinder);

        viewBinder.find(R.id.view_foreground).getView(View.class).setContentDescription(contentDescription);
    }

}
