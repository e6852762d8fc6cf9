/*
 * Holds the state behind a match detail screen. It loads a match summary, then the ball-by-ball
 * commentary, and turns that commentary into a padded, newest-first list of ball and over-summary
 * items for overBallsLive. loadSummary schedules a MatchSummary2 load on the handler; that load's
 * success callback posts the summary and calls fetchCommentary. fetchCommentary awaits the
 * repository on the main scope and hands the response to loadCommentary on the IO scope.
 * loadCommentary sets players and teams, rebuilds the player and dismissal maps, and builds the
 * innings labels; profile loading runs on its own through loadUserInfo.
 */
package app.viewmodel

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import au.com.belnebex.CricketApp
import api.CricketRepository
import au.com.belnebex.api.model.InningBatsmanWicket
import au.com.belnebex.api.model.azure.CommentaryResponse
import au.com.belnebex.api.model.azure.Inning
import au.com.belnebex.api.model.azure.InningBall
import au.com.belnebex.api.model.azure.InningBatsman
import au.com.belnebex.api.model.azure.InningOver
import au.com.belnebex.api.model.azure.InningWicket
import au.com.belnebex.api.model.azure.Player
import au.com.belnebex.api.model.azure.Team
import au.com.belnebex.ballbyball.BallDataPoint
import au.com.belnebex.ballbyball.model.CBall
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.util.NonNullLiveData

import app.match.MatchSummary2

import kotlinx.coroutines.launch

/**
 * appContext is passed to each MatchSummary2 that loadSummary creates; handler, mainScope,
 * ioScope, resultState and loadingState are used here but not declared in this class.
 */
class MatchDetailViewModel (val appContext: CricketApp) : BaseViewModel() {
    val userProfileLive = MutableLiveData<UserProfileInfo>()
    val matchSummaryLive = MutableLiveData<MatchSummary2>()

    val inningCache = NonNullLiveData<Int>(0x17)
    val padCount: Int = 8
    val inningIndex = NonNullLiveData<Int>(0)
    /**
     * Emits each inningCache value shifted right by one bit, so the initial 0x17 (23) maps to 11.
     */
    val inningLive: LiveData<Int> = inningCache.map { it shr 1 }

    val overBallsLive = MutableLiveData<List<BallDataPoint>>()
    val ballsLive = MutableLiveData<List<BallDataPoint>>()

    var oversReady: Boolean = false
    var firstInningDone: Boolean = false

    private var awayTeam: Team? = null

    private var progressBar: ProgressBar? = null

    var fixtureId: String = ""
        private set
    private var matchType: String = ""

    var inningNumber: Int = 0
        private set

    private var currentInning: Inning? = null

    private var homeTeam: Team? = null

    private var inningsNumber = ""

    private var inningsUnspecified = true
    private var commentaryLoaded = false

    /**
     * Whenever inningIndex changes, this is reset to the list from emptyBalls, which is always
     * empty; as with any MediatorLiveData, this happens only while the mediator has an active
     * observer.
     */
    val combinedBalls = MediatorLiveData<List<BallDataPoint>>().apply {
        addSource(inningIndex) { value = emptyBalls(inningIndex.value) }
    }

    var pendingRefresh=false

    var commentaryResponse: CommentaryResponse? = null

    /**
     * Appends each comment message followed by the platform line separator, so messages "a" and
     * "b" give "a", separator, "b", separator. It returns "" when the ball has no comments.
     */
    private fun joinComments(ball: InningBall): String {
        var comments = ""
        if (ball.comments != null &&  ball.comments.size > 0) {
            for (inningComment in ball.comments) {
                comments += inningComment.message + System.getProperty("line.separator")
            }
        }
        return comments
    }

    /**
     * Keyed by batsman player id and holding only batsmen who are out; every call to mapDismissals
     * replaces it with a new map.
     */
    private var wicketsByPlayer: HashMap<Int, InningBatsmanWicket>? = null

    var inningsCount: Int = 0


