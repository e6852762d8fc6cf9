/*
 * Builds ready-to-send Volley requests for the cricket back end, one static factory method per
 * endpoint, so callers pass only ids, paging values and the two listeners. Almost every method
 * follows the same steps: create a RequestBuilder typed with the expected response model, add
 * encoded path segments, add any query parameters whose input is present, then call build with the
 * listeners and a Gson TypeToken naming the response type. Overloads usually pass sentinel values
 * (null, empty string, -1) to a fuller variant, which skips every parameter carrying such a
 * sentinel. Values read per call are the device type from DeviceUtils.isTablet and the country
 * from the CricketApp singleton. seriesThemeResponse is the one method that skips the builder and
 * takes a complete URL.
 */
package au.com.belnebex.api.request;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.AppConfigModel;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.AuthMessage;
import au.com.belnebex.api.model.BattingResponse;
import au.com.belnebex.api.model.CommentaryResponse;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.GraphResponse;
import au.com.belnebex.api.model.HomeResponse;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.model.MatchDetailResponse;
import au.com.belnebex.api.model.MatchForRadioResponse;
import au.com.belnebex.api.model.MatchForTvResponse;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.model.PlayerStatisticsResponse;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.api.model.SeriesListResponse;
import au.com.belnebex.api.model.SeriesTeamListResponse;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.api.model.TeamPlayerListResponse;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.util.VideoCategory;
import au.com.belnebex.util.DeviceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Creates {@link Request} object for each api supported by
 * app. This isolates details of each http
 * call from business logic.
 */
public final class RequestFactory {

    /**
     * Query key for the user's country, added by the full videoList only when CricketApp reports a
     * non-empty country.
     */
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_DIGITAL_PROPERTY = "digitalproperty";
    private static final String CN_DIGITAL_CONTENT = "cricketnetwork";

    /**
     * The private constructor stops instantiation, because the class is only a holder for static
     * factory methods.
     */
    private RequestFactory() {
    }

    /**
     * Picks the tablet or phone configuration path from DeviceUtils.isTablet, so the same call
     * returns a different AppConfigModel depending on the device it runs on.
     */
    public static Request<AppConfigModel> appConfig(Context context, Response.Listener<AppConfigModel> listener,
                                                    Response.ErrorListener errorListener) {
        RequestBuilder<AppConfigModel> builder = new RequestBuilder<>();
        if (DeviceUtils.isTablet(context)) {
            builder.appendEncodedPath("appconfig/androidtablet");
        } else {
            builder.appendEncodedPath("appconfig/androidphone");
        }
        // The empty braces create an anonymous TypeToken subclass. This keeps the generic type
        // available at runtime, which Gson needs to deserialize the body despite type erasure, and
        // the same pattern is repeated in every method below.
        return builder.build(listener, errorListener, new TypeToken<AppConfigModel>() {
        });
    }

    public static Request<AppGeneralConfigModel> appGeneralConfig(Context context, Response.Listener<AppGeneralConfigModel> listener,
                                                                  Response.ErrorListener errorListener) {
        // The general configuration is the same for every device, so this path has no phone or
        // tablet variant.
        RequestBuilder<AppGeneralConfigModel> builder = new RequestBuilder<>();
        builder.appendEncodedPath("appconfig/general");
        return builder.build(listener, errorListener, new TypeToken<AppGeneralConfigModel>() {
        });
    }

    public static Request<AuthMessage> authMessage(Response.Listener<AuthMessage> listener,
                                                   Response.ErrorListener errorListener) {
        // A bare path with no parameters; the response is parsed as an AuthMessage.
        RequestBuilder<AuthMessage> builder = new RequestBuilder<>();
        builder.appendEncodedPath("auth");
        return builder.build(listener, errorListener, new TypeToken<AuthMessage>() {
        });
    }

