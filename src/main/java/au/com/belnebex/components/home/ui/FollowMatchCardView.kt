/*
 * A RelativeLayout card that shows one followed match: team names, logos, scores, status and
 * series text, a notification bell and a live-play animation. After inflation the card stays GONE
 * until bind gets a non-null MatchController. bind then makes the card visible, wires clicks to
 * this view and runs the bind steps in a fixed order. Last, it copies the accessibility text built
 * along the way onto the foreground view. All view lookups go through the ViewFinder created in
 * bind. The action icon keeps its current drawable id in its view tag, so a click can flip the
 * bell without rebinding.
 */
package au.com.belnebex.components.home.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.data.match.controller.MatchController
import au.com.belnebex.prefs.SessionStore
import au.com.belnebex.ui.listener.MatchCardListener
import au.com.belnebex.ui.query.ViewFinder
import au.com.belnebex.ui.view.MatchShieldLogoView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.model.KeyPath
import core.analytics.android.logging.GALogger

/**
 * The card is its own click listener, so one handler serves every clickable child; onClick tells
 * them apart by view id.
 */
class FollowMatchCardView : RelativeLayout, View.OnClickListener {
    /**
     * These lateinit fields are set only in bind; reading them before the first non-null bind
     * throws, and onClick checks only mListener.
     */
    protected lateinit var mController: MatchController
    protected lateinit var mQuery: ViewFinder
    protected lateinit var mListener: MatchCardListener
    /**
     * Filled by updateDescription during bindStatusInfo and pushed to the foreground view at the
     * end of bind; if the status text is empty it keeps whatever it held before.
     */
    private var contentDescription = ""

    /**
     * Written by bind and read by bindSeriesName to decide whether text_series_name gets the
     * series name.
     */
    var showTeamName: Boolean = true

    /**
     * Every constructor calls init, so the layout is inflated whichever constructor the framework
     * or code uses.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * A null controller is logged and ignored without touching visibility: a never-bound card
     * stays GONE, and a card bound before keeps its old content on screen.
     */
    fun bind(controller: MatchController?, showTeamName: Boolean) {
        if (controller == null) {
            GALogger.log(TAG, "Match controller was null")
            return
        }
        visibility = View.VISIBLE
        mController = controller
        mListener = controller.cardListener()

        // A fresh ViewFinder over this card on each bind; the private helpers that read mQuery
        // directly depend on this having run.
        mQuery = ViewFinder(this)
        this.showTeamName = showTeamName

        mQuery.id(R.id.view_foreground).clicked(this as View.OnClickListener)
        mQuery.id(R.id.text_series_name).clicked(this as View.OnClickListener)

        // Hiding happens only when the flag is false; nothing in bind makes action_enter visible
        // again, and text_series_name is re-shown only by bindSeriesName.
        if (!showTeamName) {
            mQuery.id(R.id.text_series_name).gone(true)
            mQuery.id(R.id.action_enter).gone(true)
        }

        mQuery.id(R.id.action_enter).clicked(this as View.OnClickListener)

        bindSeries(controller, mQuery)

        bindStatusInfo(controller, mQuery)

        bindActionIcon(controller, mQuery)

        bindSeriesName(controller, mQuery)

        bindSeriesInfo(controller, mQuery)

        bindMatchStatus(controller, mQuery)

        // Only the foreground view gets the combined description; the card blocks descendant
        // focus, so this view carries the spoken summary.
        val v = mQuery.id(R.id.view_foreground).getView(View::class.java)
        v.contentDescription = contentDescription
    }

    /**
     * Every click, including the bell and the live icon, is reported to the controller's listener
     * first; a click on action_icon also flips the bell drawable locally.
     */
    override fun onClick(v: View) {
        if (::mListener.isInitialized) {
            mListener.onMatchClicked(v, mController)
        }
        when (v.id) {
            R.id.action_icon -> if (mController != null) setupActionIconWithoutNotifyingAdapter(mController)
        }

    }

