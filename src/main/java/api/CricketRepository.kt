/*
 * Builds the Retrofit services the app talks to, and turns each caller's arguments into a query
 * map for one endpoint call. Each public method picks a private builder. The builder fills a
 * LinkedHashMap with only the keys that apply and finishes through addDefaultParams, and the
 * method hands that map to a service, returning its Deferred without awaiting it. The constructor
 * builds one shared OkHttpClient and four services on it, so every call, whatever its host, gets
 * the same timeouts and HeaderInterceptor. Callers reach it through the lazily created instance.
 */
package api

import android.content.Context
import android.text.TextUtils

import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.LocationResponse
import au.com.belnebex.api.model.azure.CommentaryResponse
import au.com.belnebex.api.model.azure.CompetationDates
import au.com.belnebex.api.model.azure.CurrentCompetitionsResponse
import au.com.belnebex.api.model.azure.DateRange
import au.com.belnebex.api.model.azure.FixtureTeams
import au.com.belnebex.api.model.azure.HomeResponse
import au.com.belnebex.api.model.azure.SquadResponse
import au.com.belnebex.api.model.azure.TeamListResponse
import au.com.belnebex.cricketv2.model.player.FixtureDetailsResponse
import au.com.belnebex.cricketv2.model.player.FixturesResponse
import au.com.belnebex.cricketv2.model.player.NewsResponse
import au.com.belnebex.cricketv2.model.player.PlayerGuidResponse
import au.com.belnebex.cricketv2.model.player.PlayerResponse
import au.com.belnebex.cricketv2.model.player.PlayerStatsResponse
import au.com.belnebex.cricketv2.model.player.VideoResponse
import au.com.belnebex.cricketv2.model.player.VideoTagResponse
import au.com.belnebex.cricketv2.model.series.StatsPlayerRankingResponse
import au.com.belnebex.cricketv2.model.series.StatsTeamRankingResponse
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.EnvInfo
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.social.ResponseStatus
import au.com.belnebex.util.DateHelper

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Deferred

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import app.prefs.AppPreferences

class CricketRepository {
    private val client: OkHttpClient
    /**
     * Assigned only inside getUserProfile, which rebuilds it on each call; reading it before the
     * first such call throws UninitializedPropertyAccessException.
     */
    private lateinit var tokenApi: UserProfileApi
    /**
     * Bound to the host from CricketApp's helper; every CricketApi call except getLocation goes
     * through it.
     */
    private val api: CricketApi
    /**
     * A second binding of the same CricketApi interface on a fixed host; only getLocation uses it.
     */
    private val apiV2: CricketApi
    private val userProfileApi: UserProfilesApi
    private val envInfoApi: EnvApi

    /**
     * Asks for one team's competitions in the current year: Year is DateHelper.getYear of the
     * present time, IsBackward is false and TeamIdFilterType is Inclusive. TeamId is sent even
     * when empty.
     */
    private fun teamYearQuery(teamId: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        val calendar = Calendar.getInstance()
        val myDate = DateHelper.getYear(calendar?.time)
        queryMap.put("Year", myDate)
        queryMap.put("IsBackward", "false")
        queryMap.put("TeamId", teamId)
        queryMap.put("TeamIdFilterType", "Inclusive")
        return addDefaultParams(queryMap)
    }

