/*
 * Renders a home-screen widget for one cricket fixture: team names, innings scores, match state
 * and an update time, or a placeholder message when the fixture has no name. All rendering goes
 * through one RemoteViews object held in the companion. updateWidget asks createViews for fresh
 * views, fills them from a MatchCard built around the Fixture, attaches a tap target that opens
 * match details and a refresh button, then pushes the result to every placed instance of this
 * provider. The refresh button sends a broadcast back to this provider, and onReceive answers any
 * broadcast by showing the loading spinner through showLoading and then calling the inherited
 * updateWidgets. showLoading and updateWidget both write to the shared views, and updateWidget
 * calls showLoading partway through, so the host receives one push mid-render and one at the end.
 */
package au.com.belnebex.widgetprovider

import app.core.FirebaseEventTracker
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.api.model.azure.Inning
import au.com.belnebex.ui.MainActivity
import au.com.belnebex.ui.SplashActivity
import au.com.belnebex.util.AppUtils
import app.functional.ThrowableFormatter
import app.fixture.MatchCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Live scores widget.
 */
class LiveScoreLarge : BaseWidgetProvider() {

    /**
     * Members here run without a provider instance and share the views field below. onReceive uses
     * showLoading, and updateWidget is the full render that fills those views and pushes them.
     */
    companion object {
        /**
         * A single views object is shared by every instance of this widget and is rebuilt for
         * each render. The host may reapply it onto the views already shown, so each render must
         * reset any visibility, text, size or colour that an earlier render may have changed, or
         * the old value stays on screen.
         */
        private var rv: RemoteViews? = null
        private const val autoUpdateAction = "AUTO_UPDATE"

        /**
         * Get or create RemoteViews based on theme and data availability
         */
        fun createViews(pagePath: Boolean, fixturesList: Fixture, context: Context): RemoteViews {
            // New views are built on every call, with the layout chosen from the night mode and
            // from whether the fixture has a name.
            if (fixturesList.name != null){
                // Only an explicit MODE_NIGHT_YES default picks the night layout. A follow-system,
                // auto or unspecified default falls through to the day layout, whatever the
                // device's current configuration says.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    rv = RemoteViews(context.getPackageName(), R.layout.live_score_large_night)
                } else {
                    rv = RemoteViews(context.getPackageName(), R.layout.live_score_large)
                }
            } else {
                // A fixture with a null name gets the placeholder layout.
                rv = RemoteViews(context.getPackageName(), R.layout.live_score_large_placeholder)
            }
            // The field was just assigned in one of the three branches, so this assertion cannot
            // fail. The caller receives the same object that the shared field now holds.
            return rv!!
        }

