/*
 * Renders one home-screen match card from a MatchCard: bind() fills team names, logos and scores,
 * the status line, the series text, the status badge and the notification and ticket controls,
 * then puts one accessibility description on the foreground view. The bind helpers share one
 * ViewFinder over the inflated layout, and bind also stores the card and its click listener in
 * fields. Clicks and preference changes read those fields, so they rely on bind having run first.
 * bindStatusInfo must run before the description is applied, because it is what fills
 * contentDescription. The view listens to app SharedPreferences so a preference change rebinds the
 * notification icon; that listener is removed on detach and added again on attach.
 */
package au.com.belnebex.components.home.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.fixture.MatchCard
import app.prefs.AppPreferences
import au.com.belnebex.ui.helper.ViewFinder
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.ui.view.MatchShieldLogoView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.model.KeyPath
import app.log.Logger
import app.listeners.MatchClickListener

/**
 * Serves as its own click listener and preference listener, so every clickable area and every
 * preference change reaches this one instance and its stored card.
 */
class HomeMatchCardView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set only inside bind when the controller is non-null. onClick and onSharedPreferenceChanged
     * read it, so they depend on an earlier successful bind.
     */
    protected lateinit var mController: MatchCard
    protected lateinit var mListener: MatchClickListener
    /**
     * The ViewFinder from the latest bind; scheduleStatusReset reads it instead of taking a
     * parameter.
     */
    protected lateinit var mQuery: ViewFinder

    /**
     * When true, an upcoming match with no toss result shows formatMatchDateSafe instead of
     * formatMatchDate.
     */
    private var useAltStatus = false
    /**
     * Read at the end of bindNotificationIcon, after the ticket container has already been set up
     * for the match state.
     */
    protected var showBuyTickets = false

    /**
     * Filled by buildDescription only when the status text is non-empty; otherwise it keeps the
     * value from the previous bind, which starts as an empty string.
     */
    private var contentDescription = ""
    /**
     * Public and also overwritten by each bind; bindSeriesName reads it to decide whether to fill
     * text_series_name.
     */
    var showTeamName = true

    /**
     * The exact preferences instance registered in bind, kept so attach and detach can add and
     * remove the same listener. It is null until the first bind, so attach and detach do nothing
     * before then.
     */
    private var registeredPrefs: SharedPreferences? = null

    /**
     * Inflates the layout during construction, so the child views exist before any bind call.
     */
    init {
        initView()
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout. The card starts GONE and takes no space until a bind with a non-null
     * controller sets it VISIBLE.
     */
    protected fun initView() {
        LayoutInflater.from(context).inflate(R.layout.home_match_card, this, true)

        setBackgroundResource(R.color.white)
        visibility = View.GONE

        // Stops children from taking focus, so accessibility and keyboard focus treat the card as
        // one unit that uses the single description set in bind.
        this.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * A null controller only logs a warning: no field changes, and the view keeps its current
     * visibility, which is GONE if it was never bound.
     */
    fun bind(
        controller: MatchCard?,
        showTeamName: Boolean,
        mContext: FragmentActivity,
        showBuyTickets: Boolean,
        useAltStatus: Boolean
    ) {
        controller?.let { matchCard ->
            this.useAltStatus = useAltStatus
            visibility = View.VISIBLE
            this.showBuyTickets = showBuyTickets
            mController = matchCard
            mListener = matchCard.getClickListener()
            // Creates a new ViewFinder over this view on each bind and stores it for callbacks
            // that run later.
            val query = ViewFinder(this)
            mQuery = query
            this.showTeamName = showTeamName

            // All three areas call onClick, which passes the clicked view to the card's listener,
            // so the listener can tell the areas apart by view.
            query.find(R.id.series_header).setOnClickListener(this)
            query.find(R.id.content_container).setOnClickListener(this)
            query.find(R.id.buy_tickets_container).setOnClickListener(this)

            if (!showTeamName) {
                query.find(R.id.text_series_name).setVisible(true)
                query.find(R.id.action_enter).setVisible(true)
            }

            // The binders run in this order on purpose. bindSeriesInfo runs after bindSeriesName
            // and replaces the text_series_info text that bindSeriesName set. bindStatusInfo must
            // come before the description line below.
            bindTeams(matchCard, query)

            bindStatusInfo(matchCard, query)

            bindNotificationIcon(matchCard, query)

            bindSeriesName(matchCard, query)

            bindSeriesInfo(matchCard, query)

            bindMatchStatus(matchCard, query)

            // Applies the text that buildDescription stored during bindStatusInfo.
            query.find(R.id.view_foreground).viewAs(View::class.java)
                .setContentDescription(contentDescription)
            // Runs on every bind and remembers the preferences instance for the attach and detach
            // callbacks.
            registerPrefsListener(matchCard, query, mContext)
        } ?: run {
            Logger.w(logTag, "Match controller was null")
        }
    }

    /**
     * Sets the competition shield logo, then binds each side with the same format flags, worked
     * out once here.
     */
    private fun bindTeams(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val isTestMatch = matchCard.isTest()
        val isT20Match = matchCard.isTwenty20()

        //set series
        val series = query.find(R.id.series_logo).viewAs(MatchShieldLogoView::class.java)
        series.setLogo(matchCard.getCompetitionImageUrl())

        bindHomeTeam(matchCard, query, isTestMatch, isT20Match)
        bindAwayTeam(matchCard, query, isTestMatch, isT20Match)
    }

    /**
     * Limited-overs matches show a current score plus overs in brackets. Test matches show the
     * latest innings as the current score, with any earlier innings text put in the top field.
     */
    private fun bindHomeTeam(
        matchCard: MatchCard,
        query: ViewFinder,
        isTestMatch: Boolean,
        isT20Match: Boolean
    ) {
        query.find(R.id.home_team_name).setText(matchCard.getHomeTeamName())
        query.find(R.id.home_team_logo).viewAs(MatchShieldLogoView::class.java)
            .setLogo(matchCard.getHomeLogoUrl())
        query.find(R.id.home_batting_indicator).setVisible(true)

        //dim the non-winner once a winner is known
        val hasWinner =
            matchCard.isWinnerAway() or matchCard.isHomeWinner()
        // The non-short-circuit "or" calls both winner checks. Example: if the away side won,
        // isHomeWinner is false and hasWinner is true, so the home logo and score fade to 0.5
        // alpha. With no winner, both stay at 1.0.
        if (!matchCard.isHomeWinner() && hasWinner) {
            query.find(R.id.home_team_logo).getView().setAlpha(0.5f)
            query.find(R.id.home_team_score).getView().setAlpha(0.5f)
        } else {
            query.find(R.id.home_team_logo).getView().setAlpha(1.0f)
            query.find(R.id.home_team_score).getView().setAlpha(1.0f)

        }

        // A card that is either live or in progress counts as in progress here.
        val isInProgress = matchCard.isLive() || matchCard.isInProgress()

        val isUpcoming = matchCard.isUpcoming()

        query.find(R.id.home_team_score).setVisible(isUpcoming)
        if (!isUpcoming) {
            // Tints the batting indicator with the SDK primary colour using MULTIPLY. The old
            // filter is cleared first.
            if (matchCard.isHomeBatting() && isInProgress) {
                val homeBattingIcon =
                    query.find(R.id.home_batting_indicator).viewAs(ImageView::class.java)
                homeBattingIcon.clearColorFilter()
                homeBattingIcon.setColorFilter(
                    CricketApp.getSdkHelper().getPrimaryColor(),
                    PorterDuff.Mode.MULTIPLY
                )
                query.find(R.id.home_batting_indicator).setVisible(false)
            }

            val homeScore = matchCard.getHomeScores()
            val homeOvers = matchCard.getHomeOvers()

            // Overs are trimmed and wrapped in brackets, so " 18.2 " becomes "(18.2)". Blank overs
            // give an empty string.
            if (!isTestMatch) {
                query.find(R.id.home_score_info_bottom).setVisible(false)
                query.find(R.id.home_score_info_top).setVisible(true)

                query.find(R.id.home_score_info_current).setText(homeScore)

                val homeInfo =
                    if (!TextUtils.isEmpty(homeOvers.trim { it <= ' ' })) "(${homeOvers.trim { it <= ' ' }})" else ""


                query.find(R.id.home_score_info_bottom).setText(homeInfo)

                // Splitting happens only when a value contains "&", which marks two innings. Both
                // arrays must be non-null for the two-innings layout to replace the single values
                // set above.
                var splitArrayOvers: Array<String>? = null
                if (homeOvers.contains("&")) {
                    splitArrayOvers = this.splitAndTrim(homeOvers, "&")
                }

                var splitArrayScores: Array<String>? = null
                if (homeScore.contains("&")) {
                    splitArrayScores = this.splitAndTrim(homeScore, "&")
                }

                if (splitArrayOvers != null && splitArrayScores != null) {
                    // Example: score "120 & 85/3" with overs "40 & 18.2" gives current "120" and
                    // bottom "85/3 (18.2)". If the second overs part is empty, the bottom shows
                    // just "85/3".
                    query.find(R.id.home_score_info_current).setText(splitArrayScores[0])

                    var overs = splitArrayScores[1]

                    if (!TextUtils.isEmpty(splitArrayOvers[1])) {
                        overs = "$overs (${splitArrayOvers[1]})"
                    }
                    query.find(R.id.home_score_info_bottom).setText(overs.trim { it <= ' ' })
                }
            } else {
                // Test branch: indexes 0 and 1 of the score parts, so the card must always supply
                // at least two entries.
                val homeScores = matchCard.getHomeScoreParts()
                //home innings
                query.find(R.id.home_score_info_top).getView().visibility =
                    View.INVISIBLE
                query.find(R.id.home_score_info_bottom).setVisible(true)

                // A non-empty second part means two innings. Parts ["245", "130/4"] put "245 &" in
                // the top field and "130/4" as the current score. With ["245", ""], the current
                // score is "245".
                val homeFirstInnings = !TextUtils.isEmpty(homeScores[1])

                val homeCurrentScore: String

                if (homeFirstInnings) {
                    query.find(R.id.home_score_info_top).setVisible(false)
                    query.find(R.id.home_score_info_top)
                        .setText("${homeScores[0].trim { it <= ' ' }} &")
                    homeCurrentScore = homeScores[1]

                } else {
                    homeCurrentScore = homeScores[0]
                }

                query.find(R.id.home_score_info_current).setText(homeCurrentScore)
            }
        }
    }

    /**
     * Mirrors bindHomeTeam using the away getters. The locals named home in this method hold the
     * away team's values.
     */
    private fun bindAwayTeam(
        matchCard: MatchCard,
        query: ViewFinder,
        isTestMatch: Boolean,
        isT20Match: Boolean
    ) {
        query.find(R.id.away_team_name).setText(matchCard.getAwayTeamName())
        query.find(R.id.away_team_logo).viewAs(MatchShieldLogoView::class.java)
            .setLogo(matchCard.getAwayLogoUrl())
        query.find(R.id.away_batting_indicator).setVisible(true)

        //dim the non-winner once a winner is known
        val hasWinner = matchCard.isWinnerAway() or matchCard.isHomeWinner()
        // Same rule as the home side, keyed on isWinnerAway: if the home side won, the away logo
        // and score fade to 0.5 alpha.
        if (!matchCard.isWinnerAway() && hasWinner) {
            query.find(R.id.away_team_logo).getView().setAlpha(0.5f)
            query.find(R.id.away_team_score).getView().setAlpha(0.5f)
        } else {
            query.find(R.id.away_team_logo).getView().setAlpha(1.0f)
            query.find(R.id.away_team_score).getView().setAlpha(1.0f)

        }

        val isInProgress = matchCard.isLive() || matchCard.isInProgress()

        val isUpcoming = matchCard.isUpcoming()

        query.find(R.id.away_team_score).setVisible(isUpcoming)
        if (!isUpcoming) {
            if (matchCard.isAwayBatting() && isInProgress) {
                val awayBattingIcon =
                    query.find(R.id.away_batting_indicator).viewAs(ImageView::class.java)
                awayBattingIcon.clearColorFilter()
                awayBattingIcon.setColorFilter(
                    CricketApp.getSdkHelper().getPrimaryColor(),
                    PorterDuff.Mode.MULTIPLY
                )

                query.find(R.id.away_batting_indicator).setVisible(false)
            }

            val homeScore = matchCard.getAwayScores()
            val homeOvers = matchCard.getAwayOvers()

            if (!isTestMatch) {
                query.find(R.id.away_score_info_bottom).setVisible(false)
                query.find(R.id.away_score_info_top).setVisible(true)

                query.find(R.id.away_score_info_current).setText(homeScore)

                val homeInfo =
                    if (!TextUtils.isEmpty(homeOvers.trim { it <= ' ' })) "(${homeOvers.trim { it <= ' ' }})" else ""


                query.find(R.id.away_score_info_bottom).setText(homeInfo)

                var splitArrayOvers: Array<String>? = null
                if (homeOvers.contains("&")) {
                    splitArrayOvers = this.splitAndTrim(homeOvers, "&")
                }

                var splitArrayScores: Array<String>? = null
                if (homeScore.contains("&")) {
                    splitArrayScores = this.splitAndTrim(homeScore, "&")
                }

                if (splitArrayOvers != null && splitArrayScores != null) {
                    query.find(R.id.away_score_info_current).setText(splitArrayScores[0])

                    var overs = splitArrayScores[1]

                    if (!TextUtils.isEmpty(splitArrayOvers[1])) {
                        overs = "$overs (${splitArrayOvers[1]})"
                    }
                    query.find(R.id.away_score_info_bottom).setText(overs.trim { it <= ' ' })
                }
            } else {
                // Indexes 0 and 1 of the away score parts, so at least two entries are required,
                // the same as on the home side.
                val homeScores = matchCard.getAwayScoreParts()
                //away innings
                query.find(R.id.away_score_info_top).getView().visibility =
                    View.INVISIBLE
                query.find(R.id.away_score_info_bottom).setVisible(true)

                val homeFirstInnings = !TextUtils.isEmpty(homeScores[1])

                val homeCurrentScore: String

                if (homeFirstInnings) {
                    query.find(R.id.away_score_info_top).setVisible(false)
                    query.find(R.id.away_score_info_top)
                        .setText("${homeScores[0].trim { it <= ' ' }} &")
                    homeCurrentScore = homeScores[1]

                } else {
                    homeCurrentScore = homeScores[0]
                }

                query.find(R.id.away_score_info_current).setText(homeCurrentScore)
            }
        }
    }

    /**
     * Builds the series line from the display name, or from the game type when the display name is
     * empty. A multi-day match on a positive day gets that day appended using the
     * fixtures_match_day string.
     */
    private fun bindSeriesInfo(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val seriesInfoText = StringBuilder()

        val displayName = matchCard.getDisplayName()
        if (!TextUtils.isEmpty(displayName)) {
            seriesInfoText.append(displayName)
        } else {
            seriesInfoText.append(matchCard.getGameType())
        }


        val isMultiDay = matchCard.isMultiDay()
        // getMatchDay is only asked for multi-day matches; every other match uses 0, which skips
        // the day text.
        val matchDay = if (isMultiDay) matchCard.getMatchDay() else 0
        if (matchDay > 0 && isMultiDay) {
            // Adds the comma only when text already exists. Example: "3rd Test" on day 2 becomes
            // "3rd Test, " plus the formatted day. With a blank name, only the day text is shown.
            if (seriesInfoText.trim().isNotEmpty()) {
                seriesInfoText.append(", ")
            }
            val dayText =
                this.resources.getString(
                    R.string.fixtures_match_day,
                    Integer.valueOf(matchDay)
                )
            seriesInfoText.append(dayText)
        }

        query.find(R.id.text_series_info).setText(seriesInfoText.toString())

        query.find(R.id.text_match_info).setText(matchCard.getMatchSummary())
    }

    /**
     * Sets text_series_info to the competition name and disables it when a name exists, and
     * enables it otherwise. bindSeriesInfo later replaces this text, but the enabled state set
     * here remains.
     */
    private fun bindSeriesName(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val seriesName = if (!TextUtils.isEmpty(matchCard.getCompetitionName())) {
            matchCard.getCompetitionName()
        } else null

        if (!TextUtils.isEmpty(seriesName)) {
            query.find(R.id.text_series_info).setEnabled(false)
                .setText(seriesName)

            if (showTeamName) {
                query.find(R.id.text_series_name).setVisible(false)
                    .setText(seriesName)
            }
        } else {
            query.find(R.id.text_series_info).setEnabled(true)
        }
    }

    /**
     * Picks the status text in priority order: postponed, then for upcoming matches the toss
     * result or the fixture date range, then the result text for all other matches.
     */
    private fun bindStatusInfo(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val statusInfo = StringBuilder("")
        if (matchCard.isPostponed()) {
            statusInfo.append("Match Postponed")
        } else if (matchCard.isUpcoming()) {
            if (!TextUtils.isEmpty(matchCard.getTossResult())) {
                statusInfo.append(matchCard.getTossResult())
            } else {
                if (useAltStatus) {
                    statusInfo.append(
                        matchCard.formatMatchDateSafe(
                            matchCard.getFixtureStartDateTime(),
                            matchCard.getFixtureEndDateTime()
                        )
                    )

                } else statusInfo.append(
                    matchCard.formatMatchDate(
                        matchCard.getFixtureStartDateTime(),
                        matchCard.getFixtureEndDateTime()
                    )
                )

            }
        } else {
            statusInfo.append(matchCard.getResultText())
        }

        // TextUtils.isEmpty checks the builder's length. An empty status leaves text_status_info
        // unchanged and does not rebuild the description.
        if (!TextUtils.isEmpty(statusInfo)) {
            query.find(R.id.text_status_info).setText(statusInfo)

            val status = statusInfo.toString()

            buildDescription(status, matchCard)
        }
    }

    /**
     * Chooses the status badge. The completed check comes first, so a card reporting both
     * completed and upcoming shows the completed state. Live or in-progress cards with a stream
     * get the animated icon, and any other state falls through to the completed text.
     */
    private fun bindMatchStatus(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val isCompleted = matchCard.isCompleted()

        if (isCompleted) {
            query.find(R.id.match_status_text).setVisible(false)
            query.find(R.id.match_status_image).setVisible(true)
            query.find(R.id.match_status_text).setText(R.string.fixtures_option_completed)
            query.find(R.id.match_status_text).setImage(R.drawable.ic_match_complete)
        } else {
            if (matchCard.isUpcoming()) {
                query.find(R.id.match_status_text).setVisible(false)
                query.find(R.id.match_status_image).setVisible(true)
                query.find(R.id.match_status_text).setText(R.string.fixtures_option_upcoming)
            } else {
                if (matchCard.isLive() || matchCard.isInProgress()) {
                    // The stream lookup uses the fixture id from the app data cache.
                    if (CricketApp.getDataCache().hasStream(matchCard.getFixtureId())) {
                        val liveIcon =
                            query.find(R.id.action_icon_status).viewAs(LottieAnimationView::class.java)
                        var contentDesc = resources.getString(R.string.access_view_live)
                        query.find(R.id.action_icon_status).setVisible(false)
                        val icon = R.drawable.mc_action_live
                        // Cancels the running animation before loading the asset, so a rebind
                        // restarts it. INFINITE makes it loop until it is cancelled again.
                        liveIcon.cancelAnimation()
                        liveIcon.setAnimation("json/anim/play_live.json")
                        this.applyColorFilter(liveIcon)
                        liveIcon.setRepeatCount(LottieDrawable.INFINITE)
                        liveIcon.playAnimation()
                        // Stores the drawable resource id as the view tag, which onClick's
                        // listener can read from the clicked view.
                        query.find(R.id.action_icon_status).getView().tag = icon
                        liveIcon.contentDescription = contentDesc
                        query.find(R.id.action_icon_status).setOnClickListener(this)
                    } else {
                        query.find(R.id.match_status_text).setVisible(false)
                        query.find(R.id.match_status_image).setVisible(true)
                        query.find(R.id.match_status_text).setText(R.string.fixtures_option_live)
                    }
                } else {
                    query.find(R.id.match_status_text).setVisible(false)
                    query.find(R.id.match_status_image).setVisible(true)
                    query.find(R.id.match_status_text).setText(R.string.fixtures_option_completed)
                }
            }
        }
    }

    /**
     * Also runs from onSharedPreferenceChanged, so everything here must give the same result when
     * repeated for the same card.
     */
    private fun bindNotificationIcon(
        matchCard: MatchCard,
        query: ViewFinder
    ) {
        val notificationButton = query.find(R.id.action_icon).viewAs(LottieAnimationView::class.java)
        query.find(R.id.action_icon).setVisible(true)

        // Since && binds tighter than ||, this reads (upcoming and not completed) or (live or in
        // progress, and alerts enabled). Upcoming cards take this branch whatever the alerts
        // setting is; live cards take it only when alerts are enabled.
        if (matchCard.isUpcoming() && !matchCard.isCompleted() || (matchCard.isLive() || matchCard.isInProgress()) && CricketApp.isMatchAlertsEnabled()) {
            query.find(R.id.action_icon).setVisible(false)
            // The icon depends on the subscription state, which is why a preference change rebinds
            // it.
            val icon = if (matchCard.isSubscribed()) {
                R.drawable.mc_notification_on
            } else {
                R.drawable.mc_notification
            }

            notificationButton.clearColorFilter()
            notificationButton.setColorFilter(
                CricketApp.getSdkHelper().getPrimaryColor(),
                PorterDuff.Mode.MULTIPLY
            )

            notificationButton.setImageResource(icon)

            //hide buy ticket button if fixture data feed does not accept buy tickets
            if (matchCard.isUpcoming() && matchCard.getTicketUrl() != "") {
                query.find(R.id.buy_tickets_container).setEnabled(false)
                query.find(R.id.buy_tickets_container).setVisible(false)
            } else {
                query.find(R.id.buy_tickets_container).setVisible(true)
            }

            // Multi-day matches that are not completed get the same treatment when a ticket URL is
            // present, even when they are not upcoming.
            if (matchCard.isMultiDay() && !matchCard.isCompleted()) {
                if (matchCard.getTicketUrl() != "") {
                    query.find(R.id.buy_tickets_container).setEnabled(false)
                    query.find(R.id.buy_tickets_container).setVisible(false)
                }
            }

            query.find(R.id.action_icon).setOnClickListener(this)
            query.find(R.id.buy_tickets_container).setOnClickListener(this)

            //set icon tag and content
            query.find(R.id.action_icon).getView().tag = icon
            notificationButton.contentDescription =
                this.resources.getString(R.string.access_notifications)

            // Only reached in the notification branch; it depends on mQuery, which bind sets
            // before calling this method.
            scheduleStatusReset(matchCard)
        } else {
            query.find(R.id.action_icon).setVisible(true)
            query.find(R.id.buy_tickets_container).setVisible(true)


        }

        // Runs last, so when showBuyTickets is false this call on the ticket container replaces
        // whatever the branch above set.
        if (!showBuyTickets) {
            query.find(R.id.buy_tickets_container).setVisible(true)
        }

        // Redraws the action icon after its image and colour filter have changed.
        notificationButton.invalidate()
    }

    /**
     * Registers this view with the app preferences and keeps the instance so the attach and detach
     * callbacks can manage the same registration.
     */
    private fun registerPrefsListener(
        matchCard: MatchCard,
        query: ViewFinder,
        activity: FragmentActivity
    ) {
        val prefs = AppPreferences.getPreferences(activity)
        prefs.registerOnSharedPreferenceChangeListener(this)
        registeredPrefs = prefs
    }

    /**
     * Adds the listener again after a re-attach, but only once bind has stored a preferences
     * instance.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registeredPrefs?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Removes the listener before the view leaves the window, so a detached card is not rebound on
     * preference changes.
     */
    override fun onDetachedFromWindow() {
        registeredPrefs?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Joins fields with commas and no spaces. Upcoming cards use four fields: both short names,
     * the summary and the status. Non-test cards use eight fields, in the order home overs then
     * home score, and away score then away overs.
     */
    private fun buildDescription(statusText: String, matchCard: MatchCard) {
        val isUpcoming = matchCard.isUpcoming()
        val isTestMatch = matchCard.isTest()
        contentDescription = if (!isUpcoming) {
            val homeScore = matchCard.getHomeScores()
            val homeOvers = matchCard.getHomeOvers()
            val awayScore = matchCard.getAwayScores()
            val awayOvers = matchCard.getAwayOvers()
            // Example for a non-test card: "AUS,20,160/5,IND,150/9,20,summary,status".
            if (!isTestMatch) {
                val homeScoreLabel = "%s,%s,%s,%s,%s,%s,%s,%s"

                val describedBy = String.format(
                    homeScoreLabel,
                    matchCard.getHomeShortName(),
                    if (TextUtils.isEmpty(homeOvers)) "" else homeOvers,
                    if (TextUtils.isEmpty(homeScore)) "" else homeScore,
                    matchCard.getAwayShortName(),
                    if (TextUtils.isEmpty(awayScore)) "" else awayScore,
                    if (TextUtils.isEmpty(awayOvers)) "" else awayOvers,
                    matchCard.getMatchSummary(),
                    statusText
                )
                describedBy
            } else {
                // Each innings adds three fields, "1","ST",score or "2","ND",score. An empty
                // innings adds three empty fields, so the comma count stays at fifteen, one fewer
                // than the sixteen fields.
                val homeScores = matchCard.getHomeScoreParts()
                val awayScores = matchCard.getAwayScoreParts()
                val homeScoreLabel =
                    "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s"


                val describedBy = String.format(
                    homeScoreLabel,
                    matchCard.getHomeShortName(),

                    if (!TextUtils.isEmpty(homeScores[0])) "1" else "",
                    if (!TextUtils.isEmpty(homeScores[0])) "ST" else "",
                    if (!TextUtils.isEmpty(homeScores[0])) homeScores[0] else "",
                    if (!TextUtils.isEmpty(homeScores[1])) "2" else "",
                    if (!TextUtils.isEmpty(homeScores[1])) "ND" else "",
                    if (!TextUtils.isEmpty(homeScores[1])) homeScores[1] else "",
                    matchCard.getAwayShortName(),

                    if (TextUtils.isEmpty(awayScores[0])) "" else "1",
                    if (TextUtils.isEmpty(awayScores[0])) "" else "ST",
                    if (!TextUtils.isEmpty(awayScores[0])) awayScores[0] else "",
                    if (TextUtils.isEmpty(awayScores[1])) "" else "2",
                    if (TextUtils.isEmpty(awayScores[1])) "" else "ND",
                    if (!TextUtils.isEmpty(awayScores[1])) awayScores[1] else "",
                    matchCard.getMatchSummary(),
                    statusText
                )
                describedBy
            }
        } else {
            val homeScoreLabel = "%s,%s,%s,%s"
            val describedBy = String.format(
                homeScoreLabel,
                matchCard.getHomeShortName(),
                matchCard.getAwayShortName(),
                matchCard.getMatchSummary(),
                statusText
            )
            describedBy
        }
    }

    /**
     * Acts only when the app reports this fixture's legacy id, converted with toInt(), as on
     * screen. It then resets the screen index to 0, replays the action icon animation for
     * subscribed cards, and schedules the preference reset.
     */
    private fun scheduleStatusReset(matchCard: MatchCard) {
        if (CricketApp.getInstance().isOnScreen(matchCard.getFixtureLegacyId().toInt())) {
            CricketApp.getInstance().setScreenIndex(0)

            if (matchCard.isSubscribed()) {
                mQuery.find(R.id.action_icon).viewAs(LottieAnimationView::class.java).playAnimation()
            }

            //re-enable the notify-all preference after a delay
            postDelayed({
                // The delay is 1000 + 1000 = 2000 ms and is posted on this view.
                resetPreferenceFlag()
            }, (1000 + 1000).toLong())
        }
    }

    /**
     * Hands the clicked view and the bound card to the card's listener.
     */
    override fun onClick(v: View) {
        if (::mListener.isInitialized && mController != null) {
            mListener.onItemClick(v, mController)
        }
    }

    /**
     * Any preference key triggers a rebind of only the notification icon. The listener is
     * registered only inside bind, so mController and mQuery are set whenever this runs.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, s: String?) {
        val matchCard = mController

        //set notification drawable
        if (matchCard != null) {
            val query = mQuery
            if (query != null) {
                bindNotificationIcon(matchCard, query)
            }
        }

    }

    @SuppressLint("RestrictedApi")
    private fun applyColorFilter(progressBar: LottieAnimationView?) {
        val currentTheme = CricketApp.getSdkHelper().getPrimaryColor()
        val colorFilter = PorterDuffColorFilter(currentTheme, PorterDuff.Mode.MULTIPLY)
        val keyPath = KeyPath("**")

    }

    companion object {
        private val logTag = HomeMatchCardViewAzure::class.java.simpleName

        /**
         * Gets the app instance itself, so the delayed callback needs nothing from the card that
         * scheduled it. It writes only when notify-all is currently false.
         */
        private fun resetPreferenceFlag() {
            val instance = CricketApp.getInstance()
            val prefs = AppPreferences.getInstance(instance)

            if (!prefs.isNotificationAll) {
                prefs.setNotificationAll(true)
            }
        }
    }

    // keeps at most the first two non-blank parts, trimmed
    private fun splitAndTrim(value: String, regex: String): Array<String> {
        // Kotlin's split with a String argument splits on the literal text, so the parameter named
        // regex is not treated as a pattern. Examples: "a & & b & c" gives ["a","b"], "a" gives
        // ["a",""] and "" gives ["",""].
        val array = value.split(regex).toTypedArray()
        val returnVal = arrayOf("", "")
        var position = 0
        val limit = 2
        for (item in array) {
            // Stops once both slots are filled; blank parts do not use up a slot.
            if (position == limit) {
                break
            }
            val trimmed = item.trim { it <= ' ' }
            if (trimmed.isNotEmpty()) {
                returnVal[position] = trimmed
                position++
            }
        }
        return returnVal
    }
}