    /**
     * Region is whatever country AppPreferences has stored for this context at call time, so
     * getHome follows that saved setting.
     */
    private fun regionQuery(context: Context): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        val region = AppPreferences.getInstance(context).getCountry()
        queryMap.put("Region",region)
        return addDefaultParams(queryMap)
    }

    /**
     * Only the default keys; getLocation adds no filters.
     */
    private fun locationQuery(): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        return addDefaultParams(queryMap)
    }

    /**
     * Adds format and jsconfig to the map it is given and returns that same map, not a copy. Every
     * builder ends with it, so these two keys are always the last in insertion order, and calling
     * it twice only rewrites the same values.
     */
    private fun addDefaultParams(queryMap: LinkedHashMap<String, String>): LinkedHashMap<String, String> {
        queryMap.put("format", "json")
        queryMap.put("jsconfig", "eccn")
        return queryMap
    }

    /**
     * An empty teamId or gameType leaves its key out. isWomen maps "Yes" to IsWomenMatch=true and
     * "No" to false, and any other value, such as "", sends no key at all. StartDateTime,
     * IsBackward and TimeOffSetSec are always sent.
     */
    private fun startDateQuery(startDateTime: String, isBackward: Boolean, limit: Int, teamId: String, isWomen: String, gameType: String, timeOffset: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("StartDateTime", startDateTime)
        if (teamId != "") {
            queryMap.put("TeamId", teamId)
        }
        queryMap.put("IsBackward", isBackward.toString())
        if (gameType != "") {
            queryMap.put("GameType", gameType)
        }
        if (isWomen == "Yes") {
            queryMap.put("IsWomenMatch", "true")
        } else if (isWomen == "No") {
            queryMap.put("IsWomenMatch", "false")
        }
        queryMap.put("TimeOffSetSec", timeOffset)
        return addDefaultParams(queryMap)
    }

    /**
     * FixtureId is left out when empty. OverLimit is fixed at 50, and the innings, last over and
     * comment type pass through as given.
     */
    private fun commentaryQuery(fixtureId: String, inningNumber: String, last: String, type: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        if (TextUtils.isEmpty(fixtureId)) {
        } else {
            queryMap.put("FixtureId", fixtureId)
        }
        queryMap.put("InningNumber", inningNumber)
        queryMap.put("OverLimit", "50")
        queryMap.put("LastOverNumber", last)
        queryMap.put("CommentType", type)
        return addDefaultParams(queryMap)
    }

    /**
     * The list goes out through Kotlin's List.toString, so listOf("12", "34") becomes the single
     * value "[12, 34]" and an empty list becomes "[]".
     */
    private fun fixtureIdsQuery(fixtureIds: List<String>): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("FixtureId", fixtureIds.toString())
        return addDefaultParams(queryMap)
    }

    /**
     * Full fixtures view with up to 20 in progress, 6 completed and 7 upcoming. A blank filter
     * such as "  " drops its key, while a non-blank one is sent untrimmed.
     */
    private fun fixturesQuery(teamsIDs: String, compID: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("InProgressFixturesCount", "20")
        queryMap.put("CompletedFixturesCount", "6")
        queryMap.put("UpcomingFixturesCount", "7")
        if (teamsIDs.trim() != "") {
            queryMap.put("TeamId", teamsIDs)
        }
        if (compID.trim() != "") {
            queryMap.put("CompetitionId", compID)
        }
        return addDefaultParams(queryMap)
    }

    /**
     * Upcoming-heavy view with 5 in progress and 45 upcoming, and no CompletedFixturesCount key.
     * Unlike fixturesQuery it checks emptiness without trimming, so "  " is still sent as TeamId.
     * A compID of 0 sends no CompetitionId.
     */
    private fun teamUpcomingQuery(teamsIDs: String, compID: Int): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("InProgressFixturesCount", "5")
        queryMap.put("UpcomingFixturesCount", "45")

        if (TextUtils.isEmpty(teamsIDs)) {
        } else {
            queryMap.put("TeamId", teamsIDs.toString())
        }

        if (compID == 0) {
        } else {
            queryMap.put("CompetitionId", compID.toString())
        }
        return addDefaultParams(queryMap)
    }

    /**
     * Summary view with one in progress, six completed and one upcoming; blank filters drop out as
     * in fixturesQuery.
     */
    private fun summaryFixturesQuery(teamsIDs: String, compID: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("InProgressFixturesCount", "1")
        queryMap.put("CompletedFixturesCount", "6")
        queryMap.put("UpcomingFixturesCount", "1")
        if (teamsIDs.trim() != "") {
            queryMap.put("TeamId", teamsIDs)
        }
        if (compID.trim() != "") {
            queryMap.put("CompetitionId", compID)
        }
        return addDefaultParams(queryMap)
    }

    /**
     * Both modifiers travel as one value, "[IncludeFunFact, IncludePlayerInfo]", from the list's
     * toString.
     */
    private fun playerInfoQuery(): LinkedHashMap<String, String> {
        val modifiers = listOf("IncludeFunFact", "IncludePlayerInfo")
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("ResponseModifiers", modifiers.toString())
        return addDefaultParams(queryMap)
    }

    /**
     * "news" gets no CategoryName and so carries only the default keys; any other value, including
     * "", is sent as is.
     */
    private fun categoryQuery(category: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()

        if (category != "news") {
            queryMap.put("CategoryName", category)
        }
        return addDefaultParams(queryMap)
    }

    /**
     * Country is read from app storage at call time. An empty last leaves LastId out, as on a
     * first request, while "987" is sent as LastId=987. PlayerId is always sent, even when empty.
     */
    private fun playerVideosQuery(teamsIDs: String, videoLimit: String, last: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        val term = CricketApp.getAppStorage().getCountryCode()
        queryMap.put("Country", term)
        queryMap.put("Limit", videoLimit)
        if (TextUtils.isEmpty(last)) {
        } else {
            queryMap.put("LastId", last)
        }
        queryMap.put("PlayerId", teamsIDs)
        return addDefaultParams(queryMap)
    }

    /**
     * Same LastId rule as playerVideosQuery, but without the Country key.
     */
    private fun playerNewsQuery(teamsIDs: String, newsLimit: String, last: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("Limit", newsLimit)
        if (TextUtils.isEmpty(last)) {
        } else {
            queryMap.put("LastId", last)
        }
        queryMap.put("PlayerId", teamsIDs)
        return addDefaultParams(queryMap)
    }

    private fun playerIdsQuery(playerId: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("PlayerIds", playerId)
        return addDefaultParams(queryMap)
    }

    private fun playerStatsQuery(): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        return addDefaultParams(queryMap)
    }

    /**
     * Asks for up to 99 fixtures of each state; a blank competitionId drops only the CompetitionId
     * filter, and all three counts are still sent.
     */
    private fun competitionFixturesQuery(competitionId: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("UpcomingFixturesCount", "99")
        queryMap.put("InProgressFixturesCount", "99")
        queryMap.put("CompletedFixturesCount", "99")
        if (competitionId.trim() != "") {
            queryMap.put("CompetitionId", competitionId)
        }
        return addDefaultParams(queryMap)
    }

    /**
     * startDateTime is sent under Year, not as a date key. A lastId of 0 leaves LastId out, and
     * isGender follows the same Yes/No/other mapping as startDateQuery.
     */
    private fun competitionsQuery(startDateTime: String, isBackward: Boolean, limit: Int, teamId: String, isGender: String, type: String, lastId: Int): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("Year", startDateTime)
        if (teamId != "") {
            queryMap.put("TeamId", teamId)
        }
        queryMap.put("IsBackward", isBackward.toString())
        if (type != "") {
            queryMap.put("CompetitionFormatType", type)
        }
        if (lastId != 0) {
            queryMap.put("LastId", lastId.toString())
        }
        if (isGender == "Yes") {
            queryMap.put("IsWomenMatch", "true")
        } else if (isGender == "No") {
            queryMap.put("IsWomenMatch", "false")
        }
        return addDefaultParams(queryMap)
    }

    private fun dateRangeQuery(): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        return addDefaultParams(queryMap)
    }

    /**
     * The argument goes out under the CompetitionId key, and only when it is not blank.
     */
    private fun squadQuery(teamsIDs: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        if (teamsIDs.trim() != "") {
            queryMap.put("CompetitionId", teamsIDs)
        }
        return addDefaultParams(queryMap)
    }

    /**
     * A competitionId of 0 sends no CompetitionId; Limit is always sent as the given string.
     */
    private fun playerRankingQuery(limit: String, competitionId: Int): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        if (competitionId != 0) {
            queryMap.put("CompetitionId", competitionId.toString())
        }
        queryMap.put("Limit", limit)
        return addDefaultParams(queryMap)
    }

    /**
     * Same rules as playerRankingQuery; only the endpoint that uses it differs.
     */
    private fun teamRankingQuery(limit: String, competitionId: Int): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        if (competitionId != 0) {
            queryMap.put("CompetitionId", competitionId.toString())
        }
        queryMap.put("Limit", limit)
        return addDefaultParams(queryMap)
    }

    /**
     * Both keys are always sent, with teamIds passed as one string, unchanged.
     */
    private fun fixtureTeamsQuery(startTime: String, teamIds: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("StartDateTime", startTime)
        queryMap.put("TeamIds", teamIds)
        return addDefaultParams(queryMap)
    }

    private fun limitQuery(limit: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("Limit", limit)
        return addDefaultParams(queryMap)
    }

    /**
     * The value in the limit slot is what goes out as StartDateTime, and getCompetitionDates puts
     * its date argument there. The other keys follow startDateQuery's rules.
     */
    private fun competitionDatesQuery(startDateTime: String, isBackward: Boolean, limit: String, teamId: String, isWomen: String, gameType: String, timeOffset: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        if (teamId != "") {
            queryMap.put("TeamId", teamId)
        }
        queryMap.put("StartDateTime", limit)
        if (gameType != "") {
            queryMap.put("GameType", gameType)
        }
        queryMap.put("TimeOffSetSec", timeOffset)
        queryMap.put("IsBackward", isBackward.toString())
        if (isWomen == "Yes") {
            queryMap.put("IsWomenMatch", "true")
        } else if (isWomen == "No") {
            queryMap.put("IsWomenMatch", "false")
        }
        return addDefaultParams(queryMap)
    }

    private fun tagQuery(tag: String): LinkedHashMap<String, String> {
        val queryMap = LinkedHashMap<String, String>()
        queryMap.put("Tag", tag)
        return addDefaultParams(queryMap)
    }

    /**
     * Every public method builds a fresh map per call and returns the service's Deferred
     * unawaited, so a failed or non-2xx call only surfaces when the caller awaits it.
     */
    fun getCurrentCompetitions(tag: String, isBackward: Boolean, limit: Int, teamIDs: String, isWomenMatch: String, matchFormat: String, lastId: Int): Deferred<CurrentCompetitionsResponse> {
        return api.getYearSeries(competitionsQuery(tag, isBackward, limit, teamIDs, isWomenMatch, matchFormat, lastId))
    }

    fun getDateRange(): Deferred<DateRange> {
        return api.getDateRange(dateRangeQuery())
    }

    fun getPlayerRanking(category: String, competitionId: Int, limit: String): Deferred<StatsPlayerRankingResponse> {
        return api.getPlayerRankings(category, playerRankingQuery(limit, competitionId))
    }

    fun getTeamRanking(category: String, competitionId: Int, limit: String): Deferred<StatsTeamRankingResponse> {
        return api.getTeamStats(category, teamRankingQuery(limit, competitionId))
    }

    /**
     * Builds a new Retrofit service on each call, on OidcHelper's user base URL but with the
     * shared client, so the request still passes through HeaderInterceptor. The token goes to
     * postUserInfo beside the default keys.
     */
    fun getUserProfile(token: String): Deferred<UserProfileInfo> {
        tokenApi = Retrofit.Builder().baseUrl(OidcHelper.getUserBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory()).client(client)
                .build().create(UserProfileApi::class.java)
        return tokenApi.postUserInfo(addDefaultParams(LinkedHashMap<String, String>()), token)
    }

    /**
     * Shares getFixtureDates with getMatchDates; the two differ only in which builder shapes the
     * query.
     */
    fun getCompetitionDates(tag: String, isBackward: Boolean, date: String, teamIDs: String, isWomenMatch: String, matchFormat: String, secondsOffset: String): Deferred<CompetationDates> {
        return api.getFixtureDates(competitionDatesQuery(tag, isBackward, date, teamIDs, isWomenMatch, matchFormat, secondsOffset))
    }

    /**
     * tag is sent as StartDateTime and secondsOffset as TimeOffSetSec.
     */
    fun getMatchDates(tag: String, isBackward: Boolean, limit: Int, teamIDs: String, isWomenMatch: String, matchFormat: String, secondsOffset: String): Deferred<CompetationDates> {
        return api.getFixtureDates(startDateQuery(tag, isBackward, limit, teamIDs, isWomenMatch, matchFormat, secondsOffset))
    }

    fun getCommentary(fixtureId: String, inningsNumber: String, lastOverNumber: String, commentType: String): Deferred<CommentaryResponse> {
        return api.getComments(commentaryQuery(fixtureId, inningsNumber, lastOverNumber, commentType))
    }

    /**
     * Passes no query map, so unlike the other calls it sends neither format nor jsconfig.
     */
    fun getEnvInfo(): Deferred<EnvInfo> {
        return envInfoApi.getEnvInfo()
    }

    fun getFixtureDetails(fixtures: List<String>): Deferred<FixtureDetailsResponse> {
        return api.getFixtureDetails(fixtureIdsQuery(fixtures))
    }

    /**
     * Goes to getFixturesOverview rather than getFixtures, using the counts from
     * teamUpcomingQuery.
     */
    fun getTeamFixtures(teamId: String, compID: Int): Deferred<FixturesResponse> {
        return api.getFixturesOverview(teamUpcomingQuery(teamId, compID))
    }

    /**
     * getFixturesByTeam, getRecentFixtures and getCompetitionFixtures all reach getFixtures and
     * differ only in the counts and filters their builders set.
     */
    fun getFixturesByTeam(teamsIDs: String, compID: String): Deferred<FixturesResponse> {
        return api.getFixtures(fixturesQuery(teamsIDs, compID))
    }

    fun getRecentFixtures(teamsIDs: String, compID: String): Deferred<FixturesResponse> {
        return api.getFixtures(summaryFixturesQuery(teamsIDs, compID))
    }

    /**
     * The stored region is read anew on each call, so a changed country takes effect on the next
     * request.
     */
    fun getHome(context: Context): Deferred<HomeResponse> {
        return api.getHomeOnSeason(regionQuery(context))
    }

    /**
     * The only call routed to apiV2's fixed host.
     */
    fun getLocation(): Deferred<LocationResponse> {
        return apiV2.getLocation(locationQuery())
    }

    fun getPlayer(playerId: String): Deferred<PlayerResponse> {
        return api.getPlayers(playerIdsQuery(playerId))
    }

    /**
     * The GUID is passed as its own argument, apart from the query map, which asks for the fun
     * fact and player info as well.
     */
    fun getPlayerGuid(playerGuiId: String): Deferred<PlayerGuidResponse> {
        return api.getPlayerGuid(playerGuiId, playerInfoQuery())
    }

    fun getPlayerNews(playerId: String, limit: String, lastId: String): Deferred<NewsResponse> {
        return api.getNews(playerNewsQuery(playerId, limit, lastId))
    }

    fun getPlayerStats(playerId: String): Deferred<PlayerStatsResponse> {
        return api.getPlayerCareerStats(playerId, playerStatsQuery())
    }

    fun getPlayerVideos(playerId: String, limit: String, lastId: String): Deferred<VideoResponse> {
        return api.getVideos(playerVideosQuery(playerId, limit, lastId))
    }

    fun getVideosByCategory(category: String): Deferred<VideoResponse>{
        return api.getVideos(categoryQuery(category))
    }

    fun getCompetitionFixtures(teamsIDs: String): Deferred<FixturesResponse> {
        return api.getFixtures(competitionFixturesQuery(teamsIDs))
    }

    fun getSquad(teamsIDs: String): Deferred<SquadResponse> {
        return api.getSquad(squadQuery(teamsIDs))
    }

    fun getFixtureTeams(startDateTime: String, teamIDs: String): Deferred<FixtureTeams> {
        return api.getClosestFixtures(fixtureTeamsQuery(startDateTime, teamIDs))
    }

    fun getTeamList(limit: String): Deferred<TeamListResponse> {
        return api.getTeams(limitQuery(limit))
    }

    fun getVideoTags(tag: String): Deferred<VideoTagResponse> {
        return api.getVideoTags(tagQuery(tag))
    }

    /**
     * Body and both auth values pass through unchanged, and no default keys are added.
     */
    fun postStatus(requestBody: RequestBody, authHeader: String, authkey: String): Deferred<ResponseStatus> {
        return userProfileApi.postUserProfile(requestBody, authHeader, authkey)
    }

    /**
     * The only caller of teamYearQuery, so Year is always the current year here.
     */
    fun getCurrentCompetitionsByTeam(teamIDs: String): Deferred<CurrentCompetitionsResponse> {
        return api.getCompetitions(teamYearQuery(teamIDs))
    }

    /**
     * The client is built before any service because each Retrofit builder takes it. The logging
     * interceptor sits at level NONE, so it logs nothing until that level is raised. Reads and
     * connects may each take up to 60 seconds, and connection failures are retried.
     */
    constructor() {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        client = OkHttpClient.Builder().addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(HeaderInterceptor())
                .build()

        // The helper's value is wrapped with the scheme and a trailing slash, which Retrofit
        // requires at the end of a base URL's path.
        api = Retrofit.Builder().baseUrl("https://" + CricketApp.getAppHelper().getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client)
                .build()
                .create(CricketApi::class.java)

        val microserviceUrl = "https://apiv2.sportsdata.example"
        apiV2 = Retrofit.Builder().baseUrl(microserviceUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client)
                .build()
                .create(CricketApi::class.java)
        // All four services share the one client, so profile and env requests carry
        // HeaderInterceptor's signature headers too.
        userProfileApi = Retrofit.Builder()
                .baseUrl(OidcHelper.getBaseUrlUserProfile())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client)
                .build()
                .create(UserProfilesApi::class.java)
        envInfoApi = Retrofit.Builder().baseUrl(OidcHelper.getBaseUrlEnvInfo())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client)
                .build().create(EnvApi::class.java)

    }

    /**
     * by lazy runs in synchronized mode by default, so the repository and its client are built
     * once, on first access, even with concurrent callers. The constructor calls CricketApp's
     * helper and OidcHelper, so those must be able to answer by then.
     */
    companion object {
        // The one repository that the view models call.
        @JvmStatic
        val instance: CricketRepository by lazy { CricketRepository() }
    }
}
