/*
 * Declares the cricket data GET endpoints as Retrofit methods, with paths relative to the base URL
 * of the Retrofit instance that implements this interface. Every method returns a kotlinx
 * Deferred, so that instance needs a call adapter that yields Deferred. Query parameters come in
 * as a map and are appended to the query string. A {Category} or {id} segment is filled from the
 * string argument and URL-encoded by default.
 */
package api;

import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.model.azure.CommentaryResponse;
import au.com.belnebex.api.model.azure.CompetationDates;
import au.com.belnebex.api.model.azure.CurrentCompetitionsResponse;
import au.com.belnebex.api.model.azure.DateRange;
import au.com.belnebex.api.model.azure.FixtureTeams;
import au.com.belnebex.api.model.azure.HomeResponse;
import au.com.belnebex.api.model.azure.SquadResponse;
import au.com.belnebex.api.model.azure.TeamListResponse;
import au.com.belnebex.cricketv2.model.player.FixtureDetailsResponse;
import au.com.belnebex.cricketv2.model.player.FixturesResponse;
import au.com.belnebex.cricketv2.model.player.NewsResponse;
import au.com.belnebex.cricketv2.model.player.PlayerGuidResponse;
import au.com.belnebex.cricketv2.model.player.PlayerResponse;
import au.com.belnebex.cricketv2.model.player.PlayerStatsResponse;
import au.com.belnebex.cricketv2.model.player.VideoResponse;
import au.com.belnebex.cricketv2.model.player.VideoTagResponse;
import au.com.belnebex.cricketv2.model.series.StatsPlayerRankingResponse;
import au.com.belnebex.cricketv2.model.series.StatsTeamRankingResponse;

import java.util.Map;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CricketApi {
    @GET("news")
    Deferred<NewsResponse> getNews(@QueryMap Map<String, String> map);

    @GET("views/home/on-season")
    Deferred<HomeResponse> getHomeOnSeason(@QueryMap Map<String, String> map);

    @GET("videos")
    Deferred<VideoResponse> getVideos(@QueryMap Map<String, String> map);

    @GET("competitions/yearseries")
    Deferred<CurrentCompetitionsResponse> getCompetitions(@QueryMap Map<String, String> map);

    /**
     * category replaces {Category} in the path, for example a category "batting" requests
     * views/teamstats/batting.
     */
    @GET("views/teamstats/{Category}")
    Deferred<StatsTeamRankingResponse> getTeamStats(@Path("Category") String category, @QueryMap Map<String, String> map);

    @GET("videos/tag")
    Deferred<VideoTagResponse> getVideoTags(@QueryMap Map<String, String> map);

    @GET("appconfig/getloc")
    Deferred<LocationResponse> getLocation(@QueryMap Map<String, String> map);

    /**
     * A different path from getFixtures below (details/fixtures versus views/fixtures), and it
     * returns FixtureDetailsResponse.
     */
    @GET("details/fixtures")
    Deferred<FixtureDetailsResponse> getFixtureDetails(@QueryMap Map<String, String> map);

    @GET("views/fixtures")
    Deferred<FixturesResponse> getFixtures(@QueryMap Map<String, String> map);

    /**
     * id becomes the last path segment.
     */
    @GET("views/playerstats/career/{id}")
    Deferred<PlayerStatsResponse> getPlayerCareerStats(@Path("id") String id, @QueryMap Map<String, String> map);

    @GET("players")
    Deferred<PlayerResponse> getPlayers(@QueryMap Map<String, String> map);

    @GET("views/comments")
    Deferred<CommentaryResponse> getComments(@QueryMap Map<String, String> map);

    @GET("views/fixturesdateformatted")
    Deferred<CompetationDates> getFixtureDates(@QueryMap Map<String, String> map);

    @GET("teams")
    Deferred<TeamListResponse> getTeams(@QueryMap Map<String, String> map);

    @GET("views/fixturesclosestformatted")
    Deferred<FixtureTeams> getClosestFixtures(@QueryMap Map<String, String> map);

    /**
     * Same path and response type as getFixtures; only the method name differs.
     */
    @GET("views/fixtures")
    Deferred<FixturesResponse> getFixturesOverview(@QueryMap Map<String, String> map);

    @GET("competitions/squad")
    Deferred<SquadResponse> getSquad(@QueryMap Map<String, String> map);

    /**
     * id fills the player path segment, and the response is a PlayerGuidResponse.
     */
    @GET("player/{id}")
    Deferred<PlayerGuidResponse> getPlayerGuid(@Path("id") String id, @QueryMap Map<String, String> map);

    @GET("views/playerstats/leaders/{Category}")
    Deferred<StatsPlayerRankingResponse> getPlayerRankings(@Path("Category") String category, @QueryMap Map<String, String> map);

    /**
     * Reads the range sub-path of competitions/yearseries and returns a DateRange.
     */
    @GET("competitions/yearseries/range")
    Deferred<DateRange> getDateRange(@QueryMap Map<String, String> map);

    /**
     * Same path and response type as getCompetitions.
     */
    @GET("competitions/yearseries")
    Deferred<CurrentCompetitionsResponse> getYearSeries(@QueryMap Map<String, String> map);
}
