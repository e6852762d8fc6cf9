/*
 * Builds Volley requests for the app's cricket API. Each static factory method starts a
 * RequestBuilder from the base URL held by CricketApp's app helper, appends an endpoint path and
 * query parameters, then calls build with the caller's success and error listeners and a Gson
 * TypeToken naming the response class. Optional inputs are left out of the query when empty, and
 * some also when they carry a sentinel such as "-1" or "0". News and video filters come through
 * nested argument builders whose updateRequest writes their fields onto the RequestBuilder after
 * the factory has set the path. Methods here only create the request; the caller still has to add
 * it to a Volley queue.
 */
package au.com.belnebex.api.request;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.model.azure.CommentaryResponse;
import au.com.belnebex.api.model.azure.CompetitionListResponse;
import au.com.belnebex.api.model.azure.CurrentCompetitionsResponse;
import au.com.belnebex.api.model.azure.FixtureListResponse;
import au.com.belnebex.api.model.azure.FixtureSummaryResponse;
import au.com.belnebex.api.model.azure.GraphResponse;
import au.com.belnebex.api.model.azure.HighlightsResponse;
import au.com.belnebex.api.model.azure.HomeResponse;
import au.com.belnebex.api.model.azure.MatchDayResponse;
import au.com.belnebex.api.model.azure.MatchResponse;
import au.com.belnebex.api.model.azure.NewsResponse;
import au.com.belnebex.api.model.azure.PlayerResponse;
import au.com.belnebex.api.model.azure.PlayerStatsResponse;
import au.com.belnebex.api.model.azure.ScorecardResponse;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.api.model.azure.StreamViewResponse;
import au.com.belnebex.api.model.azure.SummaryResponse;
import au.com.belnebex.api.model.azure.TeamListResponse;
import au.com.belnebex.api.model.azure.TourDetailResponse;
import au.com.belnebex.api.model.azure.VenueResponse;
import au.com.belnebex.api.model.azure.VideoResponse;
import au.com.belnebex.util.DateHelper;
import au.com.belnebex.util.ChartType;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static factories and helpers; the private constructor below stops instances, so every
 * entry point is a static call.
 */
public class AzureRequestFactory {
    /**
     * Pattern used only by getCurrentUTCTime, giving a zero-padded year-month-day string with no
     * time part.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Requests the on-season home view. Region is always sent from the stored country code read at
     * call time, while TeamId is added only when teamId is neither null nor empty.
     */
    public static Request<HomeResponse> homeResponse(Response.Listener<HomeResponse> listener, Response.ErrorListener err, String teamId) {
        RequestBuilder<HomeResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/home/on-season");
        requestBuilder.appendQueryParameter("Region", CricketApp.getAppStorage().getCountryCode());
        if (!TextUtils.isEmpty(teamId)) {
            requestBuilder.appendQueryParameter("TeamId", teamId);
        }
        // The empty anonymous TypeToken subclass keeps the generic type at runtime so Gson can
        // parse into HomeResponse; dropping the braces loses that type, and the same pattern
        // repeats in every factory below.
        return requestBuilder.build(listener, err, new TypeToken<HomeResponse>() {
        });
    }

    /**
     * Off-season twin of homeResponse: same Region and optional TeamId rules, only the path
     * differs, and the caller decides which season view to ask for.
     */
    public static Request<HomeResponse> homeResponseOffSeason(Response.Listener<HomeResponse> listener, Response.ErrorListener err, String teamId) {
        RequestBuilder<HomeResponse> requestBuilder = new RequestBuilder<HomeResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/home/off-season");
        requestBuilder.appendQueryParameter("Region", CricketApp.getAppStorage().getCountryCode());
        if (!TextUtils.isEmpty(teamId))
            requestBuilder.appendQueryParameter("TeamId", teamId);

        return requestBuilder.build(listener, err, new TypeToken<HomeResponse>() {
        });
    }