    /**
     * Branches are checked in order, so a match reported as both completed and upcoming shows as
     * completed. Live or in-progress matches that the live tracker allows show a looping Lottie
     * play button in place of the status text. The else branch at the end also labels any unknown
     * state as completed.
     */
    private fun bindMatchStatus(controller: MatchController, query: ViewFinder) {
        if (controller.isCompleted()) {
            query.id(R.id.match_status_text).gone(false)
            query.id(R.id.match_status_image).gone(true)
            query.id(R.id.match_status_text).textRes(R.string.fixtures_option_completed)
            query.id(R.id.match_status_text).image(R.drawable.ic_match_complete)
        } else if (controller.isUpcoming()) {
            query.id(R.id.match_status_text).gone(false)
            query.id(R.id.match_status_image).gone(true)
            query.id(R.id.match_status_text).textRes(R.string.fixtures_option_upcoming)
        } else if (controller.isInProgress() || controller.isLive()) {
            // The play button is tagged with the mc_action_live drawable id and made clickable.
            // This branch does not change match_status_text or match_status_image visibility.
            if (CricketApp.liveMatchTracker().canViewLive(controller.liveMatchKey())) {
                val view = query.id(R.id.action_icon_status).getView(LottieAnimationView::class.java)
                val descriotion = resources.getString(R.string.access_view_live)
                query.id(R.id.action_icon_status).gone(false)
                view.a()
                view.setAnimation("json/anim/play_live.json")
                applyColorFilter(view)
                // Animation.INFINITE is -1, which Lottie treats as repeat forever.
                view.repeatCount = Animation.INFINITE
                view.playAnimation()
                query.id(R.id.action_icon_status).getView().setTag(R.drawable.mc_action_live)
                view.contentDescription = descriotion
                query.id(R.id.action_icon_status).clicked(this as View.OnClickListener)
            } else {
                query.id(R.id.match_status_text).gone(false)
                query.id(R.id.match_status_image).gone(true)
                query.id(R.id.match_status_text).textRes(R.string.fixtures_option_live)
            }
        } else {
            query.id(R.id.match_status_text).gone(false)
            query.id(R.id.match_status_image).gone(true)
            query.id(R.id.match_status_text).textRes(R.string.fixtures_option_completed)
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this card. The
     * card starts GONE until bind succeeds. FOCUS_BLOCK_DESCENDANTS stops children from taking
     * focus, so the card is focused as one unit.
     */
    protected fun init() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.follow_match_card, this, true)
        setBackgroundResource(R.color.white)
        visibility = View.GONE
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * Works out the two flags once and passes the same values to both team binders, so home and
     * away are laid out under the same scoring mode.
     */
    private fun bindSeries(controller: MatchController, query: ViewFinder) {
        val isResultNoResult = controller.hasInningsBreakdown()
        val isBattingBowlingAvailable = controller.isBattingBowlingAvailable()
        query.id(R.id.series_logo).getView(MatchShieldLogoView::class.java).setLogo(controller.seriesLogo())
        bindHomeTeam(controller, query, isResultNoResult, isBattingBowlingAvailable)
        bindAwayTeam(controller, query, isResultNoResult, isBattingBowlingAvailable)
    }

    /**
     * The batting indicator is hidden first and shown again only while this side bats in a live or
     * in-progress match, so a recycled card never keeps a stale indicator.
     */
    private fun bindHomeTeam(controller: MatchController, query: ViewFinder, isResultNoResult: Boolean, isBattingBowlingAvailable: Boolean) {
        query.id(R.id.home_team_name).text(controller.homeTeamName())
        query.id(R.id.home_team_logo).getView(MatchShieldLogoView::class.java).setLogo(controller.homeTeamLogo())

        query.id(R.id.home_batting_indicator).gone(true)

        // The loser is dimmed when either side has won. Example: the away side wins, so the flag
        // is true and home is not the winner, and the home logo and score drop to 0.5 alpha. With
        // no winner, both sides stay at 1.0.
        val isAbandonedOrSuperOver = controller.isAwayWinner() or controller.isHomeWinner()
        if (!controller.isHomeWinner() && isAbandonedOrSuperOver) {
            query.id(R.id.home_team_logo).getView().alpha = 0.5f
            query.id(R.id.home_team_score).getView().alpha = 0.5f
        } else {
            query.id(R.id.home_team_logo).getView().alpha = 1.0f
            query.id(R.id.home_team_score).getView().alpha = 1.0f
        }


        val isLiveOrCompleted = controller.isInProgress() || controller.isLive()

        val isNotStarted = controller.isUpcoming()
        // Upcoming matches hide the whole score block, and the branch below is skipped.
        query.id(R.id.home_team_score).gone(isNotStarted)

        if (!isNotStarted) {
            if (controller.isHomeBatting() && isLiveOrCompleted) {
                val tmpView = query.id(R.id.home_batting_indicator).getView(ImageView::class.java)
                tmpView.clearColorFilter()
                tmpView.setColorFilter(CricketApp.theme().accentColor(), PorterDuff.Mode.MULTIPLY)
                query.id(R.id.home_batting_indicator).gone(false)

            }

            val scoreString = controller.homeScore()
            val inningsCountString = controller.homeInningsInfo()

            // Innings-breakdown mode: index 0 and 1 are the side's two innings. When index 1 has
            // text, the top line is shown, and index 1 goes on the current line.
            if (isResultNoResult) {
                val battingBowlingStrings = controller.homeInningsScores()

                query.id(R.id.home_score_info_top).getView().visibility = View.INVISIBLE
                query.id(R.id.home_score_info_bottom).gone(true)
                val scoreText = if (TextUtils.isEmpty(battingBowlingStrings[1])) battingBowlingStrings[0] else battingBowlingStrings[0]
                if (!TextUtils.isEmpty(battingBowlingStrings[1])) {
                    query.id(R.id.home_score_info_top).gone(false)
                    // invisible rather than gone keeps the top line's space when the first innings
                    // is blank, so the current score does not shift.
                    query.id(R.id.home_score_info_top).invisible(battingBowlingStrings[0].trim { it <= ' ' } == "")
                    query.id(R.id.home_score_info_current).text(battingBowlingStrings[1]!!)
                } else {
                    query.id(R.id.home_score_info_current).text(scoreText)
                }

            } else {
                query.id(R.id.home_score_info_bottom).gone(false)
                query.id(R.id.home_score_info_top).gone(true)
                query.id(R.id.home_score_info_current).text(scoreString)

                // Trimmed innings info is wrapped in brackets, e.g. " 20 ov " becomes "(20 ov)";
                // blank info gives an empty bottom line.
                var inningsCountNonBreak = if (TextUtils.isEmpty(inningsCountString.trim { it <= ' ' })) "" else "(" + inningsCountString.trim { it <= ' ' } + ")"
                query.id(R.id.home_score_info_bottom).text(inningsCountNonBreak)

                var inningsCountBatBowl: Array<String>? = null
                var scoreArray: Array<String>? = null
                // The two-line layout is used only when both the score and the innings info
                // contain "&"; otherwise the early return keeps the single score and bracketed
                // info set above.
                if (inningsCountString.contains("&")) {
                    inningsCountBatBowl = splitOnSeparator(inningsCountString, "&")
                }

                if (scoreString.contains("&")) {
                    scoreArray = splitOnSeparator(scoreString, "&")
                }

                if (inningsCountBatBowl == null || scoreArray == null) {
                    return
                }

                // Example: score "120 & 85/2" and info "45 & 20.3 ov" give current "120" and
                // bottom "85/2 (20.3 ov)".
                query.id(R.id.home_score_info_current).text(scoreArray[0])
                var scoreTemp = scoreArray[1]
                if (!TextUtils.isEmpty(inningsCountBatBowl[1])) {
                    scoreTemp += " (" + inningsCountBatBowl[1] + ")"
                }

                query.id(R.id.home_score_info_bottom).text(scoreTemp.trim { it <= ' ' })
            }
        }
    }

    /**
     * Mirrors bindHomeTeam for the away side, using the away ids and controller values.
     */
    private fun bindAwayTeam(controller: MatchController, query: ViewFinder, isResultNoResult: Boolean, isBattingBowlingAvailable: Boolean) {
        query.id(R.id.away_team_name).text(controller.awayTeamName())
        query.id(R.id.away_team_logo).getView(MatchShieldLogoView::class.java).setLogo(controller.awayTeamLogo())

        query.id(R.id.away_batting_indicator).gone(true)

        val isAbandonedOrSuperOver = controller.isAwayWinner() or controller.isHomeWinner()
        if (!controller.isAwayWinner() && isAbandonedOrSuperOver) {
            query.id(R.id.away_team_logo).getView().alpha = 0.5f
            query.id(R.id.away_team_score).getView().alpha = 0.5f
        } else {
            query.id(R.id.away_team_logo).getView().alpha = 1.0f
            query.id(R.id.away_team_score).getView().alpha = 1.0f
        }

        val isLiveOrCompleted = controller.isInProgress() || controller.isLive()

        val aNotStarted = controller.isUpcoming()
        query.id(R.id.away_team_score).gone(aNotStarted)

        if (!aNotStarted) {
            if (controller.isAwayBatting() && isLiveOrCompleted) {
                val tmpView = query.id(R.id.away_batting_indicator).getView(ImageView::class.java)
                tmpView.clearColorFilter()
                tmpView.setColorFilter(CricketApp.theme().accentColor(), PorterDuff.Mode.MULTIPLY)
                query.id(R.id.away_batting_indicator).gone(false)

            }

            val scoreString = controller.awayScore()
            var inningsCountString = controller.awayInningsInfo()

            if (isResultNoResult) {
                val awayBattingBowlingStrings = controller.awayInningsScores()
                query.id(R.id.away_score_info_top).getView().visibility = View.INVISIBLE
                query.id(R.id.away_score_info_bottom).gone(true)
                // When the second innings has text it is shown on the current line, otherwise the
                // first innings is shown.
                val scoreText = if (TextUtils.isEmpty(awayBattingBowlingStrings[1])) awayBattingBowlingStrings[0] else awayBattingBowlingStrings[1]
                if (!TextUtils.isEmpty(awayBattingBowlingStrings[1])) {
                    query.id(R.id.away_score_info_top).gone(false)
                    query.id(R.id.away_score_info_top).invisible(awayBattingBowlingStrings[0].trim { it <= ' ' } == "")
                    query.id(R.id.away_score_info_current).text(scoreText)
                } else {
                    query.id(R.id.away_score_info_current).text(scoreText)
                }

            } else {
                query.id(R.id.away_score_info_bottom).gone(false)
                query.id(R.id.away_score_info_top).gone(true)
                query.id(R.id.away_score_info_current).text(scoreString)

                var inningsCountNonBreak = if (TextUtils.isEmpty(inningsCountString.trim { it <= ' ' })) "" else "(" + inningsCountString.trim { it <= ' ' } + ")"
                query.id(R.id.away_score_info_bottom).text(inningsCountNonBreak)

                var inningsCountBatBowl: Array<String>? = null
                var awayScoreArray: Array<String>? = null
                if (inningsCountString.contains("&")) {
                    inningsCountBatBowl = splitOnSeparator(inningsCountString, "&")
                }

                if (scoreString.contains("&")) {
                    awayScoreArray = splitOnSeparator(scoreString, "&")
                }

                // The return leaves bindAwayTeam only; nothing after it would have run anyway.
                if (inningsCountBatBowl == null || awayScoreArray == null) {
                    return
                }

                query.id(R.id.away_score_info_current).text(awayScoreArray[0])
                var scoreTemp = awayScoreArray[1]
                if (!TextUtils.isEmpty(inningsCountBatBowl[1])) {
                    scoreTemp += " (" + inningsCountBatBowl[1] + ")"
                }

                query.id(R.id.away_score_info_bottom).text(scoreTemp.trim { it <= ' ' })

            }
        }
    }

    /**
     * The bell is shown for upcoming, not-completed matches, or for live or in-progress matches
     * when notifications are enabled; since && binds tighter than ||, the notifications setting
     * gates only the live case. The chosen drawable id is stored as the view tag for
     * setupActionIconWithoutNotifyingAdapter to flip later.
     */
    private fun bindActionIcon(controller: MatchController, query: ViewFinder) {
        val view = query.id(R.id.action_icon).getView(LottieAnimationView::class.java)
        query.id(R.id.action_icon).gone(true)

        if (controller.isUpcoming() && !controller.isCompleted() || (controller.isInProgress() || controller.isLive()) && CricketApp.notificationsEnabled()) {
            query.id(R.id.action_icon).gone(false)
            val icon: Int = if (controller.isNotificationOn()) R.drawable.mc_notification_on else R.drawable.mc_notification
            view.clearColorFilter()
            view.setColorFilter(CricketApp.theme().accentColor(), PorterDuff.Mode.MULTIPLY)
            view.setImageResource(icon)
            query.id(R.id.action_icon).clicked(this as View.OnClickListener)
            query.id(R.id.action_icon).getView().setTag(icon)
            view.contentDescription = resources.getString(R.string.access_notifications)
            resetNotificationFlag(controller)
        } else {
            query.id(R.id.action_icon).gone(true)
        }
        view.invalidate()
    }

    /**
     * Uses the controller's overview if it has one, else the competition name. For multi-day
     * matches with a positive day number it appends ", " and the formatted match-day string; for
     * any other match the day is never read.
     */
    private fun bindSeriesInfo(controller: MatchController, query: ViewFinder) {
        val seriesInfo = StringBuilder()
        val controllerOverview = controller.overview()
        if (!TextUtils.isEmpty(controllerOverview)) {
            seriesInfo.append(controllerOverview)
        } else {
            seriesInfo.append(controller.competitionName())
        }

        var matchDayStr: String
        val isMultiDay = controller.isMultiDay()
        val matchDayValue = if (isMultiDay) controller.matchDay() else 0
        val showMatchDayView = matchDayValue > 0 && isMultiDay

        if (showMatchDayView) {
            // The comma is added only when non-blank text comes before it, so a card without an
            // overview or competition name starts with the day text.
            if (seriesInfo.trim().length > 0) {
                seriesInfo.append(", ")
            }

            matchDayStr = resources.getString(R.string.fixtures_match_day, matchDayValue)
            seriesInfo.append(matchDayStr)
        }
        query.id(R.id.text_series_info).text(seriesInfo.toString())
        query.id(R.id.text_match_info).text(controller.matchInfo())
    }

    /**
     * A non-empty series name makes text_series_info visible; an empty one hides it, even though
     * bindSeriesInfo still sets its text afterwards. The name also goes into text_series_name, but
     * only while showTeamName is true.
     */
    private fun bindSeriesName(controller: MatchController, query: ViewFinder) {
        val series_name = if (!TextUtils.isEmpty(controller.seriesName())) controller.seriesName() else null
        if (!TextUtils.isEmpty(series_name)) {
            query.id(R.id.text_series_info).gone(false)
            query.id(R.id.text_series_info).text(series_name)

            if (showTeamName) {
                query.id(R.id.text_series_name).gone(false)
                query.id(R.id.text_series_name).text(series_name)
            }
        } else {
            query.id(R.id.text_series_info).gone(true)
        }
    }

    /**
     * Upcoming matches show startInfo, or, if that is empty, the controller's formatted start date
     * and time. Started matches show statusText. An empty result updates neither the text view nor
     * the description.
     */
    private fun bindStatusInfo(controller: MatchController, query: ViewFinder) {
        val statusInfo = StringBuilder("")

        val isNotStarted = controller.isUpcoming()
        if (isNotStarted) {
            if (!TextUtils.isEmpty(controller.startInfo())) {
                statusInfo.append(controller.startInfo())
            } else {
                statusInfo.append(controller.formatStart(controller.startDate(), controller.startTime()))
            }
        } else {
            statusInfo.append(controller.statusText())
        }

        if (!TextUtils.isEmpty(statusInfo)) {
            query.id(R.id.text_status_info).text(statusInfo)
            val d = statusInfo.toString()
            updateDescription(d, controller)
        }
    }


    /**
     * Applies the same visibility rule as bindActionIcon but flips between the two bell drawables.
     * Only the drawable and the tag change here; the controller's notification state is not
     * touched.
     */
    private fun setupActionIconWithoutNotifyingAdapter(controller: MatchController) {

        val view = mQuery.id(R.id.action_icon)?.getView(LottieAnimationView::class.java)

        mQuery.id(R.id.action_icon)?.gone(true)

        if (controller.isUpcoming() && !controller.isCompleted() || (controller.isInProgress() || controller.isLive()) && CricketApp.notificationsEnabled()) {
            mQuery.id(R.id.action_icon)?.gone(false)

            var icon: Int = 0
            // Relies on the Int tag that bindActionIcon stored; a tag that matches neither bell
            // drawable leaves icon at 0.
            val tag: Int = mQuery.id(R.id.action_icon).getView().tag as Int
            when (tag) {
                R.drawable.mc_notification -> icon = R.drawable.mc_notification_on
                R.drawable.mc_notification_on -> icon = R.drawable.mc_notification
            }
            view?.clearColorFilter()
            view?.setColorFilter(CricketApp.theme().accentColor(), PorterDuff.Mode.MULTIPLY)
            view?.setImageResource(icon)
            mQuery.id(R.id.action_icon).clicked(this as View.OnClickListener)
            mQuery.id(R.id.action_icon).getView().tag = icon
            view?.contentDescription = resources.getString(R.string.access_notifications)
            resetNotificationFlag(controller)
        } else {
            mQuery.id(R.id.action_icon)?.gone(true)
        }
        view?.invalidate()
    }

    /**
     * Picks the format arguments by match state. Upcoming matches use the team labels, match label
     * and status. Started matches without a breakdown use each side's score and innings info.
     * Breakdown mode passes each innings score with a "1" or "2" marker, only for innings that
     * have text. The result is stored in the contentDescription field, which bind applies later.
     */
    private fun updateDescription(d: String, controller: MatchController) {
        var description: String
        val isNotStarted = controller.isUpcoming()
        val isResultNoResult = controller.hasInningsBreakdown()
        if (!isNotStarted) {
            val result = d
            val scores = controller.homeScore()
            val inningsCountString = controller.homeInningsInfo()
            val awayTeamScores = controller.awayScore()
            val awayInningsCount = controller.awayInningsInfo()
            if (!isResultNoResult) {
                description = String.format("",
                        controller.homeTeamLabel()
                        , if (!TextUtils.isEmpty(inningsCountString)) inningsCountString else ""
                        , if (!TextUtils.isEmpty(scores)) scores else ""
                        , controller.awayTeamLabel()
                        , if (!TextUtils.isEmpty(awayTeamScores)) awayTeamScores else ""
                        , if (!TextUtils.isEmpty(awayInningsCount)) awayInningsCount else ""
                        , controller.matchLabel()
                        , result)
            } else {
                val battingBowlingScore = controller.homeInningsScores()
                val awayBattingBowlingScore = controller.awayInningsScores()
                description = String.format("",
                        controller.homeTeamLabel()
                        , if (!TextUtils.isEmpty(battingBowlingScore[0])) "1" else ""
                        , if (!TextUtils.isEmpty(battingBowlingScore[0])) "" else ""
                        , if (!TextUtils.isEmpty(battingBowlingScore[0])) battingBowlingScore[0] else ""

                        , if (!TextUtils.isEmpty(battingBowlingScore[1])) "2" else ""
                        , if (!TextUtils.isEmpty(battingBowlingScore[1])) "" else ""
                        , if (!TextUtils.isEmpty(battingBowlingScore[1])) battingBowlingScore[1] else ""

                        , controller.awayTeamLabel()
                        , if (TextUtils.isEmpty(awayBattingBowlingScore[0])) "" else "1"
                        , if (TextUtils.isEmpty(awayBattingBowlingScore[0])) "" else ""
                        , if (!TextUtils.isEmpty(awayBattingBowlingScore[0])) awayBattingBowlingScore[0] else ""
                        , if (TextUtils.isEmpty(awayBattingBowlingScore[1])) "" else "2"
                        , if (TextUtils.isEmpty(awayBattingBowlingScore[1])) "" else ""
                        , if (!TextUtils.isEmpty(awayBattingBowlingScore[1])) awayBattingBowlingScore[1] else ""

                        , controller.matchLabel()
                        , result)
            }
        } else {
            description = String.format("", controller.homeTeamLabel()
                    , controller.awayTeamLabel()
                    , controller.matchLabel()
                    , d)
        }
        contentDescription = description
    }

    /**
     * Acts only when the app's pending notification match is this match. It clears the pending id
     * to 0 so later binds skip this, and plays the bell animation if notifications are on for the
     * match. It also posts enablePreference on this view to run 2000 ms later.
     */
    private fun resetNotificationFlag(controller: MatchController) {
        if (CricketApp.getInstance().hasPendingNotificationMatch(controller.matchId().toInt())) {
            CricketApp.getInstance().setPendingNotificationMatch(0)

            if (controller.isNotificationOn()) {
                mQuery.id(R.id.action_icon).getView(LottieAnimationView::class.java).playAnimation()
            }
            postDelayed({ enablePreference() }, 2000)
        }
    }

    /**
     * Always returns exactly two entries: the first two non-blank trimmed pieces, with "" for any
     * missing ones. Examples: "120 & & 85/2 & 10" gives ["120", "85/2"], and "120 &" gives ["120",
     * ""].
     */
    private fun splitOnSeparator(toBeSplit: String, separator: String): Array<String> {
        val inningsCountBatBowl = toBeSplit.split(separator).toTypedArray()
        var multiStringArray = arrayOf("", "")
        var i = 0
        for (bowlBatString in inningsCountBatBowl) {
            if (i == 2) {
                break
            }
            val result = bowlBatString.trim { it <= ' ' }
            if (result.isNotEmpty()) {
                multiStringArray[i] = result
                i++
            }
        }
        return multiStringArray
    }

    // Builds the tint filter and a match-all key path; neither is applied to the view.
    @SuppressLint("RestrictedApi")
    private fun applyColorFilter(view: LottieAnimationView) {
        val colorFilter = PorterDuffColorFilter(CricketApp.theme().accentColor(), PorterDuff.Mode.MULTIPLY)
        KeyPath("**")
    }

    companion object {

        private val TAG = HomeMatchCardViewAzure::class.java.simpleName

        /**
         * Writes to the session store only when the preference is currently disabled; an
         * already-enabled preference is left alone.
         */
        private fun enablePreference() {
            var c: SessionStore = SessionStore.getInstance(CricketApp.getInstance())
            if (!c.isPreferenceEnabled()) {
                c.setPreferenceEnabled(true)
            }
        }
    }
}