    /**
     * Indexes the inning's wickets by player id, then adds an entry for each batsman marked out,
     * even when no wicket matches that id. The image comes from the first player detail whose
     * gameType equals matchType (case ignored) and has a non-empty image, falling back to the
     * player's own imageUrl. If an exception is thrown, it returns false and keeps the entries
     * added so far.
     */
    private fun mapDismissals(inning: Inning): Boolean {
        wicketsByPlayer = HashMap()
        try {
            val wickets = HashMap<Int, InningWicket>()
            inning.wickets?.forEach { wickets.put(it.playerId, it) }
            inning.batsmen.forEach {
                val inningWicket = wickets.get(it.playerId)
                val player = this.findPlayer(it.playerId)

                var playerName = ""
                var playerImage =  ""
                if (player != null) {
                    playerName = player.displayName
                    playerImage = player.imageUrl
                    if (player.playerDetails != null && player.playerDetails.size > 0) {
                        val playerDetail =
                            player.playerDetails.find { pd -> pd.gameType.equals(matchType, true) && !TextUtils.isEmpty(pd.imageUrl) }
                        if (playerDetail != null) {
                            playerImage = playerDetail.imageUrl
                        }
                    }
                }
                if (it.isOut) {
                    val pv = videoId(it)
                    wicketsByPlayer?.set(it.playerId, InningBatsmanWicket(it, inningWicket, pv, playerName, playerImage))
                }
            }
            return true
        }
        catch (ex:Exception) {
            return false
        }
    }