    /**
     * The chart type picks the endpoint: WORN and RUN_RATE share the runs graph, and every other
     * value, null included, falls to the batting graph. FixtureId is always sent, while playerId
     * and inningNumber are dropped when empty or "-1", so playerId "-1" with inningNumber "2"
     * yields only FixtureId and InningNumber=2.
     */
    public static Request<GraphResponse> getGraphResponse(Response.Listener<GraphResponse> listener, Response.ErrorListener err, String fixtureId, ChartType chartType, String playerId, String inningNumber) {
        RequestBuilder<GraphResponse> requestBuilder = new RequestBuilder<GraphResponse>(CricketApp.getAppHelper().getBaseUrl());
        if (chartType == ChartType.WORN || chartType == ChartType.RUN_RATE) {
            requestBuilder.appendEncodedPath("views/graphs/runs");
        } else {
            requestBuilder.appendEncodedPath("views/graphs/batting");
        }
        requestBuilder.appendQueryParameter("FixtureId", fixtureId);
        if (!TextUtils.isEmpty(playerId) && !playerId.equalsIgnoreCase("-1"))
            requestBuilder.appendQueryParameter("PlayerId", playerId);

        if (!TextUtils.isEmpty(inningNumber) && !inningNumber.equalsIgnoreCase("-1"))
            requestBuilder.appendQueryParameter("InningNumber", inningNumber);

        return requestBuilder.build(listener, err, new TypeToken<GraphResponse>() {
        });
    }

    /**
     * FixtureId is always sent. An inningNumber of 0 means no InningNumber parameter, and
     * overNumber goes out as LastOverNumber only when non-empty.
     */
    public static Request<CommentaryResponse> commentaryResponse(Response.Listener<CommentaryResponse> listener, Response.ErrorListener err, String fixtureId, int inningNumber, String overNumber, List<String> commentTypeList) {
        RequestBuilder<CommentaryResponse> requestBuilder = new RequestBuilder<CommentaryResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/comments");

        requestBuilder.appendQueryParameter("FixtureId", fixtureId);

        if (inningNumber != 0)
            requestBuilder.appendQueryParameter("InningNumber", "" + inningNumber);

        if (!TextUtils.isEmpty(overNumber))
            requestBuilder.appendQueryParameter("LastOverNumber", overNumber);
        // One CommentType parameter is appended per list entry, so an empty list adds none; a null
        // list throws a NullPointerException here because the for-each loop dereferences it.
        for (String commentType : commentTypeList) {
            requestBuilder.appendQueryParameter("CommentType", commentType);
        }

        return requestBuilder.build(listener, err, new TypeToken<CommentaryResponse>() {
        });
    }

    /**
     * A negative limit leaves Limit out entirely, while 0 is sent as Limit=0, so use -1 when no
     * cap is wanted.
     */
    public static Request<CompetitionListResponse> competitionResponse(Response.Listener<CompetitionListResponse> listener, Response.ErrorListener err, int limit) {
        RequestBuilder<CompetitionListResponse> requestBuilder = new RequestBuilder<CompetitionListResponse>(CricketApp.getAppHelper().getBaseUrl());

        requestBuilder.appendEncodedPath("competitions");
        if (limit >= 0)
            requestBuilder.appendQueryParameter("Limit", String.valueOf(limit));

        return requestBuilder.build(listener, err, new TypeToken<CompetitionListResponse>() {
        });
    }

    /**
     * Year comes from DateHelper.formatYear of the current device time, so the series year follows
     * the device clock. IsBackward and TeamIdFilterType are fixed values on every call.
     */
    public static Request<CurrentCompetitionsResponse> currentCompetitionsResponse(Response.Listener<CurrentCompetitionsResponse> listener, Response.ErrorListener err) {
        RequestBuilder<CurrentCompetitionsResponse> requestBuilder = new RequestBuilder<CurrentCompetitionsResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("competitions/yearseries");
        requestBuilder.appendQueryParameter("Year", DateHelper.formatYear(Calendar.getInstance().getTime()));
        requestBuilder.appendQueryParameter("IsBackward", "false");
        requestBuilder.appendQueryParameter("TeamIdFilterType", "Inclusive");

        return requestBuilder.build(listener, err, new TypeToken<CurrentCompetitionsResponse>() {
        });
    }