    public static Request<LocationResponse> getLoc(Context context, Response.Listener<LocationResponse> listener,
                                                   Response.ErrorListener errorListener, String linkConfigBaseUrl) {
        // When linkConfigBaseUrl is null or empty, the builder's own authority stays in place;
        // otherwise the location lookup goes to the given host instead.
        RequestBuilder<LocationResponse> builder = new RequestBuilder<>();
        if (!TextUtils.isEmpty(linkConfigBaseUrl)) {
            // Only the authority is replaced, and the appconfig/getloc path is still appended
            // after it.
            builder.encodedAuthority(linkConfigBaseUrl);
        }
        builder.appendEncodedPath("appconfig/getloc");
        return builder.build(listener, errorListener, new TypeToken<LocationResponse>() {
        });
    }

    public static Request<HomeResponse> home(Response.Listener<HomeResponse> listener,
                                             Response.ErrorListener errorListener, String teamId) {
        // Without a teamId the request is just views/home. With one, it is narrowed to that team's
        // matches within a window running from one year before now to one year after.
        RequestBuilder<HomeResponse> builder = new RequestBuilder<>();
        builder.appendEncodedPath("views/home");

        if (!TextUtils.isEmpty(teamId)) {
            // Both window ends come from one captured currentTimeMillis, so they are exactly 2 ×
            // 365 days apart and cannot drift between the two calculations.
            Calendar futureCal = Calendar.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            // 365 days is 365 × 86,400,000 = 31,536,000,000 ms. This is a fixed span, not a
            // calendar year, so across a leap day the end date falls one calendar day before the
            // same day next year.
            long futureDateMillis = currentTimeMillis + TimeUnit.DAYS.toMillis(365);
            futureCal.setTimeInMillis(futureDateMillis);
            Date endDate = futureCal.getTime();

            Calendar oldCal = Calendar.getInstance();
            long oldDateMillis = currentTimeMillis - TimeUnit.DAYS.toMillis(365);
            oldCal.setTimeInMillis(oldDateMillis);
            Date startDate = oldCal.getTime();
            // Dates are sent as year-month-day only and are formatted in the device's default time
            // zone, so the time of day is dropped.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            builder.appendQueryParameter("TeamId", teamId);
            // The completed, in-progress and upcoming limits are each set to one, asking for at
            // most one match in each state for the team.
            builder.appendQueryParameter("CompletedLimit", "1");
            builder.appendQueryParameter("InProgressLimit", "1");
            builder.appendQueryParameter("UpcomingLimit", "1");
            builder.appendQueryParameter("StartDate", format.format(startDate));
            builder.appendQueryParameter("EndDate", format.format(endDate));
        }

        return builder.build(listener, errorListener, new TypeToken<HomeResponse>() {
        });
    }

    public static Request<MatchDetailResponse> matchDetailSummary(Response.Listener<MatchDetailResponse> listener,
                                                                  Response.ErrorListener errorListener,
                                                                  String seriesId, String matchId) {
        RequestBuilder<MatchDetailResponse> builder = new RequestBuilder<>();
        // Here the query string is part of the format string, so it goes through appendEncodedPath
        // together with the ids instead of through appendQueryParameter. The ids are inserted as
        // given.
        String formatString = "matches/%s/%s/detail?OverLimit=5&IncludeFeatures=2";
        builder.appendEncodedPath(String.format(formatString, seriesId, matchId));
        return builder.build(listener, errorListener, new TypeToken<MatchDetailResponse>() {
        });
    }

