/*
 * Retrofit endpoints for match statistics, each called with a full URL through @Url. Most add a
 * metadata_url_key header whose value equals the urlKey of an entry in MetadataUrlKey. The three
 * top-player methods carry no header.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.CricketBall
import au.com.fenlelix.network.model.CurrentBatsmen
import au.com.fenlelix.network.model.CurrentBowlers
import au.com.fenlelix.network.model.KeyEventsResponse
import au.com.fenlelix.network.model.Partnership
import au.com.fenlelix.network.model.PeriodScore
import au.com.fenlelix.network.model.PlayerStat
import au.com.fenlelix.network.model.Stats
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface MatchStatsService {
    @GET
    @Headers("metadata_url_key:matchFullStats")
    fun matchStatsDetailed(@Url url: String): Observable<Stats>

    @GET
    @Headers("metadata_url_key:matchBreakdown")
    fun matchStatsKeyEventsBreakdown(@Url url: String): Observable<KeyEventsResponse>

    /**
     * matchStats and matchCenterStats both decode Stats but send different keys:
     * fixtureAndResultsByMatch and fixtureAndResultsById.
     */
    @GET
    @Headers("metadata_url_key:fixtureAndResultsByMatch")
    fun matchStats(@Url url: String): Observable<Stats>

    @GET
    @Headers("metadata_url_key:fixtureAndResultsById")
    fun matchCenterStats(@Url url: String): Observable<Stats>

    @GET
    @Headers("metadata_url_key:matchPeriodScoreboard")
    fun matchStatsPeriodScoreboards(@Url url: String): Observable<List<PeriodScore>>

    /**
     * This method and the next two have no header and differ only in name; the URL passed in
     * decides what is fetched.
     */
    @GET
    fun footballTopPlayerStats(@Url url: String): Observable<List<PlayerStat>>

    @GET
    fun aflTopPlayerStats(@Url url: String): Observable<List<PlayerStat>>

    @GET
    fun leagueTopPlayerStats(@Url url: String): Observable<List<PlayerStat>>

    /**
     * The cricket endpoints follow. Batsmen and bowlers decode single objects, while partnerships
     * and ball-by-ball decode lists.
     */
    @GET
    @Headers("metadata_url_key:currentBatsmen")
    fun currentBatsmen(@Url url: String): Observable<CurrentBatsmen>

    @GET
    @Headers("metadata_url_key:currentBowlers")
    fun currentBowlers(@Url url: String): Observable<CurrentBowlers>

    @GET
    @Headers("metadata_url_key:partnerships")
    fun partnerships(@Url url: String): Observable<List<Partnership>>

    @GET
    @Headers("metadata_url_key:latestBallByBall")
    fun latestBallByBall(@Url url: String): Observable<List<CricketBall>>
}