    /**
     * Adds delta milliseconds to the current time and formats the result in UTC. A delta of
     * 86400000 gives the UTC date one day ahead, and a negative delta looks back.
     */
    private static String getCurrentUTCTime(long delta) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe and must
        // not be shared between callers.
        SimpleDateFormat dateFormatUTC = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date();
        d.setTime(System.currentTimeMillis() + delta);
        return dateFormatUTC.format(d);
    }

    /**
     * The single limit feeds both the upcoming and completed counts, while limitInProgress sets
     * only the in-progress count. With limit 5 and limitInProgress 2 the query carries Upcoming=5,
     * InProgress=2 and Completed=5. The counts are sent even when zero or negative; the filters
     * after them are added only when non-empty.
     */
    public static Request<FixtureListResponse> fixtureListResponse(Response.Listener<FixtureListResponse> listener, Response.ErrorListener err,
                                                                   String teamId, String competitionId, String gameType, String isWomen, int limit, int limitInProgress) {
        RequestBuilder<FixtureListResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/fixtures");

        requestBuilder.appendQueryParameter("UpcomingFixturesCount", String.valueOf(limit));
        requestBuilder.appendQueryParameter("InProgressFixturesCount", String.valueOf(limitInProgress));

        requestBuilder.appendQueryParameter("CompletedFixturesCount", String.valueOf(limit));

        if (!TextUtils.isEmpty(teamId))
            requestBuilder.appendQueryParameter("TeamId", teamId);

        if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        if (!TextUtils.isEmpty(gameType))
            requestBuilder.appendQueryParameter("GameType", gameType);
        if (!TextUtils.isEmpty(isWomen))
            requestBuilder.appendQueryParameter("IsWomenMatch", isWomen);

        return requestBuilder.build(listener, err, new TypeToken<FixtureListResponse>() {
        });
    }
    /**
     * Date-based fixture view. The team, competition, game-type and women filters follow the same
     * non-empty rule as fixtureListResponse, and StartDateTime and isBackward are added only when
     * given.
     */
    public static Request<MatchResponse> fixtureListResponseForDate(Response.Listener<MatchResponse> listener, Response.ErrorListener err,
                                                                    String teamId, String competitionId, String gameType, String isWomen, int limit, int limitInProgress, String startDateTime, String isBackward) {
        RequestBuilder<MatchResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/fixturesdate");

        if (!TextUtils.isEmpty(teamId))
            requestBuilder.appendQueryParameter("TeamId", teamId);

        if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        if (!TextUtils.isEmpty(gameType))
            requestBuilder.appendQueryParameter("GameType", gameType);
        if (!TextUtils.isEmpty(isWomen))
            requestBuilder.appendQueryParameter("IsWomenMatch", isWomen);
        if (!TextUtils.isEmpty(startDateTime))
            requestBuilder.appendQueryParameter("StartDateTime", startDateTime);
        // The key here is spelled isBackward with a lower-case i, unlike IsBackward in
        // currentCompetitionsResponse; keep each spelling as written when editing, since the
        // server reads these exact names.
        if (!TextUtils.isEmpty(isBackward))
            requestBuilder.appendQueryParameter("isBackward", isBackward);

        return requestBuilder.build(listener, err, new TypeToken<MatchResponse>() {
        });
    }

    /**
     * Fetches one page of a single fixture category. typeWithCapCamel is the prefix for both the
     * count and cursor names, so "UpcomingFixtures" with lastId "42" and limit 10 gives
     * UpcomingFixturesCount=10 and UpcomingFixturesLastId=42. An empty lastId sends no cursor at
     * all.
     */
    public static Request<FixtureListResponse> fixturePageResponse(Response.Listener<FixtureListResponse> listener, Response.ErrorListener err,
                                                                   String teamId, String competitionId, String gameType, String isWomen, String typeWithCapCamel, String lastId, int limit) {
        RequestBuilder<FixtureListResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/fixtures");

        // String concatenation turns a null prefix into the literal "nullCount", so callers must
        // pass a real prefix.
        requestBuilder.appendQueryParameter(typeWithCapCamel + "Count", String.valueOf(limit));

        if (!TextUtils.isEmpty(teamId))
            requestBuilder.appendQueryParameter("TeamId", teamId);

        if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        if (!TextUtils.isEmpty(gameType))
            requestBuilder.appendQueryParameter("GameType", gameType);

        if (!TextUtils.isEmpty(isWomen))
            requestBuilder.appendQueryParameter("IsWomenMatch", isWomen);

        if (!TextUtils.isEmpty(lastId)) {
            requestBuilder.appendQueryParameter(typeWithCapCamel + "LastId", lastId);
        }

        return requestBuilder.build(listener, err, new TypeToken<FixtureListResponse>() {
        });
    }

    /**
     * Paging form of the date-based fixture view. It uses the same prefix rule for Count and
     * LastId as fixturePageResponse, plus the optional StartDateTime and isBackward parameters of
     * fixtureListResponseForDate.
     */
    public static Request<MatchResponse> fixturePageResponseForDate(Response.Listener<MatchResponse> listener, Response.ErrorListener err,
                                                                    String teamId, String competitionId, String gameType, String isWomen, String typeWithCapCamel, String lastId, int limit, String startDateTime, String isBackward) {
        RequestBuilder<MatchResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/fixturesdate");

        requestBuilder.appendQueryParameter(typeWithCapCamel + "Count", String.valueOf(limit));

        if (!TextUtils.isEmpty(teamId))
            requestBuilder.appendQueryParameter("TeamId", teamId);

        if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        if (!TextUtils.isEmpty(gameType))
            requestBuilder.appendQueryParameter("GameType", gameType);

        if (!TextUtils.isEmpty(isWomen))
            requestBuilder.appendQueryParameter("IsWomenMatch", isWomen);

        if (!TextUtils.isEmpty(lastId)) {
            requestBuilder.appendQueryParameter(typeWithCapCamel + "LastId", lastId);
        }
        if (!TextUtils.isEmpty(startDateTime))
            requestBuilder.appendQueryParameter("StartDateTime", startDateTime);
        if (!TextUtils.isEmpty(isBackward))
            requestBuilder.appendQueryParameter("isBackward", isBackward);

        return requestBuilder.build(listener, err, new TypeToken<MatchResponse>() {
        });
    }
    /**
     * FixtureId is appended with no emptiness check, so an empty or null id still reaches the
     * builder unchanged.
     */
    public static Request<FixtureSummaryResponse> fixtureSummaryResponse(Response.Listener<FixtureSummaryResponse> listener, Response.ErrorListener err, String fixtureId) {
        RequestBuilder<FixtureSummaryResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());


        requestBuilder.appendEncodedPath("fixturesummary");
        requestBuilder.appendQueryParameter("FixtureId", fixtureId);


        return requestBuilder.build(listener, err, new TypeToken<FixtureSummaryResponse>() {
        });
    }

    /**
     * FixtureId and CompetitionId are always appended. InningNumber is dropped when empty or "0";
     * the sentinel here is "0", while the graph request uses "-1".
     */
    public static Request<HighlightsResponse> highlightResponse(Response.Listener<HighlightsResponse> listener, Response.ErrorListener err, String fixtureId, String competitionId, String inningNumber) {
        RequestBuilder<HighlightsResponse> requestBuilder = new RequestBuilder<HighlightsResponse>(CricketApp.getAppHelper().getBaseUrl());

        requestBuilder.appendEncodedPath("views/highlights");
        requestBuilder.appendQueryParameter("FixtureId", fixtureId);

        requestBuilder.appendQueryParameter("CompetitionId", competitionId);
        if (!TextUtils.isEmpty(inningNumber) && !inningNumber.equalsIgnoreCase("0")) {
            requestBuilder.appendQueryParameter("InningNumber", inningNumber);
        }

        return requestBuilder.build(listener, err, new TypeToken<HighlightsResponse>() {
        });
    }

    /**
     * The only request that does not start from the app helper's base URL: the caller supplies
     * serviceFlowUrl as the base, and no query parameters are added.
     */
    public static Request<LocationResponse> getLoc(Response.Listener<LocationResponse> listener, Response.ErrorListener err, String serviceFlowUrl) {
        RequestBuilder<LocationResponse> requestBuilder = new RequestBuilder<LocationResponse>(serviceFlowUrl);
        requestBuilder.appendEncodedPath("appconfig/getloc");

        return requestBuilder.build(listener, err, new TypeToken<LocationResponse>() {
        });
    }

    /**
     * The fixture id becomes a path segment through appendEncodedPath, so it is taken as already
     * encoded; a null id would produce the segment "null".
     */
    public static Request<MatchDayResponse> matchdayResponse(Response.Listener<MatchDayResponse> listener, Response.ErrorListener err, String fixtureId) {
        RequestBuilder<MatchDayResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/matchday/" + fixtureId);

        return requestBuilder.build(listener, err, new TypeToken<MatchDayResponse>() {
        });
    }

    /**
     * The path is appended before the argument builder runs, so the builder's fields land as query
     * parameters after it. A null builder throws at updateRequest.
     */
    public static Request<NewsResponse> newsResponse(Response.Listener<NewsResponse> listener, Response.ErrorListener err, NewsArgBuilder b) {
        RequestBuilder<NewsResponse> rb = new RequestBuilder<NewsResponse>(CricketApp.getAppHelper().getBaseUrl());
        rb.appendEncodedPath("news");
        b.updateRequest(rb);

        return rb.build(listener, err, new TypeToken<NewsResponse>() {
        });
    }

    /**
     * A single id is sent under the plural key PlayerIds, and nothing is added when playerId is
     * empty.
     */
    public static Request<PlayerResponse> playerResponse(Response.Listener<PlayerResponse> listener, Response.ErrorListener err, String playerId) {

        RequestBuilder<PlayerResponse> requestBuilder = new RequestBuilder<PlayerResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("players");

        if (!TextUtils.isEmpty(playerId))
            requestBuilder.appendQueryParameter("PlayerIds", "" + playerId);

        return requestBuilder.build(listener, err, new TypeToken<PlayerResponse>() {
        });
    }

    /**
     * Only PlayerId reaches the query, and only when it is non-empty.
     */
    public static Request<PlayerStatsResponse> playerStatsResponse(Response.Listener<PlayerStatsResponse> listener, Response.ErrorListener err, String playerId, String statsType) {

        RequestBuilder<PlayerStatsResponse> requestBuilder = new RequestBuilder<>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("playerstats/career");

        if (!TextUtils.isEmpty(playerId))
            requestBuilder.appendQueryParameter("PlayerId", "" + playerId);

        return requestBuilder.build(listener, err, new TypeToken<PlayerStatsResponse>() {
        });
    }

    /**
     * FixtureId is always appended, with no emptiness check.
     */
    public static Request<ScorecardResponse> scoreCardResponse(Response.Listener<ScorecardResponse> listener, Response.ErrorListener err, String fixtureId) {
        RequestBuilder<ScorecardResponse> requestBuilder = new RequestBuilder<ScorecardResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/scorecard");
        requestBuilder.appendQueryParameter("FixtureId", fixtureId);

        return requestBuilder.build(listener, err, new TypeToken<ScorecardResponse>() {
        });
    }

    /**
     * Asks for up to 99 fixtures in each of the three categories at once, filtered only by
     * competition, with no team, game-type or women filter.
     */
    public static Request<FixtureListResponse> seriesFixtureListResponse(Response.Listener<FixtureListResponse> listener, Response.ErrorListener err,
                                                                         String competitionId) {
        RequestBuilder<FixtureListResponse> requestBuilder = new RequestBuilder<FixtureListResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/fixtures");


        requestBuilder.appendQueryParameter("UpcomingFixturesCount", "99");
        requestBuilder.appendQueryParameter("InProgressFixturesCount", "99");
        requestBuilder.appendQueryParameter("CompletedFixturesCount", "99");

        if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        return requestBuilder.build(listener, err, new TypeToken<FixtureListResponse>() {
        });
    }

    /**
     * CompetitionId is always appended, even when empty.
     */
    public static Request<StandingsResponse> seriesStats(Response.Listener<StandingsResponse> listener, Response.ErrorListener err, String competitionId) {
        RequestBuilder<StandingsResponse> requestBuilder = new RequestBuilder<StandingsResponse>(CricketApp.getAppHelper().getBaseUrl());

        requestBuilder.appendEncodedPath("views/standings");
        requestBuilder.appendQueryParameter("CompetitionId", competitionId);

        return requestBuilder.build(listener, err, new TypeToken<StandingsResponse>() {
        });
    }

    /**
     * Sends the stored country code under the key Country, whereas the home views send the same
     * value as Region.
     */
    public static Request<StreamViewResponse> streamFixtures(Response.Listener<StreamViewResponse> listener, Response.ErrorListener err) {
        RequestBuilder<StreamViewResponse> requestBuilder = new RequestBuilder<StreamViewResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/stream");
        requestBuilder.appendQueryParameter("Country", CricketApp.getAppStorage().getCountryCode());

        return requestBuilder.build(listener, err, new TypeToken<StreamViewResponse>() {
        });
    }

    /**
     * At most one FixtureId parameter is added: fixtureId wins when non-empty, competitionId is
     * tried next, and neither is sent when both are empty.
     */
    public static Request<SummaryResponse> summaryResponse(Response.Listener<SummaryResponse> listener, Response.ErrorListener err, String fixtureId, String competitionId) {
        RequestBuilder<SummaryResponse> requestBuilder = new RequestBuilder<SummaryResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("views/summary");

        if (!TextUtils.isEmpty(fixtureId))
            requestBuilder.appendQueryParameter("FixtureId", fixtureId);
        else if (!TextUtils.isEmpty(competitionId))
            requestBuilder.appendQueryParameter("FixtureId", competitionId);
        // The three remaining parameters are fixed on every call and do not depend on the inputs.
        requestBuilder.appendQueryParameter("ResponseModifier", "IncludeAwards");

        requestBuilder.appendQueryParameter("IncludeTeamForm", "true");
        requestBuilder.appendQueryParameter("TeamFormModifier", "includeAll");

        return requestBuilder.build(listener, err, new TypeToken<SummaryResponse>() {
        });
    }

    /**
     * The competition id is an int here; 0 or a negative value leaves CompetitionId out rather
     * than sending it.
     */
    public static Request<TeamListResponse> teamListResponse(Response.Listener<TeamListResponse> listener, Response.ErrorListener err, int competitionId) {
        RequestBuilder<TeamListResponse> requestBuilder = new RequestBuilder<TeamListResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("teams/competition");

        if (competitionId > 0)
            requestBuilder.appendQueryParameter("CompetitionId", String.valueOf(competitionId));

        return requestBuilder.build(listener, err, new TypeToken<TeamListResponse>() {
        });
    }

    /**
     * The tour id goes out under lower-case tourId with no emptiness check.
     */
    public static Request<TourDetailResponse> tourDetailResponse(Response.Listener<TourDetailResponse> listener, Response.ErrorListener err, String tourId) {
        RequestBuilder<TourDetailResponse> requestBuilder = new RequestBuilder<TourDetailResponse>(CricketApp.getAppHelper().getBaseUrl());
        requestBuilder.appendEncodedPath("tour");
        requestBuilder.appendQueryParameter("tourId", tourId);

        return requestBuilder.build(listener, err, new TypeToken<TourDetailResponse>() {
        });
    }

    /**
     * The venue is looked up by the legacy fixture id, always appended as LegacyFixtureId.
     */
    public static Request<VenueResponse> venueResponse(Response.Listener<VenueResponse> success, Response.ErrorListener failure, String legacyFixtureId) {
        RequestBuilder<VenueResponse> rb = new RequestBuilder<VenueResponse>(CricketApp.getAppHelper().getBaseUrl());
        rb.appendEncodedPath("venue");
        rb.appendQueryParameter("LegacyFixtureId", legacyFixtureId);

        return rb.build(success, failure, new TypeToken<VenueResponse>() {
        });
    }

    /**
     * Writes the stored country code into the caller's builder before applying it, so any country
     * the caller set is replaced. The builder keeps that value afterwards if it is reused.
     */
    public static Request<VideoResponse> videoResponse(Response.Listener<VideoResponse> listener, Response.ErrorListener err, VideosArgBuilder b) {
        RequestBuilder<VideoResponse> rb = new RequestBuilder<VideoResponse>(CricketApp.getAppHelper().getBaseUrl());
        rb.appendEncodedPath("videos");
        b.setCountry(CricketApp.getAppStorage().getCountryCode());
        b.updateRequest(rb);

        return rb.build(listener, err, new TypeToken<VideoResponse>() {
        });
    }

    private AzureRequestFactory() {
    }

    /**
     * Package-level entry used by NewsArgBuilder: it returns false for null, for "" and for "0" in
     * any case, so a zero id counts as absent.
     */
    static boolean hasValue(String value) {
        return isNonZeroNonEmpty(value);
    }

    private static final boolean isNonZeroNonEmpty(String value) {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("0");
    }

    /**
     * Fluent holder for news filters: each setter stores one value and returns this for chaining.
     * Only updateRequest turns the stored fields into query parameters, and a Limit left at its
     * default 0 is never sent.
     */
    public static class NewsArgBuilder {
        private String CompetitionId;
        private String DigitalProperty;
        private String FixtureId;
        private String LastId;
        private int Limit;
        private String NewsId;
        private String PlayerId;
        private String TeamId;
        private String TeamIdFilterType;

        /**
         * Appends each set field in a fixed order. String fields pass through hasValue, so
         * setTeamId("0").setLimit(10) yields only Limit=10, and Limit must be positive to be sent.
         */
        RequestBuilder<NewsResponse> updateRequest(RequestBuilder<NewsResponse> rb) {
            if (hasValue(CompetitionId)) {
                rb.appendQueryParameter("CompetitionId", CompetitionId);
            }
            if (hasValue(NewsId)) {
                rb.appendQueryParameter("NewsId", NewsId);
            }
            if (hasValue(FixtureId)) {
                rb.appendQueryParameter("FixtureId", FixtureId);
            }
            if (hasValue(PlayerId)) {
                rb.appendQueryParameter("PlayerId", PlayerId);
            }
            if (hasValue(TeamId)) {
                rb.appendQueryParameter("TeamId", TeamId);
            }
            if (Limit > 0) {
                rb.appendQueryParameter("Limit", "" + Limit);
            }
            if (hasValue(LastId)) {
                rb.appendQueryParameter("LastId", LastId);
            }
            if (hasValue(TeamIdFilterType)) {
                rb.appendQueryParameter("TeamIdFilterType", TeamIdFilterType);
            }
            return rb;
        }

        public NewsArgBuilder setCompetitionId(String competitionId) {
            CompetitionId = competitionId;
            return this;
        }

        public NewsArgBuilder setDigitalProperty(String digitalProperty) {
            DigitalProperty = digitalProperty;
            return this;
        }

        public NewsArgBuilder setFixtureId(String fixtureId) {
            FixtureId = fixtureId;
            return this;
        }

        public NewsArgBuilder setLastId(String lastId) {
            LastId = lastId;
            return this;
        }

        public NewsArgBuilder setLimit(int limit) {
            Limit = limit;
            return this;
        }

        public NewsArgBuilder setPlayerId(String playerId) {
            PlayerId = playerId;
            return this;
        }

        public NewsArgBuilder setTeamId(String teamId) {
            TeamId = teamId;
            return this;
        }
    }

    /**
     * Fluent holder for video filters. Unlike NewsArgBuilder, its string fields are checked only
     * with TextUtils.isEmpty, so an id of "0" is still sent.
     */
    public static class VideosArgBuilder {
        private String CategoryName;
        private String CompetitionId;
        private String Country;
        private String DigitalProperty;
        private String FixtureId;
        private String LastId;
        private int Limit;
        private String PlayerId;
        private String TeamId;
        private String TeamIdFilterType;

        /**
         * Appends each non-empty field in a fixed order. setTeamId("0") gives TeamId=0 here, while
         * the news builder would drop it, and Limit is still sent only when positive.
         */
        RequestBuilder<VideoResponse> updateRequest(RequestBuilder<VideoResponse> rb) {
            if (!TextUtils.isEmpty(CompetitionId)) {
                rb.appendQueryParameter("CompetitionId", CompetitionId);
            }
            if (!TextUtils.isEmpty(FixtureId)) {
                rb.appendQueryParameter("FixtureId", FixtureId);
            }
            if (!TextUtils.isEmpty(PlayerId)) {
                rb.appendQueryParameter("PlayerId", PlayerId);
            }
            if (!TextUtils.isEmpty(Country)) {
                rb.appendQueryParameter("Country", Country);
            }
            if (!TextUtils.isEmpty(TeamId)) {
                rb.appendQueryParameter("TeamId", TeamId);
            }
            if (Limit > 0) {
                rb.appendQueryParameter("Limit", "" + Limit);
            }
            if (!TextUtils.isEmpty(LastId)) {
                rb.appendQueryParameter("LastId", LastId);
            }
            if (!TextUtils.isEmpty(TeamIdFilterType)) {
                rb.appendQueryParameter("TeamIdFilterType", TeamIdFilterType);
            }
            if (!TextUtils.isEmpty(CategoryName)) {
                rb.appendQueryParameter("CategoryName", CategoryName);
            }
            return rb;
        }

        /**
         * Alias for setCategoryName: the value is stored in CategoryName and leaves as the
         * CategoryName parameter.
         */
        public VideosArgBuilder setCategoryId(String categoryId) {
            return setCategoryName(categoryId);
        }

        public VideosArgBuilder setCategoryName(String categoryId) {
            CategoryName = categoryId;
            return this;
        }

        public VideosArgBuilder setCompetitionId(String competitionId) {
            CompetitionId = competitionId;
            return this;
        }

        /**
         * videoResponse calls this itself with the stored country code just before building, so a
         * value set here by the caller is replaced there.
         */
        public VideosArgBuilder setCountry(String country) {
            Country = country;
            return this;
        }

        public VideosArgBuilder setDigitalProperty(String digitalProperty) {
            DigitalProperty = digitalProperty;
            return this;
        }

        public VideosArgBuilder setFixtureId(String fixtureId) {
            FixtureId = fixtureId;
            return this;
        }

        public VideosArgBuilder setLastId(String lastId) {
            LastId = lastId;
            return this;
        }

        public VideosArgBuilder setLimit(int limit) {
            Limit = limit;
            return this;
        }

        public VideosArgBuilder setPlayerId(String playerId) {
            PlayerId = playerId;
            return this;
        }

        public VideosArgBuilder setTeamId(String teamId) {
            TeamId = teamId;
            return this;
        }
    }
}