    /**
     * Builds the divider placed between overs. Unlike ball items, its overText is the over number
     * itself rather than one less, and it carries the inning's runs and wickets at the end of that
     * over.
     */
    private fun overSummary(over: InningOver): BallDataPoint {
        val ball = CBall(null, 0, 0, 0.0, 0.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", over.overNumber, 0, 0, 0, "", 0.0, 0.0)
        var overSummary = BallDataPoint(ball, 0, over.overNumber.toString(),2,  over.totalInningRuns, over.totalInningWickets, 0, 0,0)
        overSummary.ready = true
        overSummary.clickable = false
        return overSummary
    }

    /**
     * Shown until a response with at least one innings replaces it.
     */
    private var inningLabels: Array<String> = arrayOf("1st Inning", "2nd Inning")

    val ins: Array<String> get() = inningLabels

    fun getWicketPlayers ():HashMap<Int, InningBatsmanWicket>? {
        return wicketsByPlayer
    }

    // One response at a time: the summary's fetch and an innings pick run side by side on the IO
    // threads, and the innings number and labels that the spinner reads must come from one of them.
    @Synchronized
    private fun loadCommentary(response: CommentaryResponse, strict: Boolean) {
        try {
            players = response.players
            homeTeam = response.homeTeam
            awayTeam = response.awayTeam

            var newBallList = ArrayList<BallDataPoint>()
            var inningsLabels = ArrayList<String>()
            var inningDisplayName = ""

            for (inning in response.innings) {
                inningDisplayName = ""
                val num = inning.inningNumber
                // Innings numbered 1 to 5 get an ordinal prefix; any other number gets only the
                // team name, with a leading space. Only innings that have overs update
                // inningNumber and currentInning, so the last such inning in response order wins.
                if (num == 1) {
                    inningDisplayName += "" + "1st Inn -"
                    if (null != inning.overs) {
                        this.inningNumber = 1
                        currentInning = inning
                    }

                }
                else if (num == 2) {
                    inningDisplayName += "" + "2nd Inn -"
                    if (null != inning.overs) {
                        this.inningNumber = 2
                        currentInning = inning
                    }
                }
                else if (num == 3) {
                    inningDisplayName += "" + "3rd Inn -"
                    if (null != inning.overs) {
                        this.inningNumber = 3
                        currentInning = inning
                    }
                }
                else if (num == 4) {
                    inningDisplayName += "" + "4th Inn -"
                    if (null != inning.overs) {
                        this.inningNumber = 4
                        currentInning = inning
                    }
                }
                else if (num == 5) {
                    inningDisplayName += "" + "5th Inn -"
                    if (null != inning.overs) {
                        this.inningNumber = 5
                        currentInning = inning
                    }
                }

                // Runs once per inning, so mapDismissals sees the latest inning with overs reached
                // so far; after the loop, wicketsByPlayer reflects the last one.
                rebuildPlayerMaps()

                // A label reads, for example, "2nd Inn -" plus " ABC" when the team's trimmed
                // short name is ABC.
                if (inning.battingTeamId == response.homeTeam.id) {
                    inningDisplayName += " " + response.homeTeam.shortName.trim()
                } else {
                    inningDisplayName += " " + response.awayTeam.shortName.trim()

                }
                inningsLabels.add(inningDisplayName)

                if (null != inning.overs) {

                    var sequence = inning.overs

                    for (over in sequence) {
                        // Overs numbered 0 are skipped. A summary item goes before every over's
                        // balls except the first item in the list, so it sits between consecutive
                        // overs across all innings.
                        if (over != null && over.overNumber != 0) {
                            if (newBallList.size > 0 ) {
                                val overSummary = overSummary(over)
                                newBallList.add(overSummary)
                            }
                            // Running totals of this over's earlier balls
                            var prevOverTotal:Int = 0
                            var wicketCount:Int = 0
                            for (c in over.balls) {
                                newBallList.add(ballItem(c, over, prevOverTotal, wicketCount))
                                if (c.isWicket) {
                                    ++wicketCount
                                }
                                // Runs and extras are added after ballItem is called, so each ball
                                // receives the totals of the balls before it, not its own.
                                prevOverTotal += c.runsScored + c.extras
                            }
                        }
                    }
                }
            }
            if (inningsLabels.size > 0) {
                var inningsArray = inningsLabels.toTypedArray()
                inningLabels = inningsArray
            }



            // A response yielding a single item, or none, leaves overBallsLive, oversReady and
            // commentaryLoaded unchanged.
            if (newBallList != null && newBallList.size > 1) {

                // Reversal puts the latest ball first, so the very first ball of the first inning
                // ends up last and is the one marked selected.
                newBallList.reverse()

                var head:BallDataPoint = newBallList.get(0)
                if (head.overText != "-1" && head.overText != "0") {
                }
                oversReady = true
                commentaryLoaded =  true

                if (inningsLabels.size > 0) {
                    var inningsArray = inningsLabels.toTypedArray()
                    inningLabels = inningsArray
                }

                if (newBallList != null && 1 > 0) {
                    if (newBallList.size > 0) {
                        newBallList.get(newBallList.size - 1).selected=true
                    }
                    overBallsLive.postValue(withPadding(newBallList))
                }
            }
        }
        catch (ex:Exception) {

        }
    }

    /**
     * The runs and wickets shown are the over-end inning totals minus the running totals passed
     * in: for a total of 120 and 5 earlier runs in the over, the item shows 115. The overText is
     * one less than the over number, so over 7 gives "6".
     */
    private fun ballItem(ball: InningBall, over: InningOver, prevOverTotal:Int, prevWicketTotal:Int): BallDataPoint {

        val ws = "W"

        var circleColor = Color.rgb(4, 169, 68)
        var blackColor = Color.BLACK
        var redColor = Color.RED
        var label = ""
        var item =  BallDataPoint ( this.toCBall(ball, over), ball.ballNumber,(over.overNumber - 1).toString(), 0,  over.totalInningRuns - prevOverTotal,over.totalInningWickets - prevWicketTotal,   blackColor, blackColor,  redColor)
        item.inningBall = ball
        item.clickable = true
        item.ready = true

        // The label joins runs conceded, when not zero, with "W" for a wicket: 1 run plus a wicket
        // gives "1W", and a dot ball gives "".
        if (ball.runsConceded != 0) {
            label += "" + ball.runsConceded
        }
        if (ball.isWicket) {
            label += ws
            item.backgroundColor=Color.RED
        }
        item.label = label
        return item
    }

    private fun toCBall(ball: InningBall, over: InningOver): CBall {
        for (c in ball.comments) {
            val type = c.commentTypeId
            if (type != null && !type.equals("EndOfOver", true) && !type.equals("StartOfInning", true)
                && !ball.isWicket && !type.equals("legbye", true) && !type.equals("noball", true)
                && !type.equals("bye", true)) {
                type.equals("wide", true)
            }
        }
        // Most numeric CBall fields are zero; the ball carries the batsman, bowler and dismissal
        // ids, the joined comments, the zero-based over number, runs, extras and shot angle.
        return CBall(null,ball.ballNumber,0,0.0,0.0,ball.battingPlayerId,0,0,0,ball.bowlerPlayerId,ball.dismissalPlayerId,0,0,over.id,joinComments(ball),over.overNumber - 1,0,ball.runsScored,ball.extras,"",ball.shotAngle)
    }

    // Surrounds the balls with padding items on both ends; the first trailing item is a header unless firstInningDone
    private fun withPadding(balls: ArrayList<BallDataPoint>?): List<BallDataPoint> {
        // With padCount 8, a list of 10 balls becomes 26 items: 8 before and 8 after. A null or
        // empty list gives an empty result.
        val working = ArrayList<BallDataPoint>()

        if (balls != null && !balls.isEmpty()) {
            working.addAll(balls)
            for (i in 0..padCount-1) {
                if (i==0&&!firstInningDone) {
                    working.add(BallDataPoint(overNumber = 3))
                }
                else {
                    working.add(BallDataPoint(overNumber = 1))
                }
                working.add(0, BallDataPoint(overNumber = 1))
            }
        }
        return working.toList()
    }

    private fun emptyBalls(selected: Int): List<BallDataPoint> =
        ArrayList<BallDataPoint>()

    fun fetchCommentary(fixtureId: String, inningsNumber: String, lastOverNumber: String, commentType: String, mMatchType: String, progressBarMap: ProgressBar, inningsUnspecfied:Boolean) {
        commentaryLoaded=false
        this.progressBar=progressBarMap
        matchType = mMatchType
        this.fixtureId=fixtureId
        this.inningsNumber = inningsNumber
        // inningsUnspecified is derived from the innings number, while the spinner below follows
        // the separate inningsUnspecfied parameter.
        this.inningsUnspecified = inningsNumber==""

        if (inningsUnspecfied) {
            progressBar?.visibility= View.VISIBLE
        }
        else {
            progressBar?.visibility= View.GONE
        }

        // The await runs on the main scope and parsing moves to the IO scope. A failed request
        // hides the spinner and sets loadingState; a parsing failure is dropped. No value is posted.
        mainScope.launch {
            val commentaryDeferred = CricketRepository.instance.getCommentary(fixtureId, inningsNumber, lastOverNumber, commentType)
            try {
                val response = commentaryDeferred.await()
                // The raw response is kept even if parsing later fails; inningsCount changes only
                // when the response has an innings list.
                commentaryResponse = response
                ioScope.launch {
                    try {
                        val innings = response.innings
                        if (innings != null) {
                            inningsCount = innings.size
                            loadCommentary(response, false)
                        }
                    } catch (ex: Exception) {

                    }
                }
            } catch (ex: Exception) {
                progressBar?.visibility = View.GONE
                loadingState.value = true
            }
        }
    }

    /**
     * Returns null whenever either map has not been built yet. Otherwise home players are checked
     * first, and an id found in neither map gives null.
     */
    fun findPlayer(playerId: Int): Player? {
        if ((this.homePlayers == null || this.awayPlayers == null)) {
            return null
        }
        if (homePlayers?.containsKey(playerId) ?: false) {
            return homePlayers?.get(playerId)
        }
        return awayPlayers?.get(playerId)
    }

    private var homePlayers: HashMap<Int, Player>? = null
    private var awayPlayers: HashMap<Int, Player>? = null
    private var players: ArrayList<Player>? = null

    /**
     * Returns the string form of the first video whose id turns into a non-empty string, or ""
     * when pp is null or has no videos.
     */
    fun videoId(pp: InningBatsman?):  String {
        var vid = ""
        if(pp==null){return vid}
        if (pp.videos != null && pp.videos.size > 0) {
            var pvv = pp.videos
            for (v in pvv) {
                if (!TextUtils.isEmpty(""+v.videoId)) {
                    vid = "" + v.videoId
                    break;
                }
            }
        }
        return vid
    }

    /**
     * postValue lets this run from a background thread; a summary without matchInfo is dropped.
     */
    fun setMatchSummary (matchSummary: MatchSummary2) {
        if (matchSummary.matchInfo != null) {
            matchSummaryLive.postValue(matchSummary)
        }
    }

    /**
     * Both maps start empty on every call and stay empty while homeTeam is null. Otherwise it
     * expects players to be set already, as loadCommentary sets it first. Players whose teamId
     * matches the home id go to the home map and all others go to the away map; dismissals are
     * then remapped for currentInning.
     */
    fun rebuildPlayerMaps() {
        homePlayers = HashMap()
        awayPlayers = HashMap()
        if (homeTeam != null) {
            val homeId = homeTeam?.id ?: null
            for (p in players!!) {
                var teamId = p.teamId
                if ((homeId != null && teamId == homeId)) {
                    homePlayers!!.put(p.id, p)
                    continue
                }
                awayPlayers!!.put(p.id, p)
            }
        }
        currentInning?.let { mapDismissals(it) }
    }

    /**
     * Success posts the profile; a failed request sets loadingState to true and leaves
     * userProfileLive unchanged.
     */
    fun loadUserInfo() {
        mainScope.launch {
            val profileDeferred = CricketRepository.instance.getUserProfile(OidcHelper.getBearerAuthToken())
            try {
                val profileInfo = profileDeferred.await()
                userProfileLive.postValue(profileInfo)
            } catch (ex: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * False from the start of a summary request until the summary arrives.
     */
    var loaded = false

    /**
     * Kept so the success callback can read the loader that this same run created.
     */
    private var summaryLoader: MatchSummary2? = null
    private var pendingSummary: Runnable? = null
    private var firstLoadPending = false

    /**
     * Loads the match summary into matchSummaryLive (resultState shows the spinner while
     * showLoading is set), then the ball-by-ball commentary of the latest innings. A load without
     * the spinner is the periodic refresh: it runs 30 s later, replacing any refresh still waiting.
     */
    fun loadSummary(fixtureId: String, competitionId: String, roundId: String, channel: String, mMatchType: String, progressBarMap: ProgressBar, showLoading: Boolean) {
        // A refresh doesn't replace a first load still waiting: that load's summary queues the refresh.
        if (!showLoading && firstLoadPending) return
        // Dropping the waiting runnable means at most one scheduled load is pending at a time.
        pendingSummary?.let { handler.removeCallbacks(it) }
        // Set only for a spinner load and cleared when its runnable starts, so refresh requests
        // made before then return early.
        firstLoadPending = showLoading
        val load = Runnable {
            firstLoadPending = false
            if (showLoading) {
                resultState.value = true
            }
            // On success the order is: loaded is set, the spinner state clears, the summary is
            // posted, and then commentary is fetched with no innings number, over or comment type.
            // On failure only resultState is cleared, so no commentary fetch follows.
            val loader = MatchSummary2(appContext, {
                loaded = true
                resultState.value = false
                summaryLoader?.let { setMatchSummary(it) }
                fetchCommentary(fixtureId, "", "", "", mMatchType, progressBarMap, showLoading)
            }, { resultState.value = false }, fixtureId, competitionId)
            summaryLoader = loader
            loader.load()
        }
        pendingSummary = load
        // A spinner load runs on the next handler turn; a refresh waits 30000 ms.
        if (showLoading) handler.post(load) else handler.postDelayed(load, 30000)
    }
}
