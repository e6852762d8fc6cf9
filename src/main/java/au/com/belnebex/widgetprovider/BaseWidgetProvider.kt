/*
 * Refreshes the app's home-screen widgets with cricket data and keeps a periodic alarm scheduled.
 * Widget host callbacks start the alarm on enable, and cancel then re-arm it on every update.
 * updateWidgets does the data work on an IO coroutine: it resolves a country, fetches the home
 * feed, picks one fixture for the two score widgets and passes the feed's top stories to the three
 * news widgets. Subclasses inherit updateWidgets and the dp helpers, so any provider's refresh
 * updates every widget type together.
 */
package au.com.belnebex.widgetprovider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.util.TypedValue
import app.prefs.AppPreferences
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import scheduler.AlarmScheduler
import api.CricketRepository

open class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * Each provider instance owns this scope. Work launched here runs on IO threads, and the Job
     * has no parent, so a launched refresh keeps running after the callback returns.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    companion object {
        // Converts dp to pixels using the device's display density, with no rounding, for APIs
        // that take float sizes.
        fun dpToPxFloat(context: Context, dipValue: Int): Float {
            return TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dipValue.toFloat(), context.resources.displayMetrics
                );
        }

        // Same conversion, truncated toward zero by toInt: at density 2.625, 21 dp gives 55.125,
        // which becomes 55.
        fun dpToPx(context: Context, dipValue: Int): Int {
            return TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dipValue.toFloat(), context.resources.displayMetrics
                ).toInt();
        }
    }


    /**
     * Returns the first fixture, in list order, whose home or away team id is in the
     * comma-separated followed-team preference. The outer loop runs over fixtures, so list order
     * wins over the order of followed teams: with "12,7" and fixtures [3 vs 7, 12 vs 5], the first
     * one is returned. With no followed teams or no match it falls back to fixtures[0], so the
     * list must not be empty; updateWidgets only calls it after checking size > 0. A non-numeric
     * entry makes toInt throw.
     */
    fun findFavouriteFixture(fixtures: List<Fixture>, context: Context): Fixture {
        val teamIds = AppPreferences.getInstance(context).followedTeamIds
        if (!teamIds.equals("")) {
            for (fixture in fixtures) {
                val allTeamIds: Array<String> =
                    teamIds.split(",").toTypedArray()
                for (teamId in allTeamIds) {
                    if (fixture.homeTeamId == teamId.toInt() || fixture.awayTeamId == teamId.toInt()) {
                        return fixture
                    }
                }
            }
        }
        return fixtures[0]
    }

    /**
     * Runs when the first widget of this provider is placed, and starts the alarm with the
     * application context so the scheduler gets a context that outlives this broadcast.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val alarmScheduler = AlarmScheduler(context.applicationContext)
        alarmScheduler.schedule()
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    /**
     * Every update refreshes all widgets. It then cancels before scheduling, so the alarm is
     * re-armed from a clean state each time.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidgets(context)
        val alarmScheduler = AlarmScheduler(context.applicationContext)
        alarmScheduler.cancel()
        alarmScheduler.schedule()
    }


    // True when the given date lies no more than 24 hours back
    private fun isWithinLastDay(endDate: String): Boolean {
        // Compares the milliseconds returned by AppUtils.getMillisSince against 86,400,000
        // (24*60*60*1000). Any value at or below that counts as recent, negative values included.
        var now = AppUtils.getMillisSince(endDate)
        if (now <= 24 * 60 * 60 * 1000) {
            return true
        }
        return false
    }

    /**
     * Runs the whole refresh on the IO scope and returns at once. An exception from any await in
     * the outer block, the location request included, skips everything after it, news widgets too,
     * and is only logged.
     */
    fun updateWidgets(context: Context) {
        scope.launch {
            val locationRequest = CricketRepository.instance.getLocation()
            try {
                val country = locationRequest.await()
                // The country comes from the fresh response first, then the saved preference, then
                // "AU". Only a non-empty fresh value is written back to preferences.
                if (country.COUNTRY.isNullOrEmpty()) {
                    val savedCountry = AppPreferences.getInstance(context).country
                    if (savedCountry.isNullOrEmpty()) {
                        country.COUNTRY = "AU"
                    } else {
                        country.COUNTRY = savedCountry
                    }
                } else {
                    AppPreferences.getInstance(context).country = country.COUNTRY
                }
                val cricketHomeResponse =
                    CricketRepository.instance.getHome(context).await()
                // On the home-feed path, the first fixture is saved for the widget as-is, while
                // the score widgets get the favourite chosen next, which can be a different
                // fixture.
                if (cricketHomeResponse.fixtures != null && cricketHomeResponse.fixtures.size > 0) {
                    Log.e("Widget Update", "Result received" + cricketHomeResponse.fixtures.size)
                    AppPreferences.getInstance(context)
                        .saveFixtureForWidget(cricketHomeResponse.fixtures[0])
                    val fixture = findFavouriteFixture(cricketHomeResponse.fixtures, context)
                    LiveScoreWidget.updateFixtureWidget(
                        context,
                        AppWidgetManager.getInstance(context),
                        fixture
                    )
                    LiveScoreLarge.updateWidget(context, AppWidgetManager.getInstance(context), fixture)
                } else {
                    // When the home feed has no fixtures, this fetches by team with empty
                    // arguments. It then picks, in order: a recently completed fixture, the first
                    // upcoming one, an older completed one, then an empty Fixture.
                    val fixturesRequest = CricketRepository.instance.getFixturesByTeam("", "")
                    try {
                        val fixtures = fixturesRequest.await()
                        val recentFixtures = ArrayList<Fixture>()
                        val olderFixtures = ArrayList<Fixture>()
                        val completedFixtures = fixtures.completedFixtures
                        if (completedFixtures != null) {
                            // Only the first completed fixture is taken into account
                            for (i in 0 until completedFixtures.size) {
                                // The break means at most one of recentFixtures or olderFixtures
                                // ends up with a single entry. For example, a match that ended 30
                                // hours ago lands in olderFixtures and is shown only when there
                                // are no upcoming fixtures.
                                if (completedFixtures[i].isCompleted) {
                                    if (isWithinLastDay(completedFixtures[i].endDateTime)) {
                                        recentFixtures.add(completedFixtures[i])
                                        break
                                    }
                                    olderFixtures.add(completedFixtures[i])
                                    break
                                }
                            }
                        }
                        if (recentFixtures.isNotEmpty()) {
                            LiveScoreWidget.updateFixtureWidget(
                                context,
                                AppWidgetManager.getInstance(context),
                                recentFixtures[0]
                            )
                            LiveScoreLarge.updateWidget(context, AppWidgetManager.getInstance(context), recentFixtures[0])
                        } else if (!fixtures.upcomingFixtures.isNullOrEmpty()) {
                            val upcomingFixtures = fixtures.upcomingFixtures
                            if (upcomingFixtures != null && upcomingFixtures.isNotEmpty()) {
                                LiveScoreWidget.updateFixtureWidget(
                                    context,
                                    AppWidgetManager.getInstance(context),
                                    upcomingFixtures[0]
                                )
                                LiveScoreLarge.updateWidget(context, AppWidgetManager.getInstance(context), upcomingFixtures[0])
                            }
                        } else if (olderFixtures.isNotEmpty()) {
                            LiveScoreWidget.updateFixtureWidget(
                                context,
                                AppWidgetManager.getInstance(context),
                                olderFixtures[0]
                            )
                            LiveScoreLarge.updateWidget(context, AppWidgetManager.getInstance(context), olderFixtures[0])
                        } else {
                            // Only this branch persists its choice, so the saved widget fixture is
                            // overwritten with a blank one.
                            val emptyFixture = Fixture()
                            AppPreferences.getInstance(context).saveFixtureForWidget(emptyFixture)
                            LiveScoreWidget.updateFixtureWidget(
                                context,
                                AppWidgetManager.getInstance(context),
                                emptyFixture
                            )
                            LiveScoreLarge.updateWidget(context, AppWidgetManager.getInstance(context), emptyFixture)
                        }
                    } catch (e: Exception) {
                        LiveScoreWidget.showProgress(false, context)
                        LiveScoreLarge.showLoading(false, context)
                    }
                }
                // The news widgets use the home feed's top stories on both paths. Each is
                // addressed by ComponentName, so all instances of that provider receive the
                // update.
                NewsWidgetSmall.updateNewsWidget(
                    context,
                    AppWidgetManager.getInstance(context),
                    ComponentName(
                        context,
                        NewsWidgetSmall::class.java
                    ),
                    cricketHomeResponse.topStories
                )
                NewsWidgetMedium.updateWidget(
                    context,
                    AppWidgetManager.getInstance(context),
                    ComponentName(
                        context,
                        NewsWidgetMedium::class.java
                    ),
                    cricketHomeResponse.topStories
                )
                NewsWidgetLarge.updateWidget(
                    context,
                    AppWidgetManager.getInstance(context),
                    ComponentName(
                        context,
                        NewsWidgetLarge::class.java
                    ),
                    cricketHomeResponse.topStories
                )
            } catch (e: Exception) {
                Log.e("Ex", e.toString());
            }
        }
    }


}