    //all streams
    public static Request<FixtureResponse> liveStreams(Response.Listener<FixtureResponse> listener,
                                                       Response.ErrorListener errorListener) {
        // Asks for all matches with up to 5 completed, 10 in progress and 5 upcoming. No series
        // segment is added, so matches are not limited to one series.
        RequestBuilder<FixtureResponse> builder = new RequestBuilder<>();
        builder.appendEncodedPath("matches");
        builder.appendQueryParameter("completedLimit", "5");
        builder.appendQueryParameter("inProgressLimit", "10");
        builder.appendQueryParameter("upcomingLimit", "5");

        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {
        });
    }

    //only for TV
    public static Request<MatchForTvResponse> liveTv(Response.Listener<MatchForTvResponse> listener,
                                                     Response.ErrorListener errorListener) {
        // A fixed path with no parameters; the response model is specific to TV listings.
        RequestBuilder<MatchForTvResponse> builder = new RequestBuilder<>();
        builder.appendEncodedPath("matches/livetv");

        return builder.build(listener, errorListener, new TypeToken<MatchForTvResponse>() {
        });
    }

    //only for radio
    public static Request<MatchForRadioResponse> liveRadio(Response.Listener<MatchForRadioResponse> listener,
                                                           Response.ErrorListener errorListener) {
        // A fixed path with no parameters; this mirrors liveTv but is parsed as
        // MatchForRadioResponse.
        RequestBuilder<MatchForRadioResponse> builder = new RequestBuilder<>();
        builder.appendEncodedPath("matches/liveradio");

        return builder.build(listener, errorListener, new TypeToken<MatchForRadioResponse>() {
        });
    }

    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener, String seriesId,
                                                       String matchId, int inningsId, int overLimit) {
        // Passes null for lastUniqueOverId and -1 for includeFeatures, so only OverLimit (if
        // positive), InningsId (if positive) and the fixed video-replay flag are sent.
        return comments(listener, errorListener, seriesId, matchId, inningsId, overLimit, null, -1);
    }

    /**
     * Note that the argument order differs from the other overloads: lastUniqueOverId comes before
     * inningsId. OverLimit is forced to -1, so this variant fetches from a given over without a
     * limit.
     */
    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener, String seriesId,
                                                       String matchId, String lastUniqueOverId, int inningsId) {
        return comments(listener, errorListener, seriesId, matchId, inningsId, -1, lastUniqueOverId, -1);
    }

    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener, String seriesId,
                                                       String matchId, int inningsId, int overLimit, String lastUniqueOverId) {
        // Same as the full version with includeFeatures set to -1, which keeps OverLimit eligible
        // to be sent.
        return comments(listener, errorListener, seriesId, matchId, inningsId, overLimit, lastUniqueOverId, -1);
    }

    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener, String seriesId,
                                                       String matchId, int inningsId, int overLimit,
                                                       String lastUniqueOverId, int includeFeatures) {
        RequestBuilder<CommentaryResponse> builder = new RequestBuilder<>();
        // seriesId and matchId are joined into the path as given, with no empty or null check. An
        // absent id therefore changes the path instead of dropping a parameter.
        builder.appendEncodedPath("comments/" + seriesId + "/" + matchId);
        //OverLimit is sent only when includeFeatures is not set
        if (overLimit > 0 && includeFeatures <= 0) {
            builder.appendQueryParameter("OverLimit", "" + overLimit);
        }
        // An empty or null lastUniqueOverId is omitted, so the server receives no paging anchor.
        if (!TextUtils.isEmpty(lastUniqueOverId)) {
            builder.appendQueryParameter("lastUniqueOverId", "" + lastUniqueOverId);
        }
        // Every commentary request asks for video replays, whichever overload builds it.
        builder.appendQueryParameter("IncludeVideoReplays", "true");
        // Innings ids of zero or below are treated as "not specified" and left out.
        if (inningsId > 0) {
            builder.appendQueryParameter("InningsId", "" + inningsId);
        }

        if (includeFeatures > 0) {
            builder.appendQueryParameter("IncludeFeatures", "" + includeFeatures);
        }
        return builder.build(listener, errorListener, new TypeToken<CommentaryResponse>() {
        });
    }

    /**
     * Get paged list of news, used in infinite scrolling
     */
    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int limit,
                                                 String lastId, String seriesId, String matchId, Context context) {
        // Each filter is added only when it is present: limit above zero, and non-empty lastId,
        // seriesId and matchId. With limit 0 and every id empty, the only parameter is isTablet.
        RequestBuilder<NewsResponse> builder = new RequestBuilder<>();
        builder.appendEncodedPath("news");
        if (limit > 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }

        if (!TextUtils.isEmpty(lastId)) {
            builder.appendQueryParameter("lastId", lastId);
        }

        if (!TextUtils.isEmpty(seriesId)) {
            builder.appendQueryParameter("seriesId", seriesId);
        }
        if (!TextUtils.isEmpty(matchId)) {
            builder.appendQueryParameter("matchId", matchId);
        }

        // The boolean is sent as the text true or false on every news request in this class, so
        // the server can tailor results to the device type.
        builder.appendQueryParameter("isTablet", "" + DeviceUtils.isTablet(context));

        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {
        });
    }

    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int limit,
                                                 Context context) {
        // Unlike the longer overload, this sends limit even when it is zero or negative, because
        // nothing checks it.
        RequestBuilder<NewsResponse> builder = new RequestBuilder<NewsResponse>();
        builder.appendEncodedPath("news");
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("isTablet", "" + DeviceUtils.isTablet(context));
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {
        });
    }

    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int limit,
                                                 String seriesId, String matchId, Context context) {
        RequestBuilder<NewsResponse> builder = new RequestBuilder<NewsResponse>();
        builder.appendEncodedPath("news");
        builder.appendQueryParameter("limit", "" + limit);
        // seriesId is appended with no emptiness check, unlike matchId below, so the caller is
        // expected to supply it.
        builder.appendQueryParameter("seriesId", seriesId);

        if (!TextUtils.isEmpty(matchId)) {
            builder.appendQueryParameter("matchId", matchId);
        }

        builder.appendQueryParameter("isTablet", "" + DeviceUtils.isTablet(context));
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {
        });
    }

    public static Request<NewsResponse> topStories(Response.Listener<NewsResponse> listener,
                                                   Response.ErrorListener errorListener, int limit,
                                                   Context context) {
        // Top stories are the first page of the general news list with the given limit and no
        // series, match or paging filters.
        return newsList(listener, errorListener, limit, context);
    }

    public static Request<VideoResponse> topVideos(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, int limit,
                                                   Context context) {
        // A null category means no categoryName is sent, and the empty strings make videoList skip
        // lastId, seriesId, matchId and playerId. Only Limit (when positive) and country (when
        // known) remain.
        return videoList(listener, errorListener, null, "", limit, "", "", "");
    }

    public static Request<FixtureResponse> fixturesList(Response.Listener<FixtureResponse> listener,
                                                        Response.ErrorListener errorListener, String seriesId,
                                                        String teamId, boolean showTeamFilter) {
        // With the team filter on, the request goes through getFilteredFixturesList. With it off,
        // this branch alone chooses the path and limits.
        if (showTeamFilter) {
            return getFilteredFixturesList(listener, errorListener, seriesId, teamId, showTeamFilter);
        } else {
            RequestBuilder<FixtureResponse> builder = new RequestBuilder<FixtureResponse>();
            // The literal text "null", in any case, counts as no series, like an empty or null id.
            // Example: seriesId "NULL" requests matches with limits 10 completed, 99 in progress
            // and 20 upcoming.
            if (TextUtils.isEmpty(seriesId) || seriesId.equalsIgnoreCase("null")) {
                //no series: request all fixtures
                builder.appendEncodedPath("matches");
                builder.appendQueryParameter("completedLimit", "10");
                builder.appendQueryParameter("inProgressLimit", "99");
                builder.appendQueryParameter("upcomingLimit", "20");
            } else {
                //only fixtures for the series
                builder.appendEncodedPath("matches/" + seriesId);
            }
            return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {
            });
        }
    }

    private static Request<FixtureResponse> getFilteredFixturesList(Response.Listener<FixtureResponse> listener, Response.ErrorListener errorListener, String seriesId, String teamId, boolean showTeamFilter) {
        RequestBuilder<FixtureResponse> builder = new RequestBuilder<FixtureResponse>();
        // The series id is added as a separate path segment after matches, and not joined into one
        // string as in fixturesList.
        builder.appendEncodedPath("matches");
        if (!TextUtils.isEmpty(seriesId)) {
            builder.appendEncodedPath(seriesId);
            // For a single series, each state is capped at 99.
            builder.appendQueryParameter("completedLimit", "99");
            builder.appendQueryParameter("inProgressLimit", "99");
            builder.appendQueryParameter("upcomingLimit", "99");
        } else {
            // With no series, these are the same limits the unfiltered branch of fixturesList uses
            // for all matches.
            builder.appendQueryParameter("completedLimit", "10");
            builder.appendQueryParameter("inProgressLimit", "99");
            builder.appendQueryParameter("upcomingLimit", "20");
        }
        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {
        });
    }

    /**
     * A version of the fixtureList request to be used by the widget
     */
    public static Request<FixtureResponse> fixturesListWidget(Response.Listener<FixtureResponse> listener,
                                                              Response.ErrorListener errorListener, String seriesId) {
        // Only null or the text "null" selects all fixtures. An empty string fails this check and
        // goes to the series branch.
        RequestBuilder<FixtureResponse> builder = new RequestBuilder<FixtureResponse>();
        if (seriesId == null || seriesId.equalsIgnoreCase("null")) {
            //no series: request all fixtures
            builder.appendEncodedPath("matches");
        } else {
            //only fixtures for the series
            builder.appendEncodedPath("matches/" + seriesId);
        }
        // The widget asks for at most two completed and two in-progress matches. No upcoming limit
        // is sent, so that count is left to the server.
        builder.appendQueryParameter("completedLimit", "2");
        builder.appendQueryParameter("inProgressLimit", "2");

        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {
        });
    }

    public static Request<MatchDetailResponse> matchDetails(Response.Listener<MatchDetailResponse> listener,
                                                            Response.ErrorListener errorListener, String seriesId,
                                                            String matchId) {
        RequestBuilder<MatchDetailResponse> builder = new RequestBuilder<MatchDetailResponse>();
        // Uses the same detail path as matchDetailSummary but adds its values as real query
        // parameters, with IncludeFeatures 7 instead of 2.
        builder.appendEncodedPath(String.format("matches/%s/%s/detail", seriesId, matchId));
        builder.appendQueryParameter("IncludeFeatures", "7");
        builder.appendQueryParameter("OverLimit", "5");

        return builder.build(listener, errorListener, new TypeToken<MatchDetailResponse>() {
        });
    }

    public static Request<PanelList> homePanels(Response.Listener<PanelList> listener,
                                                Response.ErrorListener errorListener) {
        return null;
    }

    /**
     * Get paged list of videos
     */
    public static Request<VideoResponse> videoList(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, VideoCategory category,
                                                   String lastId, int limit, String seriesId, String matchId, String playerId) {
        // Every filter is optional. A non-positive limit and empty lastId, seriesId, matchId or
        // playerId are each left out, and the query key for the limit is capitalised as Limit.
        RequestBuilder<VideoResponse> builder = new RequestBuilder<VideoResponse>();
        builder.appendEncodedPath("videos");
        if (limit > 0) {
            builder.appendQueryParameter("Limit", String.valueOf(limit));
        }

        if (!TextUtils.isEmpty(lastId)) {
            builder.appendQueryParameter("lastId", lastId);
        }

        if (!TextUtils.isEmpty(seriesId)) {
            builder.appendQueryParameter("seriesId", seriesId);
        }
        if (!TextUtils.isEmpty(matchId)) {
            builder.appendQueryParameter("matchId", matchId);
        }
        if (!TextUtils.isEmpty(playerId)) {
            builder.appendQueryParameter("playerId", playerId);
        }

        String categoryName = "";
        // A null category and LATEST both leave categoryName empty, so neither sends a
        // categoryName parameter.
        if (category == null || category == VideoCategory.LATEST) {
            //no category filter
        } else {
            // The other categories map to the server's category names. Any enum constant without a
            // case leaves categoryName empty and is sent unfiltered.
            switch (category) {
                case LATEST:
                    categoryName = "LiveVideo";
                    break;
                case FEATURES:
                    categoryName = "Features";
                    break;
                case HIGHLIGHTS:
                    categoryName = "Highlights";
                    break;
                case INTERVIEWS:
                    categoryName = "Interviews";
                    break;
            }
        }
        if (!TextUtils.isEmpty(categoryName)) {
            builder.appendQueryParameter("categoryName", categoryName);
        }
        // The country is read from the application singleton each time a request is built, so
        // changes to it apply to the next request without rebuilding anything else.
        String country = CricketApp.getInstance().getCountry();
        if (!TextUtils.isEmpty(country)) {
            builder.appendQueryParameter(KEY_COUNTRY, country);
        }
        return builder.build(listener, errorListener, new TypeToken<VideoResponse>() {
        });
    }

    public static Request<VideoResponse> videoList(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, VideoCategory category,
                                                   String lastId, int limit, String seriesId, String matchId) {
        // Passes an empty playerId, so the full version skips the player filter.
        return videoList(listener, errorListener, category, lastId, limit, seriesId, matchId, "");
    }

    /**
     * Get paged list of news, used in infinite scrolling
     */
    public static Request<NewsResponse> newsPage(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, String lastId, Context context) {
        // The page size is fixed at 20. lastId is appended with no emptiness check, so callers are
        // expected to pass the id of the last item already loaded.
        RequestBuilder<NewsResponse> builder = new RequestBuilder<NewsResponse>();
        builder.appendEncodedPath("news");
        builder.appendQueryParameter("limit", "20");
        builder.appendQueryParameter("lastId", lastId);

        builder.appendQueryParameter("isTablet", "" + DeviceUtils.isTablet(context));

        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {
        });
    }

    /**
     * A newsPage call which attempt to refine news based on series or match id.
     */
    public static Request<NewsResponse> newsPage(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, String lastId, String seriesId,
                                                 String matchId, Context context) {
        // Like the other newsPage, but also narrowed by series or match when those are given.
        RequestBuilder<NewsResponse> builder = new RequestBuilder<NewsResponse>();
        builder.appendEncodedPath("news");
        builder.appendQueryParameter("limit", "20");
        // A seriesId of "0" is treated as no series. Example: seriesId "0" with matchId "123"
        // sends only matchId=123 as a filter.
        if (!TextUtils.isEmpty(seriesId) && !seriesId.equalsIgnoreCase("0")) {
            builder.appendQueryParameter("seriesId", seriesId);
        }
        if (!TextUtils.isEmpty(matchId)) {
            builder.appendQueryParameter("matchId", matchId);
        }

        builder.appendQueryParameter("isTablet", "" + DeviceUtils.isTablet(context));

        // lastId is added after the filters and unconditionally, just as in the shorter newsPage.
        builder.appendQueryParameter("lastId", lastId);

        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {
        });
    }

    public static Request<PanelList> newsPanels(Response.Listener<PanelList> listener,
                                                Response.ErrorListener errorListener) {
        // Loads the panel layout for the news screen from the app configuration endpoints.
        RequestBuilder<PanelList> builder = new RequestBuilder<PanelList>();
        builder.appendEncodedPath("appconfig/panels/news");
        return builder.build(listener, errorListener, new TypeToken<PanelList>() {
        });
    }

    public static Request<PanelList> scoresPanels(Response.Listener<PanelList> listener,
                                                  Response.ErrorListener errorListener) {
        // scoresPanels and seriesPanels both request appconfig/panels/matches and so receive the
        // same PanelList.
        RequestBuilder<PanelList> builder = new RequestBuilder<PanelList>();
        builder.appendEncodedPath("appconfig/panels/matches");
        return builder.build(listener, errorListener, new TypeToken<PanelList>() {
        });
    }

    public static Request<PanelList> seriesPanels(Response.Listener<PanelList> listener,
                                                  Response.ErrorListener errorListener) {
        RequestBuilder<PanelList> builder = new RequestBuilder<>();
        builder.appendEncodedPath("appconfig/panels/matches");
        return builder.build(listener, errorListener, new TypeToken<PanelList>() {
        });
    }

    public static Request<Scorecards> fullScorecard(Response.Listener<Scorecards> listener,
                                                    Response.ErrorListener errorListener, String seriesId, String matchId) {
        // The series and match ids are added one after another as separate path segments after
        // scorecards/full, and the scorecard always asks for video replays.
        RequestBuilder<Scorecards> builder = new RequestBuilder<Scorecards>();
        builder.appendEncodedPath("scorecards/full");
        builder.appendEncodedPath(seriesId);
        builder.appendEncodedPath(matchId);
        builder.appendQueryParameter("IncludeVideoReplays", "true");
        return builder.build(listener, errorListener, new TypeToken<Scorecards>() {
        });
    }

    public static Request<LiveMatchResponse> summaryDetails(Response.Listener<LiveMatchResponse> listener,
                                                            Response.ErrorListener errorListener, String seriesId, String matchId) {
        // Builds the live match path from the two ids and caps the recent overs at 5, the same
        // OverLimit that matchDetails sends.
        RequestBuilder<LiveMatchResponse> builder = new RequestBuilder<LiveMatchResponse>();
        builder.appendEncodedPath("matches/" + seriesId + "/" + matchId + "/live");
        builder.appendQueryParameter("OverLimit", "5");
        return builder.build(listener, errorListener, new TypeToken<LiveMatchResponse>() {
        });
    }

    public static Request<StandingsResponse> seriesStats(Response.Listener<StandingsResponse> listener,
                                                         Response.ErrorListener errorListener, String seriesId) {
        // The standings for one series, identified by a path segment after series/standings.
        RequestBuilder<StandingsResponse> builder = new RequestBuilder<StandingsResponse>();
        builder.appendEncodedPath("series/standings");
        builder.appendEncodedPath(seriesId);
        return builder.build(listener, errorListener, new TypeToken<StandingsResponse>() {
        });
    }

    public static Request<BattingResponse> battingResponse(Response.Listener<BattingResponse> listener,
                                                           Response.ErrorListener errorListener, String seriesId, String matchId, String id) {
        // The third path segment is the caller's id, following the series and match ids. Player
        // statistics are always requested.
        RequestBuilder<BattingResponse> builder = new RequestBuilder<BattingResponse>();
        builder.appendEncodedPath(String.format(Locale.US, "battingwheel/%s/%s/%s", seriesId, matchId, id));
        builder.appendQueryParameter("includePlayerStats", "true");
        return builder.build(listener, errorListener, new TypeToken<BattingResponse>() {
        });
    }

    public static Request<PanelList> videosPanels(Response.Listener<PanelList> listener,
                                                  Response.ErrorListener errorListener) {
        // Panel layout for the videos screen, following the same pattern as the news and matches
        // panels.
        RequestBuilder<PanelList> builder = new RequestBuilder<PanelList>();
        builder.appendEncodedPath("appconfig/panels/videos");
        return builder.build(listener, errorListener, new TypeToken<PanelList>() {
        });
    }

    public static Request<GraphResponse> graphResponse(Response.Listener<GraphResponse> listener,
                                                       Response.ErrorListener errorListener, String seriesId, String matchId) {
        // The graph data for one match, addressed by series and match id in the path.
        RequestBuilder<GraphResponse> builder = new RequestBuilder<GraphResponse>();
        builder.appendEncodedPath(String.format(Locale.US, "graph/%s/%s", seriesId, matchId));
        return builder.build(listener, errorListener, new TypeToken<GraphResponse>() {
        });
    }

    public static Request<BattingResponse> battingResponse(Response.Listener<BattingResponse> listener,
                                                           Response.ErrorListener errorListener, String seriesId, String matchId, String id, String playerId) {
        // The same batting wheel request as the overload above, plus a playerId parameter that is
        // appended unconditionally.
        RequestBuilder<BattingResponse> builder = new RequestBuilder<BattingResponse>();
        builder.appendEncodedPath(String.format(Locale.US, "battingwheel/%s/%s/%s", seriesId, matchId, id));
        builder.appendQueryParameter("includePlayerStats", "true");
        builder.appendQueryParameter("playerId", playerId);
        return builder.build(listener, errorListener, new TypeToken<BattingResponse>() {
        });
    }

    public static Request<SeriesListResponse> seriesListResponse(Response.Listener<SeriesListResponse> listener,
                                                                 Response.ErrorListener errorListener) {
        // The list of all series; no parameters are sent.
        RequestBuilder<SeriesListResponse> builder = new RequestBuilder<SeriesListResponse>();
        builder.appendEncodedPath("series");
        return builder.build(listener, errorListener, new TypeToken<SeriesListResponse>() {
        });
    }

    public static Request<SeriesTeamListResponse> teamListResponse(Response.Listener<SeriesTeamListResponse> listener,
                                                                   Response.ErrorListener errorListener, String seriesId) {
        // The teams of one series; seriesId is joined into the path unchecked.
        RequestBuilder<SeriesTeamListResponse> builder = new RequestBuilder<SeriesTeamListResponse>();
        builder.appendEncodedPath("series/" + seriesId + "/teams");
        return builder.build(listener, errorListener, new TypeToken<SeriesTeamListResponse>() {
        });
    }

    public static Request<TeamPlayerListResponse> teamPlayerListResponse(Response.Listener<TeamPlayerListResponse> listener,
                                                                         Response.ErrorListener errorListener, String teamId) {
        // The squad of one team; teamId is joined into the path unchecked.
        RequestBuilder<TeamPlayerListResponse> builder = new RequestBuilder<TeamPlayerListResponse>();
        builder.appendEncodedPath("teams/" + teamId + "/players");
        return builder.build(listener, errorListener, new TypeToken<TeamPlayerListResponse>() {
        });
    }

    public static Request<PlayerStatisticsResponse> teamPlayerDetailResponse(Response.Listener<PlayerStatisticsResponse> listener,
                                                                             Response.ErrorListener errorListener, String playerId) {
        // A player's statistics with no series, which the path shows by having only the player
        // segment.
        RequestBuilder<PlayerStatisticsResponse> builder = new RequestBuilder<PlayerStatisticsResponse>();
        builder.appendEncodedPath("players/" + playerId + "/stats");
        return builder.build(listener, errorListener, new TypeToken<PlayerStatisticsResponse>() {
        });
    }

    public static Request<PlayerStatisticsResponse> teamPlayerDetailResponse(Response.Listener<PlayerStatisticsResponse> listener,
                                                                             Response.ErrorListener errorListener, String playerId, String seriesId) {
        // Adds the series id between player id and stats, narrowing the statistics to that series.
        RequestBuilder<PlayerStatisticsResponse> builder = new RequestBuilder<PlayerStatisticsResponse>();
        builder.appendEncodedPath("players/" + playerId + "/" + seriesId + "/stats");
        return builder.build(listener, errorListener, new TypeToken<PlayerStatisticsResponse>() {
        });
    }

    public static Request<Theme> seriesThemeResponse(Response.Listener<Theme> listener,
                                                     Response.ErrorListener errorListener, String url) {
        // A GET to the caller's complete URL. Because the builder is bypassed, none of the
        // authority or path handling the other methods rely on applies here.
        return new GsonRequest<Theme>(Request.Method.GET, url, listener, errorListener,
                new TypeToken<Theme>() {
                });

    }
}
