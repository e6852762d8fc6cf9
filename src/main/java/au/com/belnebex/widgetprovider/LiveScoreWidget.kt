/*
 * Draws a home-screen widget that shows one cricket fixture: its teams, score, overs and status,
 * or a placeholder when there is no fixture name. updateFixtureWidget builds a fresh RemoteViews
 * for the fixture, stores it in the shared companion field and pushes it to every instance of this
 * provider. showProgress flips the same field between a progress bar and a refresh button and
 * pushes it at once. A tap on the refresh view sends a broadcast back to this provider. onReceive
 * then shows progress and calls the inherited updateWidgets.
 */
package au.com.belnebex.widgetprovider

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.core.FirebaseEventTracker
import app.fixture.MatchCard
import app.prefs.AppPreferences
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.ui.SplashActivity
import au.com.belnebex.util.AppUtils
import scheduler.AlarmScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App widget provider for the live score widget; its drawing helpers live in the companion object,
 * so callers can draw without an instance of the provider.
 */
class LiveScoreWidget : BaseWidgetProvider() {

    /**
     * Holds the ids from the latest onUpdate call; reading it before any onUpdate has run throws,
     * because it is lateinit.
     */
    lateinit var appWidgetIds: IntArray

    companion object Companion {
        val autoUpdateAction = "AUTO_UPDATE"
        /**
         * Shared by every call and every widget instance, and made anew for each fixture drawn.
         * The host may reapply it onto the views already shown, so settings from earlier calls
         * stay in effect until a later call overwrites them, which is why each branch below resets
         * visibility, size and colour instead of relying on the layout defaults.
         */
        lateinit var views:RemoteViews

        /**
         * Swaps the progress bar and the refresh button, which share one spot, and pushes the
         * shared views at once, whatever else they hold. The views are created from the layout
         * only if nothing has set them yet. Any exception is logged and swallowed, so the widget
         * simply keeps its previous look.
         */
        fun showProgress(shouldShow:Boolean, context: Context) {
            try {
                if (!::views.isInitialized)
                    views = RemoteViews(context.packageName, R.layout.live_score_widget)
                if (shouldShow) {
                    views.setViewVisibility(R.id.layout_progress_bar, View.VISIBLE)
                    views.setViewVisibility(R.id.refresh_view, View.INVISIBLE)
                } else {
                    views.setViewVisibility(R.id.layout_progress_bar, View.INVISIBLE)
                    views.setViewVisibility(R.id.refresh_view, View.VISIBLE)
                }
                // tell AppWidgetManager to perform an update on the current widget
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Updating by ComponentName reaches every placed instance of this provider, so no
                // widget ids are needed here.
                val viewThis = ComponentName(context, LiveScoreWidget::class.java)
                appWidgetManager.updateAppWidget(viewThis, views)
            }catch (ex:java.lang.Exception){
                AppUtils.logMessage("LiveScoreWidget",ex.localizedMessage)
            }
        }

        /**
         * Renders one fixture into a new RemoteViews and pushes it to all instances. The match
         * state picks the layout: completed, live or in progress, otherwise upcoming, with a
         * placeholder text when the fixture has no name. It also wires two taps: one opens the
         * match details, the other refreshes. Any exception is logged and drops the rest of the
         * rendering, but the partial state pushed by the earlier showProgress call stays on
         * screen.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun updateFixtureWidget(context:Context, appWidgetManager: AppWidgetManager,currentFixture: Fixture) {
            try {
                // "hh" gives a zero-padded 12-hour clock, and the AM/PM marker follows the device
                // locale.
                val format = SimpleDateFormat("hh:mm a", Locale.getDefault())

                val currentDate = Date()

                var time = format.format(currentDate)


                var statusText = ""
                views = RemoteViews(context.packageName, R.layout.live_score_widget)

                // Drops a leading zero from the hour: "09:05 PM" becomes "9:05 PM", while "10:05
                // PM" is left as it is.
                var hourDigit = time.substring(0,1)

                if (hourDigit == "0"){
                    time = time.replaceFirst("0","")
                }
                views.setTextViewText(R.id.updated_time, "Updated $time")
                // Runs after the new views are assigned, so it hides the progress bar on this
                // instance and already pushes the time and refresh button before the fixture
                // details are set.
                showProgress(false, context)
                // Reset here because the no-fixture branch hides this view.
                views.setViewVisibility(R.id.second_team_name, View.VISIBLE)
                if (currentFixture.name != null) {
                    // A colour value of 0 is fully transparent, which clears any background on the
                    // first label.
                    views.setInt(R.id.first_team_name, "setBackgroundColor", 0)
                    views.setViewVisibility(R.id.v, View.VISIBLE)
                    views.setViewVisibility(R.id.second_team_name, View.VISIBLE)
                    views.setViewVisibility(R.id.status, View.VISIBLE)
                    val match = MatchCard(currentFixture)
                    // show the stream indicator or the match status
                    if (CricketApp.getDataCache().hasStream(match.getFixtureId())) {
                        views.setViewVisibility(R.id.stream, View.VISIBLE)
                        views.setViewVisibility(R.id.status, View.GONE)
                    } else {
                        views.setViewVisibility(R.id.stream, View.GONE)
                        views.setViewVisibility(R.id.status, View.VISIBLE)
                    }
                    when {
                        match.isCompleted() -> {
                            views.setViewVisibility(R.id.separator, View.GONE)
                            // A completed match shows no refresh time, since its score no longer
                            // changes.
                            views.setViewVisibility(R.id.updated_time, View.INVISIBLE)
                            views.setTextViewTextSize(
                                R.id.v, TypedValue.COMPLEX_UNIT_DIP,
                                12f
                            )
                            // The same partly transparent tint, with alpha 120 of 255 (about 47%
                            // opaque), marks the dimmed text throughout this method.
                            views.setTextColor(R.id.v, Color.argb(120, 255, 225, 225))
                            views.setTextViewText(R.id.v, "v")
                            views.setTextViewText(R.id.status, "Completed")
                            statusText = "Completed"

                            if (currentFixture.homeTeam != null) {
                                views.setTextViewText(R.id.first_team_name, match.getHomeTeamName())
                                // The winner is drawn in white and the other side in the dimmed
                                // tint. With no winner flag set, such as in a draw, both sides are
                                // dimmed.
                                if (currentFixture.homeTeam!!.isMatchWinner ) {
                                    views.setTextColor(
                                        R.id.first_team_name,
                                        ContextCompat.getColor(context, R.color.white)
                                    )
                                } else {
                                    views.setTextColor(
                                        R.id.first_team_name,
                                        Color.argb(120, 255, 225, 225)
                                    )
                                }
                            }
                            if (currentFixture.awayTeam != null) {
                                views.setTextViewText(R.id.second_team_name, match.getAwayTeamName())
                                if (currentFixture.awayTeam!!.isMatchWinner) {
                                    views.setTextColor(
                                        R.id.second_team_name,
                                        ContextCompat.getColor(context, R.color.white)
                                    )
                                } else {
                                    views.setTextColor(
                                        R.id.second_team_name,
                                        Color.argb(120, 255, 225, 225)
                                    )
                                }
                            }
                        }
                         match.isLive() || match.isInProgress() -> {
                             views.setViewVisibility(R.id.updated_time, View.VISIBLE)
                              // This sets a first status text. The status block after the batting
                              // branches sets it again.
                              if(match.isLive()){
                                  views.setTextViewText(R.id.status, "Live")
                                  statusText = "Live"
                                 }else if (match.isInProgress()){
                                  views.setTextViewText(R.id.status, "In Progress")
                                  statusText = "In Progress"
                            }
                            views.setTextColor(
                                R.id.first_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )
                            views.setTextColor(
                                R.id.second_team_name,
                                ContextCompat.getColor(context, R.color.white)
                            )

                            views.setViewVisibility(R.id.separator, View.VISIBLE)
                            views.setTextViewTextSize(
                                R.id.v,
                                TypedValue.COMPLEX_UNIT_DIP,
                                24f
                            )
                            views.setTextColor(
                                R.id.v,
                                ContextCompat.getColor(context, R.color.white)
                            )

                            // While a side is batting, the labels change role: first_team_name
                            // holds the batting team, v holds its score in large white text, and
                            // second_team_name holds either the overs or an earlier innings.
                            if (match.isHomeBatting()) {
                                if (match.isMultiDay()) {

                                    // The "Stumps" status is only checked for multi-day matches in
                                    // this branch.
                                    if (match.getGameStatusId() == "Stumps") {
                                        views.setTextViewText(R.id.status, "Stumps")
                                        statusText = "Stumps"
                                    }

                                    views.setTextViewText(
                                        R.id.first_team_name,
                                        match.getHomeTeamName()
                                    )

                                    // With fewer than 10 wickets, the score reads wickets, then
                                    // runs: 3 wickets for 145 runs shows "3-145". When all out,
                                    // with 10 wickets, only the runs are shown, such as "210".
                                    if (match.getCurrentInning()?.numberOfWicketsFallen != 10) {
                                        val teamScore =
                                            match.getCurrentInning()?.numberOfWicketsFallen
                                                .toString().plus("-") + match.getCurrentInning()?.runsScored.toString()

                                        views.setTextViewText(R.id.v, teamScore)
                                    } else {
                                        views.setTextViewText(
                                            R.id.v,
                                            match.getCurrentInning()?.runsScored.toString()
                                        )
                                    }

                                    // Innings 1 and 2 are each side's first innings, so there is
                                    // no earlier score for the batting team and the second line is
                                    // hidden.
                                    if (match.getCurrentInningNumber() <= 2) {
                                        views.setViewVisibility(R.id.second_team_name, View.INVISIBLE)
                                    } else {
                                        // From the third innings on, this shows the batting team's
                                        // earlier score. If innings 0 was the home team's, that
                                        // one is used, otherwise innings 1. For example, home 250,
                                        // away 300, home now batting: the line reads "& 250".
                                        if (match.getInningsList() !=null && match.getInningsList()!![0].battingTeamId == match.getHomeTeamId()){
                                            views.setTextViewText(R.id.second_team_name, "& "+ match.getInningsList()!![0].runsScored.toString())
                                        }else{
                                            views.setTextViewText(R.id.second_team_name, "& "+ match.getInningsList()!![1].runsScored.toString())
                                        }
                                    }
                                } else {
                                    views.setTextViewText(
                                        R.id.first_team_name,
                                        match.getHomeTeamName()
                                    )
                                    // In a limited-overs match the second line shows the home
                                    // overs in parentheses instead of an earlier innings.
                                    views.setTextViewText(R.id.v, match.getHomeScores())
                                    views.setTextViewText(
                                        R.id.second_team_name,
                                        "(${match.getHomeOvers()})"
                                    )
                                }
                            } else if (match.isAwayBatting()) {
                                // Mirrors the home-batting branch for the away side, comparing the
                                // earlier innings with the away team id.
                                if (match.isMultiDay()) {

                                    if (match.getGameStatusId() == "Stumps") {
                                        views.setTextViewText(R.id.status, "Stumps")
                                        statusText = "Stumps"
                                    }

                                    views.setTextViewText(
                                        R.id.first_team_name,
                                        match.getAwayTeamName()
                                    )

                                    if (match.getCurrentInning()?.numberOfWicketsFallen != 10) {
                                        val teamScore =
                                            match.getCurrentInning()?.numberOfWicketsFallen
                                                .toString().plus("-") + match.getCurrentInning()?.runsScored.toString()

                                        views.setTextViewText(R.id.v, teamScore)
                                    } else {
                                        views.setTextViewText(
                                            R.id.v,
                                            match.getCurrentInning()?.runsScored.toString()
                                        )
                                    }

                                    if (match.getCurrentInningNumber() <= 2) {
                                        views.setViewVisibility(R.id.second_team_name, View.INVISIBLE)
                                    } else {
                                        if (match.getInningsList() !=null && match.getInningsList()!![0].battingTeamId == match.getAwayTeamId()){
                                            views.setTextViewText(R.id.second_team_name, "& "+ match.getInningsList()!![0].runsScored.toString())
                                        }else{
                                            views.setTextViewText(R.id.second_team_name, "& "+ match.getInningsList()!![1].runsScored.toString())
                                        }
                                    }
                                } else {
                                    views.setTextViewText(
                                        R.id.first_team_name,
                                        match.getAwayTeamName()
                                    )
                                    views.setTextViewText(R.id.v, match.getAwayScores())
                                    views.setTextViewText(
                                        R.id.second_team_name,
                                        "(${match.getAwayOvers()})"
                                    )
                                }
                            } else {
                                views.setViewVisibility(R.id.separator, View.GONE)
                                views.setTextViewTextSize(
                                    R.id.v, TypedValue.COMPLEX_UNIT_DIP,
                                    12f
                                )
                                views.setTextColor(
                                    R.id.v,
                                    Color.argb(120, 255, 225, 225)
                                )
                                views.setTextViewText(R.id.status, "Upcoming")

                                if (currentFixture.homeTeam != null) views.setTextViewText(
                                    R.id.first_team_name,
                                    match.getHomeTeamName()
                                )
                                views.setTextViewText(R.id.v, "v")
                                if (currentFixture.awayTeam != null) views.setTextViewText(
                                    R.id.second_team_name,
                                    match.getAwayTeamName()
                                )
                                statusText = "Upcoming"
                            }
                            // Runs after the batting branches and sets the final status text,
                            // overriding "Stumps" from above for a live match.
                            if (match.isLive()){
                                views.setTextViewText(R.id.status, "Live")
                            }else if (match.isInProgress()) {
                                // A non-empty innings list is taken to mean play has begun.
                                // Otherwise the match is shown as "Starting soon".
                                if (match.getInningsList() != null && match.getInningsList()!!.size > 0) {

                                    if (match.getGameStatusId() == "Stumps") {
                                        views.setTextViewText(R.id.status, "Stumps")
                                        statusText = "Stumps"
                                    } else {
                                        views.setTextViewText(R.id.status, "In Progress")
                                    }
                                } else {
                                    // Redraws the pre-match look over whatever the batting branch
                                    // set. The status extra sent below keeps the value chosen
                                    // earlier, not "Starting soon".
                                    views.setTextViewText(R.id.status, "Starting soon")
                                    views.setTextColor(
                                        R.id.first_team_name,
                                        ContextCompat.getColor(context, R.color.white)
                                    )
                                    views.setTextColor(
                                        R.id.second_team_name,
                                        ContextCompat.getColor(context, R.color.white)
                                    )
                                    views.setViewVisibility(R.id.updated_time, View.INVISIBLE)

                                    views.setViewVisibility(R.id.separator, View.GONE)
                                    views.setTextViewTextSize(
                                        R.id.v, TypedValue.COMPLEX_UNIT_DIP,
                                        12f
                                    )
                                    views.setTextColor(
                                        R.id.v,
                                        Color.argb(120, 255, 225, 225)
                                    )

                                    if (currentFixture.homeTeam != null) views.setTextViewText(
                                        R.id.first_team_name,
                                        match.getHomeTeamName()
                                    )
                                    views.setTextViewText(R.id.v, "v")
                                    if (currentFixture.awayTeam != null) views.setTextViewText(
                                        R.id.second_team_name,
                                        match.getAwayTeamName()
                                    )
                                }
                            }
                        }
                         else -> {
                            // Reached when the match is neither completed, live nor in progress.
                            // Only an upcoming match gets its own look here; any other state keeps
                            // just the common settings made above.
                            if (match.isUpcoming()) {
                                views.setTextColor(
                                    R.id.first_team_name,
                                    ContextCompat.getColor(context, R.color.white)
                                )
                                views.setTextColor(
                                    R.id.second_team_name,
                                    ContextCompat.getColor(context, R.color.white)
                                )
                                views.setViewVisibility(R.id.updated_time, View.INVISIBLE)
                                views.setViewVisibility(R.id.separator, View.GONE)
                                views.setTextViewTextSize(
                                    R.id.v, TypedValue.COMPLEX_UNIT_DIP,
                                    12f
                                )
                                views.setTextColor(R.id.v, Color.argb(120, 255, 225, 225))
                                views.setTextViewText(R.id.status, "Upcoming")
                                if (currentFixture.homeTeam != null) views.setTextViewText(
                                    R.id.first_team_name,
                                    match.getHomeTeamName()
                                )
                                views.setTextViewText(R.id.v, "v")
                                if (currentFixture.awayTeam != null) views.setTextViewText(
                                    R.id.second_team_name,
                                    match.getAwayTeamName()
                                )
                                statusText = "Upcoming"
                            }
                        }
                    }

                    // The check picks the tap target: MainActivity if it is already running,
                    // otherwise SplashActivity. Both receive the same action and bundle.
                    val isRunning =
                        AppUtils.isActivityRunning(au.com.belnebex.ui.MainActivity::class.java)

                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setAction("match_details_widget")
                    val bundle = Bundle()
                    // Prefixing an empty string turns a null fixture name into the text "null"
                    // rather than a null extra.
                    bundle.putString("match_name", "" + match.getFixtureName())
                    bundle.putBoolean("is_game_postponed", match.isPostponed())
                    bundle.putBoolean("has_scene_theme_url", match.isHidden())
                    bundle.putString("fixture_id", match.getFixtureId())
                    bundle.putString("comp_id", match.getCompetitionId())
                    // Passes the status chosen above, so the opened screen gets the same label the
                    // widget showed, apart from the "Starting soon" case.
                    bundle.putString("match_status", statusText)
                    intent.putExtra("BUNDLE_ID_MATCH_WIDGET_SMALL", bundle)
                    if (isRunning) {
                        intent.setClass(context, au.com.belnebex.ui.MainActivity::class.java)
                        intent.putExtra("action", "match_details_widget")
                    } else {
                        intent.setClass(context, SplashActivity::class.java)
                        intent.putExtra("action", "match_details_widget")
                    }
                    // The fixed request code, combined with FLAG_UPDATE_CURRENT, makes each call
                    // reuse one PendingIntent and replace its extras. A tap therefore opens the
                    // fixture from the latest call only.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        4040404,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    // Two areas of the layout open the match details. The refresh button is wired
                    // separately below.
                    views.setOnClickPendingIntent(R.id.upcoming_group, pendingIntent)
                    views.setOnClickPendingIntent(R.id.status_parent, pendingIntent)
                }else{
                    // With no fixture name, everything except the first label is hidden or made
                    // neutral, and that label shows the placeholder text.
                    views.setViewVisibility(R.id.separator, View.GONE)
                    views.setViewVisibility(R.id.v, View.INVISIBLE)
                    views.setViewVisibility(R.id.second_team_name, View.INVISIBLE)
                    views.setViewVisibility(R.id.status, View.INVISIBLE)
                    views.setTextViewTextSize(R.id.v, TypedValue.COMPLEX_UNIT_DIP, 12f)
                    views.setTextColor(R.id.v, Color.argb(120, 255, 225, 225))
                    views.setViewVisibility(R.id.stream, View.GONE)
                    views.setTextColor(R.id.first_team_name, ContextCompat.getColor(context, R.color.white))
                    views.setTextViewText(R.id.first_team_name, "No matches live now")
                }


                // Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to this provider. onReceive
                // handles it by showing the progress bar and calling updateWidgets.
                val intent = Intent(context, LiveScoreWidget::class.java)
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                // This is set on both paths, so the refresh button works even when no match is
                // shown.
                views.setOnClickPendingIntent(R.id.refresh_view, pendingIntent1)

                // tell AppWidgetManager to perform an update on the current widget
                appWidgetManager.updateAppWidget(
                    ComponentName(context, LiveScoreWidget::class.java),
                    views
                )
            }catch (e:Exception){
                // Only the message is logged. The widget keeps whatever was pushed before the
                // failure.
                AppUtils.logMessage("LiveScoreWidget",e.localizedMessage)
            }
        }
    }

    /**
     * Runs when the first instance is placed and records one analytics event for this small
     * live-scores widget.
     */
    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context)
        FirebaseEventTracker(context).logWidgetEvent("app_widget_install", "small", "live scores")
        Log.e("Widget Update", "Alarm Enabled")

    }

    /**
     * Runs when the last instance is removed. It cancels the scheduled alarm and saves that the
     * widget is no longer visible.
     */
    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val alarmScheduler = AlarmScheduler(context.applicationContext)
        alarmScheduler.cancelAlarm()
        AppPreferences.getInstance(context).saveWidgetVisible(false)
    }

    /**
     * Only records the ids and draws nothing. The redraw happens in onReceive, which calls this
     * through super.onReceive.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        this.appWidgetIds = appWidgetIds
        appWidgetIds.forEach {
        }
    }

    /**
     * Runs for every broadcast this provider receives, including enable, disable and refresh taps,
     * not just update requests.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // The base receiver handles the broadcast first, calling onUpdate, onEnabled or onDisabled
        // as needed, before the progress bar is shown and updateWidgets runs.
        super.onReceive(context, intent)
        if (context != null) {
            // Shows the progress bar right away. The next updateFixtureWidget call hides it again.
            showProgress(true, context)

            Log.e("Widget Update", "Click received on onReceive")
            updateWidgets(context)
        }
    }
}