        /**
         * Show or hide loading indicator
         */
        fun showLoading(pagePath: Boolean, context: Context) {
            // Any exception while building or pushing the loading state is caught and dropped. The
            // widget then keeps whatever it last received, and the caller carries on as if the
            // toggle had worked.
            try {
                // This builds the day or night layout, never the placeholder. If it runs before
                // createViews, that layout is used until the next render.
                if (rv == null) {
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        rv = RemoteViews(context.getPackageName(), R.layout.live_score_large_night)
                    } else {
                        rv = RemoteViews(context.getPackageName(), R.layout.live_score_large)
                    }
                }
                // true shows the progress bar and hides the refresh icon, and false does the
                // reverse. INVISIBLE rather than GONE keeps the hidden view's space, so switching
                // between the two does not shift the layout.
                if (pagePath) {
                    rv!!.setViewVisibility(R.id.layout_progress_bar, View.VISIBLE)
                    rv!!.setViewVisibility(R.id.refresh_view, View.INVISIBLE)
                } else {
                    rv!!.setViewVisibility(R.id.layout_progress_bar, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.refresh_view, View.VISIBLE)
                }
                // Updating by ComponentName rather than by widget ids applies the same views to
                // every placed instance of this provider at once.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val widgetToUpdate = ComponentName(context, LiveScoreLarge::class.java)
                appWidgetManager.updateAppWidget(widgetToUpdate, rv!!)
            } catch (e: Exception) {}
        }

        /**
         * Update widget with scores
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, fix: Fixture) {
            // Any exception from the render, including a NullPointerException from a non-null
            // assertion on missing fixture data, lands in the catch at the end, which logs it and
            // pushes the views with the refresh icon showing.
            try {
                // Get formatted time string
                val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                // Date() is the moment this render runs, so the label records when the widget was
                // drawn.
                val currentTime = Date()
                // With the hh:mm a pattern, a render at 14:05 formats as 02:05 followed by the
                // locale's afternoon marker, for example 02:05 PM in English.
                val formattedTime = timeFormat.format(currentTime)

                // Initialize RemoteViews with correct theme
                when (context.getResources()
                    .getConfiguration().uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) {
                    // createViews picks the layout from AppCompatDelegate's default mode, not from
                    // this configuration value. Every branch here therefore yields the same
                    // layout.
                    Configuration.UI_MODE_NIGHT_NO -> { // Night mode is not active
                        rv = createViews(false, fix, context)
                    }

                    Configuration.UI_MODE_NIGHT_YES -> { // Night mode is active
                        rv = createViews(true, fix, context)
                    }

                    Configuration.UI_MODE_NIGHT_UNDEFINED -> { // We don't know what mode we're in,
                        rv = createViews(false, fix, context)
                    }
                }

                // The override applies to whichever layout createViews returned, the placeholder
                // included, whenever the default mode is MODE_NIGHT_YES. Otherwise the layout
                // keeps its own background.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    rv!!.setInt(
                        R.id.parent, "setBackgroundColor",
                        Color.argb(38, 38, 38, 1)
                    )
                }

                // This time label is the default. The completed, upcoming and starting-soon paths
                // below replace the same view's text with the competition name.
                rv!!.setTextViewText(R.id.updated_time, "Updated $formattedTime")
                // Besides hiding the spinner, showLoading pushes the views as they stand to every
                // instance. The host therefore shows the fresh layout with only the time filled
                // until the final push at the end of this method.
                showLoading(false, context)
                // Made visible for every fixture first; the placeholder branch at the end hides it
                // again.
                rv!!.setViewVisibility(R.id.second_team_name, View.VISIBLE)

                // A fixture with a name is treated as a real match. A null name takes the
                // placeholder branch at the bottom, which matches the placeholder layout
                // createViews chose under the same condition.
                if (fix.name != null) {
                    // Zero is the fully transparent colour, which clears any background on the
                    // team name view.
                    rv!!.setInt(R.id.team_name, "setBackgroundColor", 0)
                    // These lines set a baseline before the state branches: score views and
                    // separators hidden, names, status and time shown. Each branch below then
                    // reveals only the score views it fills.
                    rv!!.setViewVisibility(R.id.score_one, View.GONE)
                    rv!!.setViewVisibility(R.id.score_two, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.separator, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.seperator_away, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_score_one, View.GONE)
                    rv!!.setViewVisibility(R.id.away_team_score_two, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_score, View.VISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_name, View.VISIBLE)
                    rv!!.setViewVisibility(R.id.first_team_name, View.VISIBLE)
                    rv!!.setViewVisibility(R.id.status, View.VISIBLE)
                    rv!!.setViewVisibility(R.id.updated_time, View.VISIBLE)

                    // MatchCard wraps the fixture and supplies the state checks, names, scores and
                    // innings used below. Only the null checks on the teams and isMatchWinner read
                    // the Fixture directly.
                    val match  = MatchCard(fix)
                    // When there is a stream for this fixture id, the stream view takes the status
                    // view's place. No later step sets status visibility again, so the status text
                    // written by the branches below stays hidden in that case.
                    if(CricketApp.getDataCache().hasStream(match.getFixtureId()))
                    {
                        rv!!.setViewVisibility(R.id.stream, View.VISIBLE)
                        rv!!.setViewVisibility(R.id.status, View.GONE)
                    }
                    else{
                        rv!!.setViewVisibility(R.id.stream, View.GONE)
                        rv!!.setViewVisibility(R.id.status, View.VISIBLE)
                    }
                    // mState collects the state label that goes into the tap intent as
                    // match_status. It stays empty when no branch assigns it, for example for a
                    // match that is neither completed, live, in progress nor upcoming.
                    var mState = ""
                    // Completed matches show the competition name in place of the update time, the
                    // result text as status, all four score views and winner highlighting.
                    if (match.isCompleted()) {
                        val competitionName = match.getCompetitionName()
                        val styledString = SpannableStringBuilder(competitionName)
                        styledString.setSpan(StyleSpan(Typeface.BOLD), 0, competitionName.length, 0)
                        // The update-time view is enlarged to 16dip because it now carries the
                        // competition name. The live path sets it back to 10dip.
                        rv!!.setTextViewTextSize(R.id.updated_time, TypedValue.COMPLEX_UNIT_DIP, 16f)
                        rv!!.setTextViewText(R.id.updated_time, styledString)
                        // This partly transparent colour, alpha 120 out of 255, is used for
                        // secondary text here and for the losing side further down.
                        rv!!.setTextColor(R.id.updated_time, Color.argb(120, 255, 225, 225))
                        rv!!.setTextViewText(R.id.status, match.getResultText())
                        // mState takes the same result text as the status view, so the tap intent
                        // carries the result that is shown.
                        mState = match.getResultText()
                        rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                        rv!!.setViewVisibility(R.id.away_team_score_one, View.VISIBLE)
                        rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                        rv!!.setViewVisibility(R.id.away_team_score_two, View.VISIBLE)
                        // Names are written only when both teams are present. If either is null,
                        // both name views keep the layout's own text.
                        if (fix.homeTeam != null && fix.awayTeam != null) {
                            rv!!.setTextViewText(R.id.first_team_name, match.getHomeTeamName())
                            rv!!.setTextViewText(R.id.away_team_name, match.getAwayTeamName())
                        }
                        // Multi-day matches place each innings by its batting team and its
                        // position in the list. Other formats use MatchCard's summary strings in
                        // the else branch.
                        if (match.isMultiDay()) {
                            // A null innings list throws here and goes to the outer catch. Only
                            // sizes 1 to 4 match a branch in the loop, so a list of any other size
                            // writes no innings score and the score views keep the layout's text.
                            val inningCount = match.getInningsList()!!.size
                            // index counts innings in list order and matters only for the three-
                            // and four-innings cases.
                            var index = 0
                            for (innings in match.getInningsList()!!) {

                                // With one innings, it goes to its team's first score view under
                                // the wickets rule below.
                                if(inningCount == 1){
                                    if (innings.battingTeamId == match.getHomeTeamId()) {
                                        rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                        // Fewer than 10 wickets show as wickets-runs, so 3 wickets
                                        // for 145 gives 3-145. Exactly 10 wickets shows runs
                                        // alone, so an all-out 145 gives 145.
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    } else {
                                        rv!!.setViewVisibility(
                                            R.id.away_team_score_one,
                                            View.VISIBLE
                                        )
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.away_team_score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    }
                                }
                                // With two innings, each team's innings is written as in the
                                // one-innings case. If both innings belong to the same team, the
                                // second overwrites the first in the same view.
                                if(inningCount == 2){
                                    if (innings.battingTeamId == match.getHomeTeamId()) {
                                        rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    } else {
                                        rv!!.setViewVisibility(
                                            R.id.away_team_score_one,
                                            View.VISIBLE
                                        )
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.away_team_score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    }
                                }
                                // With three innings, the team that bats third decides where the
                                // first two go. That team's earlier innings moves to its second
                                // score view with a leading ampersand, and its third innings takes
                                // the first score view.
                                if(inningCount == 3){
                                    if(index <2){
                                        // Index 2 is the third innings, which exists because
                                        // inningCount is 3 in this branch.
                                        if(match.getInningsList()!![2].battingTeamId == match.getHomeTeamId()){
                                            // Example: away 200 all out, home 150 all out, home
                                            // 3-100. Index 0 writes 200 to away_team_score_one,
                                            // index 1 writes & 150 to score_two, and index 2 in
                                            // the else branch below writes 3-100 to score_one.
                                            if (innings.battingTeamId == match.getHomeTeamId()) {
                                                rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                                                // Innings shown with an ampersand carry runs only,
                                                // without wickets.
                                                val allOut = "& ${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_two, allOut)
                                            } else {
                                                rv!!.setViewVisibility(
                                                    R.id.away_team_score_one,
                                                    View.VISIBLE
                                                )
                                                if (innings.numberOfWicketsFallen != 10) {
                                                    val allOut =
                                                        "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                    rv!!.setTextViewText(
                                                        R.id.away_team_score_one,
                                                        allOut
                                                    )
                                                } else {
                                                    rv!!.setTextViewText(
                                                        R.id.away_team_score_one,
                                                        "${innings.runsScored}"
                                                    )
                                                }
                                            }

                                        } else {
                                            // When the away side bats third, home's earlier
                                            // innings stays in score_one and away's earlier
                                            // innings moves to away_team_score_two with an
                                            // ampersand.
                                            if (innings.battingTeamId == match.getHomeTeamId()) {
                                                rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                                if (innings.numberOfWicketsFallen != 10) {
                                                    val allOut =
                                                        "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                    rv!!.setTextViewText(R.id.score_one, allOut)
                                                } else {
                                                    rv!!.setTextViewText(
                                                        R.id.score_one,
                                                        "${innings.runsScored}"
                                                    )
                                                }
                                            } else {
                                                rv!!.setViewVisibility(
                                                    R.id.away_team_score_two,
                                                    View.VISIBLE
                                                )
                                                val allOut = "& ${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_two, allOut)
                                            }
                                        }

                                    } else {
                                        // In this branch the third innings lands in its team's
                                        // first score view, using the same wickets rule as the
                                        // one-innings case.
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_one,
                                                View.VISIBLE
                                            )
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.away_team_score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        }
                                    }
                                }

                                // With four innings, the first two go to the second score views as
                                // ampersand runs and the last two to the first score views with
                                // the wickets rule. Example: home 300, away 250, home 5-200, away
                                // 4-120 gives score_two & 300, away_team_score_two & 250,
                                // score_one 5-200 and away_team_score_one 4-120.
                                if(inningCount == 4){
                                    if(index <2){
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                                            val allOut = "& ${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_two, allOut)
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_two,
                                                View.VISIBLE
                                            )
                                            val allOut = "& ${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_two, allOut)
                                        }
                                    } else {
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_one,
                                                View.VISIBLE
                                            )
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.away_team_score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        }
                                    }
                                }

                                // index must advance after every innings, whichever branch ran, or
                                // the position checks above would misplace later innings.
                                index++
                            }
                        } else {
                            // Summary scores come pre-formatted from MatchCard. Overs are wrapped
                            // in brackets, so 18.2 shows as (18.2), and an empty overs string
                            // clears the view instead of showing empty brackets.
                            rv!!.setTextViewText(R.id.score_one, match.getHomeScores())
                            if (match.getHomeOvers() != "") {
                                rv!!.setTextViewText(R.id.score_two, "(" + match.getHomeOvers() + ")")
                            } else {
                                rv!!.setTextViewText(R.id.score_two, "")
                            }
                            rv!!.setTextViewText(R.id.away_team_score_one, match.getAwayScores())
                            if (match.getAwayOvers() != "") {
                                rv!!.setTextViewText(R.id.away_team_score_two, "(" + match.getAwayOvers() + ")")
                            } else {
                                rv!!.setTextViewText(R.id.away_team_score_two, "")
                            }
                        }
                        // The winning side's name and scores take the white colour resource, and
                        // the other side takes the translucent colour. isMatchWinner is read on
                        // each team separately, so both teams or neither can be highlighted.
                        if (fix.homeTeam.isMatchWinner) {
                            rv!!.setTextColor(
                                R.id.first_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            rv!!.setTextColor(
                                R.id.score_one,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            rv!!.setTextColor(
                                R.id.score_two,
                                ContextCompat.getColor(context, R.color.white)
                            )
                        } else {
                            rv!!.setTextColor(R.id.first_team_name, Color.argb(120, 255, 225, 225))
                            rv!!.setTextColor(R.id.score_one, Color.argb(120, 255, 225, 225))
                            rv!!.setTextColor(R.id.score_two, Color.argb(120, 255, 225, 225))
                        }
                        if (fix.awayTeam.isMatchWinner) {
                            rv!!.setTextColor(
                                R.id.away_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            rv!!.setTextColor(
                                R.id.away_team_score_one,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            rv!!.setTextColor(
                                R.id.away_team_score_two,
                                ContextCompat.getColor(context, R.color.white)
                            )
                        } else {
                            rv!!.setTextColor(R.id.away_team_name, Color.argb(120, 255, 225, 225))
                            rv!!.setTextColor(
                                R.id.away_team_score_one,
                                Color.argb(120, 255, 225, 225)
                            )
                            rv!!.setTextColor(
                                R.id.away_team_score_two,
                                Color.argb(120, 255, 225, 225)
                            )
                        }
                    } else if (!match.isLive() && !match.isInProgress()) {
                        // Only upcoming matches are drawn on this path. A match that is neither
                        // completed, live, in progress nor upcoming keeps the baseline above, with
                        // the layout's own status text.
                        if (match.isUpcoming()) {
                            val competitionName = match.getCompetitionName()
                            val styledString = SpannableStringBuilder(competitionName)
                            styledString.setSpan(StyleSpan(Typeface.BOLD), 0, competitionName.length, 0)
                            rv!!.setTextViewText(R.id.updated_time, styledString)
                            rv!!.setTextColor(R.id.updated_time, Color.argb(120, 255, 225, 225))
                            rv!!.setTextColor(
                                R.id.first_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            rv!!.setTextColor(
                                R.id.away_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            // 16dip for the competition name, as on the completed path.
                            rv!!.setTextViewTextSize(R.id.updated_time, TypedValue.COMPLEX_UNIT_DIP, 16f)
                            rv!!.setTextViewText(R.id.status, "Upcoming")
                            // The same label goes to the status view and to the tap intent.
                            mState = "Upcoming"
                            // Each name is written only when its own team object is present,
                            // independently of the other; the completed path instead requires
                            // both.
                            if (fix.homeTeam != null) {
                                rv!!.setTextViewText(R.id.first_team_name, match.getHomeTeamName())
                            }
                            // The text between the names is set explicitly here and on the
                            // starting-soon path.
                            rv!!.setTextViewText(R.id.v, "v")
                            if (fix.awayTeam != null) {
                                rv!!.setTextViewText(R.id.away_team_name, match.getAwayTeamName())
                            }
                        }
                    } else {
                        // Live and in-progress matches share this path. The status set here may be
                        // replaced below, by Stumps for a multi-day match and by the final status
                        // block after the scores.
                        if (match.isLive()) {
                            rv!!.setTextViewText(R.id.status, "Live")
                            mState = "Live"
                        } else if (match.isInProgress()) {
                            rv!!.setTextViewText(R.id.status, "In Progress")
                            mState = "In Progress"
                        }
                        // The update-time view is reset to white, visible and 10dip, because the
                        // completed and upcoming paths change all three on this same view.
                        rv!!.setTextColor(
                            R.id.updated_time,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setViewVisibility(R.id.updated_time, View.VISIBLE)
                        rv!!.setTextViewTextSize(R.id.updated_time, TypedValue.COMPLEX_UNIT_DIP, 10f)

                        // All score views and both batting separators start hidden. The batting
                        // checks and score placement below reveal only what applies.
                        rv!!.setViewVisibility(R.id.score_one, View.INVISIBLE)
                        rv!!.setViewVisibility(R.id.score_two, View.INVISIBLE)
                        rv!!.setViewVisibility(R.id.away_team_score_one, View.INVISIBLE)
                        rv!!.setViewVisibility(R.id.away_team_score_two, View.INVISIBLE)
                        rv!!.setViewVisibility(R.id.separator, View.INVISIBLE)
                        rv!!.setViewVisibility(R.id.seperator_away, View.INVISIBLE)

                        // Both names are shown and coloured white on this path regardless of which
                        // team is batting.
                        rv!!.setViewVisibility(R.id.first_team_name, View.VISIBLE)
                        rv!!.setViewVisibility(R.id.away_team_name, View.VISIBLE)
                        rv!!.setTextColor(
                            R.id.first_team_name,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setTextColor(
                            R.id.away_team_name,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setTextColor(
                            R.id.score_one,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setTextColor(
                            R.id.score_two,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setTextColor(
                            R.id.away_team_score_one,
                            ContextCompat.getColor(context, R.color.white)
                        )
                        rv!!.setTextColor(
                            R.id.away_team_score_two,
                            ContextCompat.getColor(context, R.color.white)
                        )

                        // Names are written without the null checks used on the other paths.
                        rv!!.setTextViewText(R.id.first_team_name, match.getHomeTeamName())
                        rv!!.setTextViewText(R.id.away_team_name, match.getAwayTeamName())
                        // The separator marks the batting side. Both checks run in order, so if
                        // both report true the away separator is the one shown, and if neither
                        // does both separators stay hidden.
                        if (match.isHomeBatting()) {
                            rv!!.setViewVisibility(R.id.separator, View.VISIBLE)
                            rv!!.setViewVisibility(R.id.seperator_away, View.INVISIBLE)
                        }

                        if (match.isAwayBatting()) {
                            rv!!.setViewVisibility(R.id.separator, View.INVISIBLE)
                            rv!!.setViewVisibility(R.id.seperator_away, View.VISIBLE)
                        }

                        // Uses the same innings placement as the completed path, after first
                        // checking for a Stumps status.
                        if (match.isMultiDay()) {
                            // The comparison is against the literal string Stumps. Any other game
                            // status id leaves the status set above.
                            if(match.getGameStatusId() == "Stumps"){
                                rv!!.setTextViewText(R.id.status, "Stumps")
                                mState = "Stumps"
                            }
                            // As on the completed path, a null list throws into the outer catch,
                            // and only sizes 1 to 4 write scores.
                            val inningCount = match.getInningsList()!!.size
                            var index = 0
                            for (innings in match.getInningsList()!!) {

                                // One innings goes to its team's first score view, shown as
                                // wickets-runs unless 10 wickets have fallen.
                                if (inningCount == 1) {
                                    if (innings.battingTeamId == match.getHomeTeamId()) {
                                        rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    } else {
                                        rv!!.setViewVisibility(
                                            R.id.away_team_score_one,
                                            View.VISIBLE
                                        )
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.away_team_score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    }
                                }
                                // Two innings are placed as in the one-innings case; a second
                                // innings by the same team overwrites the first.
                                if(inningCount == 2){
                                    if (innings.battingTeamId == match.getHomeTeamId()) {
                                        rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    } else {
                                        rv!!.setViewVisibility(
                                            R.id.away_team_score_one,
                                            View.VISIBLE
                                        )
                                        if (innings.numberOfWicketsFallen != 10) {
                                            val allOut =
                                                "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                        } else {
                                            rv!!.setTextViewText(
                                                R.id.away_team_score_one,
                                                "${innings.runsScored}"
                                            )
                                        }
                                    }
                                }
                                // Three innings follow the third-batting-team rule from the
                                // completed path, with ampersand runs for the earlier innings of
                                // the side batting third.
                                if(inningCount == 3){
                                    if(index <2){
                                        // The third innings is read by position to decide which
                                        // team's earlier innings moves to its second score view.
                                        if(match.getInningsList()!![2].battingTeamId == match.getHomeTeamId()){
                                            if (innings.battingTeamId == match.getHomeTeamId()) {
                                                rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                                                val allOut = "& ${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_two, allOut)
                                            } else {
                                                rv!!.setViewVisibility(
                                                    R.id.away_team_score_one,
                                                    View.VISIBLE
                                                )
                                                if (innings.numberOfWicketsFallen != 10) {
                                                    val allOut =
                                                        "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                    rv!!.setTextViewText(
                                                        R.id.away_team_score_one,
                                                        allOut
                                                    )
                                                } else {
                                                    rv!!.setTextViewText(
                                                        R.id.away_team_score_one,
                                                        "${innings.runsScored}"
                                                    )
                                                }
                                            }

                                        } else {
                                            if (innings.battingTeamId == match.getHomeTeamId()) {
                                                rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                                if (innings.numberOfWicketsFallen != 10) {
                                                    val allOut =
                                                        "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                    rv!!.setTextViewText(R.id.score_one, allOut)
                                                } else {
                                                    rv!!.setTextViewText(
                                                        R.id.score_one,
                                                        "${innings.runsScored}"
                                                    )
                                                }
                                            } else {
                                                rv!!.setViewVisibility(
                                                    R.id.away_team_score_two,
                                                    View.VISIBLE
                                                )
                                                val allOut = "& ${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_two, allOut)
                                            }
                                        }

                                    } else {
                                        // The third innings itself goes to its team's first score
                                        // view.
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_one,
                                                View.VISIBLE
                                            )
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.away_team_score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        }
                                    }
                                }
                                // Four innings put the first two as ampersand runs in the second
                                // score views and the last two in the first score views.
                                if(inningCount == 4){
                                    if(index <2){
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                                            val allOut = "& ${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.score_two, allOut)
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_two,
                                                View.VISIBLE
                                            )
                                            val allOut = "& ${innings.runsScored}"
                                            rv!!.setTextViewText(R.id.away_team_score_two, allOut)
                                        }
                                    } else {
                                        if (innings.battingTeamId == match.getHomeTeamId()) {
                                            rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        } else {
                                            rv!!.setViewVisibility(
                                                R.id.away_team_score_one,
                                                View.VISIBLE
                                            )
                                            if (innings.numberOfWicketsFallen != 10) {
                                                val allOut =
                                                    "${innings.numberOfWicketsFallen}-${innings.runsScored}"
                                                rv!!.setTextViewText(R.id.away_team_score_one, allOut)
                                            } else {
                                                rv!!.setTextViewText(
                                                    R.id.away_team_score_one,
                                                    "${innings.runsScored}"
                                                )
                                            }
                                        }
                                    }
                                }

                                // Advances after every innings so the position checks above stay
                                // aligned with list order.
                                index++
                            }
                        } else {
                            // Unlike the completed path, visibility is set here explicitly,
                            // because the reset above hid all four score views.
                            rv!!.setViewVisibility(R.id.score_one, View.VISIBLE)
                            rv!!.setTextViewText(R.id.score_one, match.getHomeScores())
                            rv!!.setViewVisibility(R.id.score_two, View.VISIBLE)
                            if (match.getHomeOvers() != "") {
                                rv!!.setTextViewText(R.id.score_two, "(" + match.getHomeOvers() + ")")
                            } else {
                                rv!!.setTextViewText(R.id.score_two, "")
                            }
                            rv!!.setViewVisibility(R.id.away_team_score_one, View.VISIBLE)
                            rv!!.setTextViewText(R.id.away_team_score_one, match.getAwayScores())
                            rv!!.setViewVisibility(R.id.away_team_score_two, View.VISIBLE)
                            if (match.getAwayOvers() != "") {
                                rv!!.setTextViewText(
                                    R.id.away_team_score_two,
                                    "(" + match.getAwayOvers() + ")"
                                )
                            } else {
                                rv!!.setTextViewText(R.id.away_team_score_two, "")
                            }
                        }
                        // This runs after the scores are placed and sets the status again. For a
                        // live match it replaces a Stumps label set above, while mState keeps
                        // Stumps.
                        if (match.isLive()) {
                            rv!!.setTextViewText(R.id.status, "Live")
                        } else if (match.isInProgress()) {
                            // An in-progress match with no innings yet is drawn as starting soon:
                            // competition name, team names and a Starting soon status, with the
                            // update-time view hidden. mState stays In Progress.
                            if (match.getInningsList() == null || match.getInningsList()!!.isEmpty()) {
                                 //fixture not started yet
                                val competitionName = match.getCompetitionName()
                                val styledString = SpannableStringBuilder(competitionName)
                                styledString.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    competitionName.length,
                                    0
                                )
                                rv!!.setTextViewText(
                                    R.id.updated_time,
                                    styledString
                                )
                                rv!!.setTextColor(
                                    R.id.updated_time,
                                    Color.argb(120, 255, 225, 225)
                                )
                                rv!!.setTextColor(
                                    R.id.first_team_name,
                                    ContextCompat.getColor(context, R.color.white)
                                )
                                rv!!.setTextColor(
                                    R.id.away_team_name,
                                    ContextCompat.getColor(context, R.color.white)
                                )
                                // The competition name was just written to updated_time, but the
                                // view is hidden here, so it does not appear on this path.
                                rv!!.setViewVisibility(R.id.updated_time, View.INVISIBLE)
                                rv!!.setTextViewTextSize(R.id.updated_time, TypedValue.COMPLEX_UNIT_DIP, 16f)
                                if (fix.homeTeam != null) {
                                    rv!!.setTextViewText(R.id.first_team_name, match.getHomeTeamName())
                                }
                                rv!!.setTextViewText(R.id.v, "v")
                                if (fix.awayTeam != null) {
                                    rv!!.setTextViewText(R.id.away_team_name, match.getAwayTeamName())
                                }

                                rv!!.setTextViewText(R.id.status, "Starting soon")
                            } else {
                                // With innings present, Stumps takes precedence over In Progress
                                // for the status, and mState is updated to match.
                                if(match.getGameStatusId() == "Stumps"){
                                    rv!!.setTextViewText(R.id.status, "Stumps")
                                    mState = "Stumps"
                                } else {
                                    // mState keeps the "In Progress" set above.
                                    rv!!.setTextViewText(R.id.status, "In Progress")
                                }
                            }
                        }
                    }

                    // A tap opens MainActivity directly when it is already running and
                    // SplashActivity otherwise. Both targets get the same extras and action extra.
                    val isActivityRunning = AppUtils.isActivityRunning(MainActivity::class.java)

                    val intent = Intent(Intent.ACTION_MAIN)

                    // This action replaces the ACTION_MAIN passed to the constructor, so the
                    // started activity sees match_details_widget both as the intent action and as
                    // the action extra.
                    intent.action = "match_details_widget"
                    val b = Bundle()
                    // Concatenating with an empty string turns a null fixture name into the text
                    // null rather than a null extra.
                    b.putString("match_name", "" + match.getFixtureName())
                    b.putBoolean("is_game_postponed", match.isPostponed())
                    b.putBoolean("has_scene_theme_url", match.isHidden())
                    b.putString("fixture_id", match.getFixtureId())
                    b.putString("comp_id", match.getCompetitionId())
                    // The state label collected above goes here; it may be empty.
                    b.putString("match_status", mState)
                    // The match extras travel as one Bundle under this key rather than as separate
                    // extras on the intent.
                    intent.putExtra("BUNDLE_ID_MATCH_WIDGET_MEDIUM", b)
                    if (isActivityRunning) {
                        intent.setClass(context, MainActivity::class.java)
                        intent.putExtra("action", "match_details_widget")
                    } else {
                        intent.setClass(context, SplashActivity::class.java)
                        intent.putExtra("action", "match_details_widget")
                    }

                    // For a given target activity, the fixed request code, action and class mean
                    // every render gets back the same PendingIntent, and FLAG_UPDATE_CURRENT
                    // replaces its extras with this fixture's. FLAG_IMMUTABLE supplies the
                    // mutability flag that apps targeting Android 12 and later must set.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        8080808,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // The same intent is attached to three areas, so a tap on the home side, the
                    // status area or the away side opens the same match.
                    rv!!.setOnClickPendingIntent(R.id.upcoming_group, pendingIntent)
                    rv!!.setOnClickPendingIntent(R.id.status_parent, pendingIntent)
                    rv!!.setOnClickPendingIntent(R.id.away_group, pendingIntent)
                } else {
                    // Placeholder path for a fixture with no name: scores, status, stream and the
                    // away side are hidden, and the first name view carries the message. GONE
                    // frees a view's space, while INVISIBLE keeps it.
                    rv!!.setViewVisibility(R.id.separator, View.GONE)
                    rv!!.setViewVisibility(R.id.score_one, View.GONE)
                    rv!!.setViewVisibility(R.id.second_team_name, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.status, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_name, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_score, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_score_two, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.score_two, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.away_team_score_one, View.GONE)
                    rv!!.setViewVisibility(R.id.seperator_away, View.INVISIBLE)
                    rv!!.setViewVisibility(R.id.stream, View.GONE)

                    // The v view is restyled as small translucent text beside the message.
                    rv!!.setTextViewTextSize(R.id.v, TypedValue.COMPLEX_UNIT_DIP, 12f)
                    rv!!.setTextColor(R.id.v, Color.argb(120, 255, 225, 225))
                    rv!!.setTextColor(R.id.first_team_name, ContextCompat.getColor(context, R.color.white))
                    rv!!.setTextViewText(R.id.first_team_name, "No matches live now")
                }

                // Add refresh button functionality
                val intent = Intent(context, LiveScoreLarge::class.java).apply {
                    // Sending ACTION_APPWIDGET_UPDATE explicitly to this class makes a refresh tap
                    // arrive in onReceive below.
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Request code 0 with this same intent gives one shared broadcast PendingIntent
                // for all instances and all renders.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The refresh button is attached on both the match and placeholder paths, so
                // either can be refreshed.
                rv!!.setOnClickPendingIntent(R.id.refresh_view, pendingIntent)

                // Push widget update to surface with newly set data
                val widgetToUpdate = ComponentName(context, LiveScoreLarge::class.java)
                // Final push to every instance. On success it replaces the partial push that
                // showLoading made earlier in this method.
                appWidgetManager.updateAppWidget(widgetToUpdate, rv!!)
            } catch (e: Exception) {
                // The stack trace and message are logged under the LiveScoreLarge tag.
                AppUtils.logMessage(
                    "LiveScoreLarge",
                    "StackTrace" + ThrowableFormatter.stackTraceToString(e) + e.localizedMessage
                )
                // showLoading pushes whatever the shared views hold at the moment of failure,
                // which may be a partly filled render, with the refresh icon visible so the user
                // can tap again.
                showLoading(false, context)
            }
        }
    }

    /**
     * The update callback does no work itself. Update broadcasts also pass through onReceive,
     * which shows the spinner and starts the refresh.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {

    }

    /**
     * Records an install analytics event, then writes a log line.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)

        // Track widget installation
        val firebaseLogger = FirebaseEventTracker(context)
        // The event labels this widget as medium and live scores.
        firebaseLogger.logWidgetEvent(
            "app_widget_install",
            "medium",
            "live scores"
        )

        // Logged at error level; this method itself sets no alarm.
        Log.e("Widget Update", "Alarm Enabled")
    }

    /**
     * There is no action check: any broadcast this provider receives, the refresh tap included,
     * shows the spinner and calls updateWidgets.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive runs first, so the parent's handling of the broadcast happens before the
        // loading state and refresh.
        super.onReceive(context, intent)

        // A null context skips everything; the inner let only renames the same context.
        context?.let {
            it.let { it1 ->
                showLoading(true, it1)
                Log.e("Widget Update", "Click received on onReceive")
                // The spinner shown above stays until a later push hides it, such as the
                // showLoading(false) call inside updateWidget.
                updateWidgets(it1)
            }
        }
    }

    /**
     * Nothing is cleared when the widget is disabled; the shared views field keeps its last value.
     */
    override fun onDisabled(context: Context) {

    }
}
