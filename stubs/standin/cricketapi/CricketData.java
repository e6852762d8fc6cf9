/*
 * Stand-in for the cricket API servers (the views API of the app's Volley requests, the
 * api.CricketApi endpoints, the env-info service and the news article pages), which cannot be
 * had here. This class keeps the data folder it is given and builds each answer by selecting from
 * that data with the request's path and parameters, in the shapes that the app's models parse.
 */
package standin.cricketapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * The data folder, each file an array of objects in the API's own field names (a missing file
 * is an empty list):
 * teams.json (Team), players.json (Player, with teamId and an optional guid), playerstats.json
 * (career PlayerStats rows by playerId), venues.json (Venue with its venueBay), competitions.json
 * (Competition: teams as ids, an optional tour), fixtures.json (Fixture with homeTeamId,
 * awayTeamId, venueId, competitionId, the state flags isLive/isInProgress/isCompleted, and
 * winningTeamId, playerOfTheMatchId when played), standings.json (Standings rows by
 * competitionId), news.json (News with competitions, fixtures, teams, players as ids, videoIds,
 * and body: the paragraphs of the article page at its contentUrl), videos.json (Video with
 * categories, tags, teams, players and countries to select by), streams.json (Stream by
 * fixtureId, with countries); config.json, an object: location (LOC, COUNTRY) and env (the
 * env-info document), accounts (for the sign-in stand-in) and referenceDay (yyyy-MM-dd: the day
 * that the data's "today" is; every date and time of the folder moves by the whole days from it
 * to the day the data is loaded, and the years in names by the whole years nearest to those
 * days); matches/{fixtureId}.json: innings
 * (ball by ball, with comments),
 * officials, eventSchedule, highlights (with videoId) and matchDay (lists, promoCards).
 * Teams, venues, competitions, tours, innings, streams and videos are joined in when answering.
 */
public class CricketData {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final int DEFAULT_PAGE = 20;
    /** Date groups in one page of views/fixturesdateformatted. */
    private static final int DATE_GROUPS_PAGE = 15;

    private final List<JsonObject> teams, players, playerStats, venues, competitions, fixtures,
            standings, news, videos, streams;
    private final Map<String, JsonObject> matches = new HashMap<>();
    private final JsonObject config;
    /** The whole days that the data's dates have moved (from referenceDay to today). */
    public final long daysMoved;

    public CricketData(Path folder) throws IOException {
        teams = list(folder, "teams.json");
        players = list(folder, "players.json");
        playerStats = list(folder, "playerstats.json");
        venues = list(folder, "venues.json");
        competitions = list(folder, "competitions.json");
        fixtures = list(folder, "fixtures.json");
        standings = list(folder, "standings.json");
        news = list(folder, "news.json");
        videos = list(folder, "videos.json");
        streams = list(folder, "streams.json");
        JsonElement c = read(folder.resolve("config.json"));
        config = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        Path dir = folder.resolve("matches");
        if (Files.isDirectory(dir)) {
            try (var files = Files.list(dir)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = p.getFileName().toString();
                    if (name.endsWith(".json")) {
                        matches.put(name.substring(0, name.length() - 5), read(p).getAsJsonObject());
                    }
                }
            }
        }
        daysMoved = config.has("referenceDay")
                ? ChronoUnit.DAYS.between(LocalDate.parse(string(config, "referenceDay")), LocalDate.now()) : 0;
        for (List<JsonObject> l : List.of(teams, players, playerStats, venues, competitions, fixtures, standings, news, videos, streams)) {
            l.forEach(o -> move(o, daysMoved));
        }
        matches.values().forEach(m -> move(m, daysMoved));
        news.sort(newestFirst());
        videos.sort(newestFirst());
    }

    /** Moves every date and time that the element holds by the days, and the years in its names. */
    private static void move(JsonElement e, long days) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive() && a.get(i).getAsJsonPrimitive().isString()) {
                    a.set(i, new JsonPrimitive(moved("", a.get(i).getAsString(), days)));
                } else {
                    move(a.get(i), days);
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getValue().isJsonPrimitive() && x.getValue().getAsJsonPrimitive().isString()) {
                    x.setValue(new JsonPrimitive(moved(x.getKey(), x.getValue().getAsString(), days)));
                } else {
                    move(x.getValue(), days);
                }
            }
        }
    }

    private static final Pattern DATE_LIKE = Pattern.compile("\\d{2,4}[-/]\\d{2}[-/]\\d{2,4}.*");
    private static final Pattern YEARS = Pattern.compile("\\b((?:19|20)\\d\\d)(-\\d\\d\\b)?");

    /**
     * The value of a field moved by the days: an ISO date-time with an offset or Z, an ISO local
     * date-time or date, or a dd/MM/yyyy date, in the same form; in a name, each year (and a
     * season's "-yy") by the whole years nearest to the days; any other value as it is.
     */
    public static String moved(String field, String value, long days) {
        if (days == 0) {
            return value;
        }
        if (field.equals("name")) {
            long years = Math.round(days / 365.2425);
            Matcher m = YEARS.matcher(value);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String season = m.group(2) == null ? ""
                        : String.format("-%02d", (Integer.parseInt(m.group(2).substring(1)) + years) % 100);
                m.appendReplacement(b, (Integer.parseInt(m.group(1)) + years) + season);
            }
            return m.appendTail(b).toString();
        }
        if (!DATE_LIKE.matcher(value).matches()) {
            return value;
        }
        try {
            return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.parse(value).plusDays(days));
        } catch (RuntimeException notThisForm) {
            // try the next form
        }
        try {
            return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.parse(value).plusDays(days));
        } catch (RuntimeException notThisForm) {
            // try the next form
        }
        for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_LOCAL_DATE, DAY}) {
            try {
                return f.format(LocalDate.parse(value, f).plusDays(days));
            } catch (RuntimeException notThisForm) {
                // try the next form
            }
        }
        return value;
    }

    // ---- the endpoints -------------------------------------------------------------------

    /** views/home/on-season and off-season: Region, TeamId. */
    public JsonObject home(Query q) {
        Set<String> team = q.ids("TeamId");
        JsonObject r = ok();
        List<JsonObject> live = fixtures(f -> status(f) == 1 && hasTeam(f, team));
        List<JsonObject> next = sorted(fixtures(f -> status(f) == 0 && hasTeam(f, team)), false);
        List<JsonObject> done = sorted(fixtures(f -> status(f) == 2 && hasTeam(f, team)), true);
        List<JsonObject> all = new ArrayList<>(live);
        all.addAll(head(next, 5));
        all.addAll(head(done, 5));
        r.add("fixtures", expandAll(all, Level.LIST));
        List<JsonObject> teamNews = select(news, n -> team.isEmpty() || anyOf(n, "teams", team));
        r.add("news", newsArray(head(teamNews, 10)));
        r.add("latestNews", newsArray(head(news, 10)));
        List<JsonObject> country = select(videos, v -> inCountry(v, q.get("Region")));
        r.add("videos", videoArray(head(country, 10)));
        r.add("latestVideos", videoArray(head(country, 10)));
        r.add("matchHighlights", videoArray(head(select(country, v -> inList(v, "categories", "highlights")), 10)));
        JsonArray top = new JsonArray();
        int order = 1;
        for (JsonObject n : head(teamNews, 3)) {
            JsonObject s = new JsonObject();
            s.addProperty("order", order++);
            s.add("news", newsItem(n));
            top.add(s);
        }
        for (JsonObject v : head(select(country, v -> bool(v, "isFeaturedVideo")), 2)) {
            JsonObject s = new JsonObject();
            s.addProperty("order", order++);
            s.add("video", videoItem(v));
            top.add(s);
        }
        r.add("topStories", top);
        r.addProperty("streamsCount", streamFixtures(q.get("Region")).size());
        return r;
    }

    /** views/fixtures: the three state buckets with their counts and the common filters. */
    public JsonObject fixtureBuckets(Query q) {
        JsonObject r = ok();
        List<JsonObject> all = fixtures(fixtureFilter(q));
        r.add("inProgressFixtures", expandAll(head(sorted(select(all, f -> status(f) == 1), false),
                q.integer("InProgressFixturesCount", 0)), Level.LIST));
        r.add("upcomingFixtures", expandAll(head(sorted(select(all, f -> status(f) == 0), false),
                q.integer("UpcomingFixturesCount", 0)), Level.LIST));
        r.add("completedFixtures", expandAll(head(sorted(select(all, f -> status(f) == 2), true),
                q.integer("CompletedFixturesCount", 0)), Level.LIST));
        return r;
    }

    /**
     * views/fixturesdate: the fixtures from StartDateTime on (before it, latest first, when
     * isBackward); with a {Type}Count (InProgress, Upcoming, Completed), a page of that state
     * after {Type}LastId, given both as "fixtures" and as the state's list.
     */
    public JsonObject fixturesByDate(Query q) {
        JsonObject r = ok();
        List<JsonObject> all = fixtures(fixtureFilter(q));
        boolean back = q.bool("isBackward");
        if (q.has("StartDateTime")) {
            Instant from = q.time("StartDateTime", ZoneOffset.UTC);
            all = select(all, f -> back ? start(f).isBefore(from) : !start(f).isBefore(from));
        }
        JsonArray page = expandAll(head(sorted(all, back), DEFAULT_PAGE), Level.LIST);
        String[] types = {"Upcoming", "InProgress", "Completed"};
        for (int state = 0; state < 3; state++) {
            String type = types[state];
            if (q.has(type + "Count")) {
                int st = state;
                List<JsonObject> list = after(sorted(select(all, f -> status(f) == st), st == 2), q.get(type + "LastId"));
                page = expandAll(head(list, q.integer(type + "Count", DEFAULT_PAGE)), Level.LIST);
                r.add(Character.toLowerCase(type.charAt(0)) + type.substring(1) + "Fixtures", page);
            }
        }
        r.add("fixtures", page);
        return r;
    }

    /**
     * views/fixturesdateformatted: fixtures grouped by the local day (TimeOffSetSec) and, within
     * a day, by competition, from the day of StartDateTime forward, or back when IsBackward.
     */
    public JsonObject fixturesByDay(Query q) {
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(q.integer("TimeOffSetSec", 0));
        LocalDate day = LocalDate.ofInstant(q.time("StartDateTime", zone), zone);
        boolean back = q.bool("IsBackward");
        Map<LocalDate, Map<Integer, JsonArray>> days = new LinkedHashMap<>();
        for (JsonObject f : sorted(fixtures(fixtureFilter(q)), back)) {
            LocalDate d = LocalDate.ofInstant(start(f), zone);
            if (back ? d.isAfter(day) : d.isBefore(day)) {
                continue;
            }
            if (!days.containsKey(d) && days.size() == DATE_GROUPS_PAGE) {
                break;
            }
            days.computeIfAbsent(d, k -> new LinkedHashMap<>())
                    .computeIfAbsent(integer(f, "competitionId"), k -> new JsonArray())
                    .add(expand(f, Level.LIST));
        }
        JsonArray groups = new JsonArray();
        days.forEach((d, comps) -> {
            JsonObject g = new JsonObject();
            g.addProperty("startDate", DAY.format(d));
            JsonArray cf = new JsonArray();
            comps.forEach((id, list) -> {
                JsonObject c = new JsonObject();
                c.addProperty("competitionID", id);
                c.add("fixtures", list);
                cf.add(c);
            });
            g.add("competitionFixtures", cf);
            groups.add(g);
        });
        JsonObject r = ok();
        r.add("compDateFixtures", groups);
        return r;
    }

    /**
     * views/fixturesclosestformatted: for each of TeamIds, the fixtures in progress at
     * StartDateTime, the next one after it and the last one before it.
     */
    public JsonObject closestFixtures(Query q) {
        Instant at = q.time("StartDateTime", ZoneOffset.UTC);
        JsonArray out = new JsonArray();
        for (String id : q.ids("TeamIds")) {
            JsonObject team = byId(teams, id);
            if (team == null) {
                continue;
            }
            Set<String> one = Set.of(id);
            List<JsonObject> closest = new ArrayList<>(fixtures(f -> status(f) == 1 && hasTeam(f, one)));
            closest.addAll(head(sorted(fixtures(f -> status(f) == 0 && hasTeam(f, one) && !start(f).isBefore(at)), false), 1));
            closest.addAll(head(sorted(fixtures(f -> status(f) == 2 && hasTeam(f, one) && start(f).isBefore(at)), true), 1));
            JsonObject t = new JsonObject();
            t.addProperty("teamId", integer(team, "id"));
            t.addProperty("teamName", string(team, "name"));
            t.add("fixturesClosest", expandAll(closest, Level.LIST));
            out.add(t);
        }
        JsonObject r = ok();
        r.add("fixtureTeams", out);
        return r;
    }

    /** details/fixtures: FixtureId as a list, e.g. "[12, 34]". */
    public JsonObject fixtureDetails(Query q) {
        Set<String> ids = q.ids("FixtureId");
        JsonObject r = ok();
        r.add("fixtures", expandAll(fixtures(f -> ids.contains(string(f, "id"))), Level.LIST));
        return r;
    }

    /** fixturesummary: FixtureId. */
    public JsonObject fixtureSummary(Query q) {
        JsonObject f = fixture(q.get("FixtureId"));
        JsonObject s = new JsonObject();
        s.addProperty("fixtureId", integer(f, "id"));
        s.addProperty("name", string(f, "name"));
        s.addProperty("homeTeam", string(byId(teams, string(f, "homeTeamId")), "shortName"));
        s.addProperty("awayTeam", string(byId(teams, string(f, "awayTeamId")), "shortName"));
        s.addProperty("isLive", status(f) == 1);
        s.addProperty("score", score(f));
        s.addProperty("hasScorecard", innings(f).size() > 0);
        s.addProperty("hasCommentary", hasCommentary(f));
        JsonObject r = ok();
        r.add("fixtureSummary", s);
        return r;
    }

    /** views/summary: FixtureId; the awards, team form and head to head worked out from the results. */
    public JsonObject summary(Query q) {
        JsonObject f = fixture(q.get("FixtureId"));
        JsonObject r = matchView(f, Level.SCORECARD);
        r.addProperty("hasScoreCard", innings(f).size() > 0);
        r.addProperty("hasCommentary", hasCommentary(f));
        JsonArray inns = innings(f);
        if (inns.size() > 0) {
            JsonObject last = inns.get(inns.size() - 1).getAsJsonObject();
            r.addProperty("previousBowlerId", previousBowler(last));
            r.addProperty("nextBatsmanId", nextBatsman(last));
        }
        String home = string(f, "homeTeamId"), away = string(f, "awayTeamId");
        JsonArray form = new JsonArray(), h2h = new JsonArray();
        for (String team : List.of(home, away)) {
            String other = team.equals(home) ? away : home;
            Predicate<JsonObject> before = g -> status(g) == 2 && start(g).isBefore(start(f)) && hasTeam(g, Set.of(team));
            form.add(teamForm(team, fixtures(before)));
            h2h.add(teamForm(team, fixtures(before.and(g -> hasTeam(g, Set.of(other))))));
        }
        r.add("teamForm", form);
        r.add("headToHead", h2h);
        r.add("awards", awards(f));
        for (JsonObject n : news) {
            if (bool(n, "isMatchReport") && inList(n, "fixtures", string(f, "id"))) {
                r.add("matchReport", newsItem(n));
                break;
            }
        }
        return r;
    }

    /** views/scorecard: FixtureId. */
    public JsonObject scorecard(Query q) {
        return matchView(fixture(q.get("FixtureId")), Level.SCORECARD);
    }

    /**
     * views/comments: FixtureId, InningNumber, CommentType (repeated, or "all"), and the paging
     * pair LastOverNumber / OverLimit: the overs before LastOverNumber, newest first.
     */
    public JsonObject commentary(Query q) {
        JsonObject f = fixture(q.get("FixtureId"));
        JsonObject r = matchView(f, Level.SCORECARD);
        r.remove("fixture");
        r.add("homeTeam", team(string(f, "homeTeamId"), string(f, "winningTeamId")));
        r.add("awayTeam", team(string(f, "awayTeamId"), string(f, "winningTeamId")));
        Set<String> types = new LinkedHashSet<>();
        for (String t : q.all("CommentType")) {
            if (!t.isEmpty() && !t.equalsIgnoreCase("all")) {
                types.add(t.toLowerCase());
            }
        }
        int inning = q.integer("InningNumber", 0);
        int lastOver = q.integer("LastOverNumber", 0);
        int limit = q.integer("OverLimit", 0);
        JsonArray out = new JsonArray();
        String nextPage = null;
        for (JsonElement e : innings(f)) {
            JsonObject inn = e.getAsJsonObject().deepCopy();
            if (inning > 0 && integer(inn, "inningNumber") != inning) {
                // the other innings are listed (the innings pickers read them), without overs
                inn.remove("overs");
                out.add(inn);
                continue;
            }
            List<JsonObject> overs = new ArrayList<>();
            for (JsonElement o : array(inn, "overs")) {
                JsonObject over = o.getAsJsonObject();
                if (lastOver <= 0 || integer(over, "overNumber") < lastOver) {
                    overs.add(over);
                }
            }
            overs.sort(Comparator.comparingInt((JsonObject o) -> integer(o, "overNumber")).reversed());
            if (limit > 0 && overs.size() > limit) {
                overs = overs.subList(0, limit);
                nextPage = string(overs.get(limit - 1), "overNumber");
            }
            JsonArray kept = new JsonArray();
            for (JsonObject over : overs) {
                JsonArray balls = new JsonArray();
                for (JsonElement b : array(over, "balls")) {
                    JsonObject ball = b.getAsJsonObject();
                    JsonArray comments = new JsonArray();
                    for (JsonElement c : array(ball, "comments")) {
                        if (types.isEmpty() || types.contains(string(c.getAsJsonObject(), "commentTypeId").toLowerCase())) {
                            comments.add(c);
                        }
                    }
                    if (comments.size() > 0) {
                        ball.add("comments", comments);
                        balls.add(ball);
                    }
                }
                over.add("balls", balls);
                if (types.isEmpty() || balls.size() > 0) {
                    kept.add(over);
                }
            }
            inn.add("overs", kept);
            out.add(inn);
        }
        r.add("innings", out);
        if (nextPage != null) {
            r.addProperty("nextPage", nextPage);
        }
        return r;
    }

    /** views/highlights: FixtureId, InningNumber; each highlight's video joined from videos.json. */
    public JsonObject highlights(Query q) {
        JsonObject f = fixture(q.get("FixtureId"));
        int inning = q.integer("InningNumber", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : array(match(f), "highlights")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            if (inning > 0 && integer(h, "inningNumber") != inning) {
                continue;
            }
            JsonObject v = byId(videos, string(h, "videoId"));
            if (v != null) {
                h.add("video", videoItem(v));
            }
            out.add(h);
        }
        JsonObject r = ok();
        r.add("fixtureTitle", fixtureTitle(f));
        r.add("videos", out);
        return r;
    }

    /** views/graphs/runs and views/graphs/batting: FixtureId, InningNumber, PlayerId (batting). */
    public JsonObject graph(Query q, boolean batting) {
        JsonObject f = fixture(q.get("FixtureId"));
        JsonObject r = matchView(f, Level.FULL);
        int inning = q.integer("InningNumber", 0);
        String player = q.get("PlayerId");
        JsonArray out = new JsonArray();
        for (JsonElement e : array(r.getAsJsonObject("fixture"), "innings")) {
            JsonObject inn = e.getAsJsonObject();
            if (inning > 0 && integer(inn, "inningNumber") != inning) {
                continue;
            }
            Map<Integer, Integer> shots = new java.util.TreeMap<>();
            if (!inn.has("overs")) {
                // an innings without overs in the data answers an empty list, as views/comments does
                inn.add("overs", new JsonArray());
            }
            for (JsonElement o : array(inn, "overs")) {
                JsonArray balls = new JsonArray();
                for (JsonElement b : array(o.getAsJsonObject(), "balls")) {
                    JsonObject ball = b.getAsJsonObject();
                    ball.remove("comments");
                    if (!batting || player.isEmpty() || player.equals(string(ball, "battingPlayerId"))) {
                        balls.add(ball);
                        shots.merge(integer(ball, "runsScored"), 1, Integer::sum);
                    }
                }
                o.getAsJsonObject().add("balls", balls);
            }
            if (!inn.has("totalBallsBowled") && inn.has("oversBowled")) {
                // the wheel's innings total counts the balls of the overs bowled ("8.3" is 51)
                String[] overs = string(inn, "oversBowled").split("\\.");
                inn.addProperty("totalBallsBowled", Integer.parseInt(overs[0]) * 6 + (overs.length > 1 ? Integer.parseInt(overs[1]) : 0));
            }
            if (batting) {
                // the wagon wheel's filter counts: the scoring shots of each run value
                JsonArray runStats = new JsonArray();
                shots.forEach((runs, count) -> {
                    JsonObject stat = new JsonObject();
                    stat.addProperty("run", runs);
                    stat.addProperty("count", count);
                    runStats.add(stat);
                });
                inn.add("runStats", runStats);
            }
            if (batting && !player.isEmpty()) {
                inn.add("batsmen", filter(array(inn, "batsmen"), b -> player.equals(string(b, "playerId"))));
            }
            out.add(inn);
        }
        r.getAsJsonObject("fixture").add("innings", out);
        return r;
    }

    /** views/standings: CompetitionId; the flags tell which columns the data holds. */
    public JsonObject standings(Query q) {
        String comp = q.get("CompetitionId");
        List<JsonObject> rows = select(standings, s -> comp.equals(string(s, "competitionId")));
        rows.sort(Comparator.comparing((JsonObject s) -> string(s, "groupName")).thenComparingInt(s -> integer(s, "position")));
        JsonArray out = new JsonArray();
        Set<String> groups = new LinkedHashSet<>();
        JsonObject flags = new JsonObject();
        flags.addProperty("competitionId", comp.isEmpty() ? 0 : Integer.parseInt(comp));
        String[][] columns = {{"hasWon", "won"}, {"hasLost", "lost"}, {"hasDrawn", "drawn"}, {"hasPlayed", "played"},
                {"hasPoints", "points"}, {"hasBonus", "bonus"}, {"hasDeductedPoints", "deductions"},
                {"hasNoResult", "noResult"}, {"hasTied", "matchTied"}, {"hasNetRunRate", "netRunRate"}};
        for (String[] c : columns) {
            flags.addProperty(c[0], rows.stream().anyMatch(s -> s.has(c[1])));
        }
        for (JsonObject s : rows) {
            JsonObject row = s.deepCopy();
            JsonObject team = byId(teams, string(s, "teamId"));
            if (team != null) {
                row.add("team", team.deepCopy());
                if (!row.has("teamName")) {
                    row.addProperty("teamName", string(team, "name"));
                }
            }
            if (row.has("groupName")) {
                groups.add(string(row, "groupName"));
            }
            out.add(row);
        }
        JsonObject r = ok();
        r.add("standings", out);
        JsonArray names = new JsonArray();
        groups.forEach(names::add);
        r.add("groupNames", names);
        r.add("standingsFlag", flags);
        return r;
    }

    /** views/stream: Country; the fixtures with a stream that plays in that country. */
    public JsonObject streamView(Query q) {
        JsonObject r = ok();
        JsonArray out = new JsonArray();
        for (JsonObject f : streamFixtures(q.get("Country"))) {
            JsonObject x = expand(f, Level.LIST);
            x.add("streams", filter(streamsOf(f), s -> inCountry(s, q.get("Country"))));
            out.add(x);
        }
        r.add("fixtures", out);
        return r;
    }

    /** views/matchday/{fixtureId}. */
    public JsonObject matchDay(String fixtureId) {
        JsonObject f = fixture(fixtureId);
        JsonObject r = ok();
        r.add("fixture", expand(f, Level.SCORECARD));
        r.add("fixtureSummary", fixtureSummary(new Query("FixtureId=" + fixtureId)).get("fixtureSummary"));
        JsonObject day = match(f).has("matchDay") ? match(f).getAsJsonObject("matchDay") : new JsonObject();
        r.add("matchDayLists", array(day, "lists"));
        r.add("promoCards", array(day, "promoCards"));
        return r;
    }

    /** competitions: Limit (0 or less for all), the latest first. */
    public JsonObject competitions(Query q) {
        List<JsonObject> list = new ArrayList<>(competitions);
        list.sort(Comparator.comparing((JsonObject c) -> string(c, "startDateTime")).reversed());
        int limit = q.integer("Limit", 0);
        JsonArray out = new JsonArray();
        head(list, limit > 0 ? limit : list.size()).forEach(c -> out.add(c.deepCopy()));
        JsonObject r = ok();
        r.add("competitions", out);
        return r;
    }

    /**
     * competitions/yearseries: the series of Year (and the years before it when IsBackward), a
     * tour standing for its competitions, filtered by TeamId (TeamIdFilterType Inclusive or
     * Exclusive), CompetitionFormatType and IsWomenMatch, paged after LastId by index.
     */
    public JsonObject yearSeries(Query q) {
        String yearText = q.get("Year");
        boolean back = q.bool("IsBackward");
        Integer year = yearText.matches("\\d{4}") ? Integer.valueOf(yearText) : null;
        Set<String> team = q.ids("TeamId");
        boolean exclusive = q.get("TeamIdFilterType").equalsIgnoreCase("Exclusive");
        Set<String> formats = q.ids("CompetitionFormatType");
        List<JsonObject> list = select(competitions, c -> {
            int from = year(string(c, "startDateTime")), to = year(string(c, "endDateTime"));
            boolean inYear = year == null || (back ? from <= year : from <= year && year <= to);
            boolean teamOk = team.isEmpty() || anyOf(c, "teams", team) != exclusive;
            boolean formatOk = formats.isEmpty() || filter(array(c, "formats"), fm -> containsIgnoreCase(formats,
                    string(fm, "associatedMatchType")) || containsIgnoreCase(formats, string(fm, "seriesFormatName"))).size() > 0;
            boolean womenOk = !q.has("IsWomenMatch") || bool(c, "isWomensCompetition") == q.bool("IsWomenMatch");
            return inYear && teamOk && formatOk && womenOk;
        });
        list.sort(Comparator.comparing((JsonObject c) -> string(c, "startDateTime")));
        if (back) {
            java.util.Collections.reverse(list);
        }
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        for (JsonObject c : list) {
            JsonObject tour = c.has("tour") && c.get("tour").isJsonObject() ? c.getAsJsonObject("tour") : null;
            String key = tour != null ? "t" + string(tour, "id") : "c" + string(c, "id");
            JsonObject e = entries.get(key);
            if (e == null) {
                e = new JsonObject();
                JsonObject src = tour != null ? tour : c;
                e.addProperty("isTour", tour != null);
                e.addProperty("name", string(src, "name"));
                e.addProperty("logoUrl", tour != null ? string(tour, "logoUrl") : string(c, "imageUrl"));
                e.addProperty("bannerUrl", tour != null ? string(tour, "bannerUrl") : string(c, "bannerImageUrl"));
                e.addProperty("startDateTime", string(src, "startDateTime"));
                e.addProperty("endDateTime", string(src, "endDateTime"));
                e.addProperty("competitionYear", String.valueOf(year(string(src, "startDateTime"))));
                if (tour != null) {
                    e.addProperty("tourId", integer(tour, "id"));
                    e.add("tourCompetitions", new JsonArray());
                } else {
                    e.addProperty("competitionId", integer(c, "id"));
                }
                e.addProperty("index", entries.size() + 1);
                e.addProperty("order", entries.size() + 1);
                entries.put(key, e);
            }
            if (tour != null) {
                e.getAsJsonArray("tourCompetitions").add(c.deepCopy());
            }
        }
        int lastId = q.integer("LastId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject e : entries.values()) {
            if (integer(e, "index") > lastId && out.size() < DEFAULT_PAGE) {
                out.add(e);
            }
        }
        JsonObject r = ok();
        r.add("currentCompetitionDetails", out);
        return r;
    }

    /** competitions/yearseries/range: the first and last years the competitions cover. */
    public JsonObject yearRange() {
        int from = Integer.MAX_VALUE, to = 0;
        for (JsonObject c : competitions) {
            from = Math.min(from, year(string(c, "startDateTime")));
            to = Math.max(to, year(string(c, "endDateTime")));
        }
        JsonObject r = new JsonObject();
        r.addProperty("competitionsStartYear", competitions.isEmpty() ? 0 : from);
        r.addProperty("competitionsEndYear", to);
        return r;
    }

    /** tour: tourId; the tour with its competitions. */
    public JsonObject tour(Query q) {
        String id = q.get("tourId");
        JsonObject tour = null;
        JsonArray comps = new JsonArray();
        for (JsonObject c : competitions) {
            if (c.has("tour") && c.get("tour").isJsonObject() && id.equals(string(c.getAsJsonObject("tour"), "id"))) {
                tour = c.getAsJsonObject("tour").deepCopy();
                comps.add(c.deepCopy());
            }
        }
        if (tour == null) {
            throw new NotFound("tour " + id);
        }
        tour.add("competitions", comps);
        JsonObject r = ok();
        r.add("tour", tour);
        return r;
    }

    /** teams/competition (CompetitionId) and teams (Limit). */
    public JsonObject teams(Query q) {
        String comp = q.get("CompetitionId");
        JsonObject c = comp.isEmpty() ? null : byId(competitions, comp);
        List<JsonObject> list = c == null ? teams : select(teams, t -> inList(c, "teams", string(t, "id")));
        int limit = q.integer("Limit", 0);
        JsonArray out = new JsonArray();
        head(list, limit > 0 ? limit : list.size()).forEach(t -> out.add(team(string(t, "id"), "")));
        JsonObject r = ok();
        r.add("teams", out);
        return r;
    }

    /** competitions/squad: CompetitionId; each team of the competition with its players. */
    public JsonObject squad(Query q) {
        JsonObject r = teams(q);
        for (JsonElement e : r.getAsJsonArray("teams")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject p : select(players, p -> string(p, "teamId").equals(string(t, "id")))) {
                JsonObject x = p.deepCopy();
                x.add("dOB", p.get("dob"));
                list.add(x);
            }
            t.add("playerList", list);
        }
        return r;
    }

    /** venue: LegacyFixtureId; the ground of that fixture with the bays set for it. */
    public JsonObject venue(Query q) {
        String legacy = q.get("LegacyFixtureId");
        JsonObject f = fixtures.stream().filter(x -> legacy.equals(string(x, "legacyFixtureId"))).findFirst()
                .orElseThrow(() -> new NotFound("fixture " + legacy));
        JsonObject v = byId(venues, string(f, "venueId"));
        if (v == null) {
            throw new NotFound("venue of fixture " + legacy);
        }
        v = v.deepCopy();
        v.add("venueBay", filter(array(v, "venueBay"), b -> integer(b, "fixtureId") == 0 || string(b, "fixtureId").equals(string(f, "id"))));
        JsonObject r = ok();
        r.add("venue", v);
        return r;
    }

    /** players: PlayerIds (a list). */
    public JsonObject players(Query q) {
        Set<String> ids = q.ids("PlayerIds");
        JsonArray out = new JsonArray();
        select(players, p -> ids.contains(string(p, "id"))).forEach(p -> out.add(p.deepCopy()));
        JsonObject r = ok();
        r.add("players", out);
        return r;
    }

    /** player/{id}: by id or by the player's guid. */
    public JsonObject player(String id) {
        JsonObject p = players.stream().filter(x -> id.equals(string(x, "id")) || id.equalsIgnoreCase(string(x, "guid")))
                .findFirst().orElseThrow(() -> new NotFound("player " + id));
        JsonObject r = ok();
        r.add("player", p.deepCopy());
        return r;
    }

    /** playerstats/career (PlayerId) and views/playerstats/career/{id}. */
    public JsonObject careerStats(String playerId) {
        JsonArray out = new JsonArray();
        select(playerStats, s -> playerId.equals(string(s, "playerId"))).forEach(s -> out.add(s.deepCopy()));
        JsonObject r = ok();
        r.add("playerStats", out);
        return r;
    }

    /**
     * views/playerstats/leaders/{category}: CompetitionId, Limit; the players ranked by the
     * category (runs, wickets, fours, sixes, highest score, strike rate, economy), summed over the
     * scorecards of the competition's fixtures.
     */
    public JsonObject playerLeaders(String category, Query q) {
        Map<String, double[]> sums = new LinkedHashMap<>(); // runs, balls, 4s, 6s, highest, wickets, conceded, bowled
        for (JsonObject f : fixtures(competitionFilter(q))) {
            for (JsonElement e : innings(f)) {
                JsonObject inn = e.getAsJsonObject();
                for (JsonElement b : array(inn, "batsmen")) {
                    JsonObject x = b.getAsJsonObject();
                    double[] s = sums.computeIfAbsent(string(x, "playerId"), k -> new double[8]);
                    s[0] += integer(x, "runsScored");
                    s[1] += integer(x, "ballsFaced");
                    s[2] += integer(x, "foursScored");
                    s[3] += integer(x, "sixesScored");
                    s[4] = Math.max(s[4], integer(x, "runsScored"));
                }
                for (JsonElement b : array(inn, "bowlers")) {
                    JsonObject x = b.getAsJsonObject();
                    double[] s = sums.computeIfAbsent(string(x, "playerId"), k -> new double[8]);
                    s[5] += integer(x, "wicketsTaken");
                    s[6] += integer(x, "runsConceded");
                    s[7] += ballsBowled(x);
                }
            }
        }
        String cat = category.toLowerCase().replaceAll("[^a-z]", "");
        boolean economy = cat.contains("econ");
        ToDoubleFunction<double[]> metric = cat.contains("wicket") ? s -> s[5]
                : cat.contains("six") ? s -> s[3]
                : cat.contains("four") ? s -> s[2]
                : cat.contains("high") ? s -> s[4]
                : cat.contains("strike") ? s -> s[1] == 0 ? 0 : 100 * s[0] / s[1]
                : economy ? s -> s[7] == 0 ? 0 : 6 * s[6] / s[7]
                : s -> s[0];
        List<Map.Entry<String, double[]>> ranked = new ArrayList<>();
        sums.entrySet().stream().filter(e -> metric.applyAsDouble(e.getValue()) > 0).forEach(ranked::add);
        Comparator<Map.Entry<String, double[]>> byMetric = Comparator.comparingDouble(e -> metric.applyAsDouble(e.getValue()));
        ranked.sort(economy ? byMetric : byMetric.reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> e : head(ranked, q.integer("Limit", DEFAULT_PAGE))) {
            double[] s = e.getValue();
            JsonObject p = byId(players, e.getKey());
            JsonObject x = new JsonObject();
            x.addProperty("id", out.size() + 1);
            x.addProperty("playerId", Integer.parseInt(e.getKey()));
            x.addProperty("displayName", p == null ? "" : string(p, "displayName"));
            x.addProperty("teamId", p == null ? 0 : integer(p, "teamId"));
            JsonObject team = p == null ? null : byId(teams, string(p, "teamId"));
            x.addProperty("logoUrl", team == null ? "" : string(team, "logoUrl"));
            x.addProperty("runsScored", (int) s[0]);
            x.addProperty("foursScored", (int) s[2]);
            x.addProperty("sixesScored", (int) s[3]);
            x.addProperty("highestRuns", (int) s[4]);
            x.addProperty("strikeRate", round(s[1] == 0 ? 0 : 100 * s[0] / s[1]));
            x.addProperty("wicketsTaken", (int) s[5]);
            x.addProperty("economyRate", round(s[7] == 0 ? 0 : 6 * s[6] / s[7]));
            out.add(x);
        }
        JsonObject r = ok();
        r.add("playerStats", out);
        return r;
    }

    /**
     * views/teamstats/{category}: CompetitionId, Limit; the teams ranked by runs, fours, sixes,
     * catches or lbw decisions over the competition's scorecards.
     */
    public JsonObject teamLeaders(String category, Query q) {
        Map<String, int[]> sums = new LinkedHashMap<>(); // runs, 4s, 6s, catches, lbw
        for (JsonObject f : fixtures(competitionFilter(q))) {
            for (JsonElement e : innings(f)) {
                JsonObject inn = e.getAsJsonObject();
                int[] bat = sums.computeIfAbsent(string(inn, "battingTeamId"), k -> new int[5]);
                int[] bowl = sums.computeIfAbsent(string(inn, "bowlingTeamId"), k -> new int[5]);
                bat[0] += integer(inn, "runsScored");
                for (JsonElement b : array(inn, "batsmen")) {
                    JsonObject x = b.getAsJsonObject();
                    bat[1] += integer(x, "foursScored");
                    bat[2] += integer(x, "sixesScored");
                    String how = string(x, "dismissalTypeId").toLowerCase();
                    bowl[3] += how.startsWith("caught") ? 1 : 0;
                    bowl[4] += how.equals("lbw") ? 1 : 0;
                }
            }
        }
        String cat = category.toLowerCase();
        int m = cat.contains("four") ? 1 : cat.contains("six") ? 2 : cat.contains("catch") ? 3 : cat.contains("lbw") ? 4 : 0;
        List<Map.Entry<String, int[]>> ranked = new ArrayList<>(sums.entrySet());
        ranked.removeIf(e -> byId(teams, e.getKey()) == null);
        ranked.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> e.getValue()[m]).reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> e : head(ranked, q.integer("Limit", DEFAULT_PAGE))) {
            JsonObject t = byId(teams, e.getKey());
            JsonObject x = new JsonObject();
            x.addProperty("id", out.size() + 1);
            x.addProperty("teamId", integer(t, "id"));
            x.addProperty("name", string(t, "name"));
            x.addProperty("logoUrl", string(t, "logoUrl"));
            x.addProperty("backgroundImageUrl", string(t, "backgroundImageUrl"));
            x.addProperty("teambadgeImageUrl", string(t, "teambadgeImageUrl"));
            x.addProperty("runsScored", e.getValue()[0]);
            x.addProperty("foursScored", e.getValue()[1]);
            x.addProperty("sixesScored", e.getValue()[2]);
            x.addProperty("catches", e.getValue()[3]);
            x.addProperty("lbwDecisions", e.getValue()[4]);
            out.add(x);
        }
        JsonObject r = ok();
        r.add("teamsStats", out);
        return r;
    }

    /**
     * news: NewsId, CompetitionId, FixtureId, PlayerId, TeamId (TeamIdFilterType), newest first,
     * Limit items after LastId.
     */
    public JsonObject news(Query q) {
        List<JsonObject> list = select(news, n -> matches(q, "NewsId", n, "id")
                && matches(q, "CompetitionId", n, "competitions") && matches(q, "FixtureId", n, "fixtures")
                && matches(q, "PlayerId", n, "players") && teamMatches(q, n));
        JsonObject r = ok();
        r.add("news", newsArray(head(after(list, q.get("LastId")), q.integer("Limit", DEFAULT_PAGE))));
        return r;
    }

    /**
     * videos: CompetitionId, FixtureId, PlayerId, TeamId, Country, CategoryName, newest first,
     * Limit items after LastId.
     */
    public JsonObject videos(Query q) {
        List<JsonObject> list = select(videos, v -> (matches(q, "CompetitionId", v, "competitionId")
                || matches(q, "CompetitionId", v, "competitions")) && matches(q, "FixtureId", v, "fixtureId")
                && matches(q, "PlayerId", v, "players") && teamMatches(q, v) && inCountry(v, q.get("Country"))
                && (!q.has("CategoryName") || inList(v, "categories", q.get("CategoryName"))));
        JsonObject r = new JsonObject();
        r.add("videos", videoArray(head(after(list, q.get("LastId")), q.integer("Limit", DEFAULT_PAGE))));
        return r;
    }

    /** videos/tag: Tag; the newest video with that tag. */
    public JsonObject videoTag(Query q) {
        JsonObject v = videos.stream().filter(x -> inList(x, "tags", q.get("Tag"))).findFirst()
                .orElseThrow(() -> new NotFound("video tag " + q.get("Tag")));
        JsonObject r = new JsonObject();
        r.add("video", videoItem(v));
        return r;
    }

    /**
     * wisdk/geofences and wisdk/location (geofencing backend): the venues as circles of
     * GEOFENCE_RADIUS metres (id, name, latitude, longitude, radius), nearest first to the
     * latitude/longitude given; with inside, only those that hold that point.
     */
    public JsonObject geofences(Query q, boolean inside) {
        boolean at = q.has("latitude") && q.has("longitude");
        double lat = at ? Double.parseDouble(q.get("latitude")) : 0;
        double lng = at ? Double.parseDouble(q.get("longitude")) : 0;
        List<JsonObject> fences = new ArrayList<>();
        for (JsonObject v : venues) {
            if (string(v, "latitude").isEmpty() || string(v, "longitude").isEmpty()) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.add("id", v.get("id"));
            g.add("name", v.get("name"));
            g.addProperty("latitude", Double.parseDouble(string(v, "latitude")));
            g.addProperty("longitude", Double.parseDouble(string(v, "longitude")));
            g.addProperty("radius", GEOFENCE_RADIUS);
            g.addProperty("distance", at ? Math.round(metres(lat, lng, g.get("latitude").getAsDouble(), g.get("longitude").getAsDouble())) : 0);
            if (!inside || (at && g.get("distance").getAsDouble() <= GEOFENCE_RADIUS)) {
                fences.add(g);
            }
        }
        fences.sort(Comparator.comparingDouble(g -> g.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        fences.forEach(out::add);
        JsonObject r = ok();
        r.add("geofences", out);
        return r;
    }

    /** The at-the-ground distance of the app (MatchDayManager's in-range test), in metres. */
    private static final int GEOFENCE_RADIUS = 500;

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** appconfig/getloc: the location block of config.json. */
    public JsonObject location() {
        return config.has("location") ? config.getAsJsonObject("location") : new JsonObject();
    }

    /** calive-android: the sign-in client ids of config.json. */
    public JsonObject envInfo() {
        return config.has("env") ? config.getAsJsonObject("env") : new JsonObject();
    }

    /** config.json, whose env and accounts the sign-in stand-in reads. */
    JsonObject config() {
        return config;
    }

    /** The news item whose contentUrl has this path, for the article page. */
    public JsonObject articleAt(String path) {
        for (JsonObject n : news) {
            String url = string(n, "contentUrl").replaceFirst("\\?.*$", "");
            String own = url.replaceFirst("^[a-z]+://[^/]+", "");
            if (!own.isEmpty() && own.equals(path)) {
                return n;
            }
        }
        return null;
    }

    /** The fixtures and videos that the article names (fixtures, videoIds), for its page's links. */
    public List<JsonObject> linkedItems(JsonObject n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : array(n, "fixtures")) {
            out.add(byId(fixtures, id.getAsString()));
        }
        for (JsonElement id : array(n, "videoIds")) {
            out.add(byId(videos, id.getAsString()));
        }
        out.removeIf(Objects::isNull);
        return out;
    }

    // ---- fixtures ------------------------------------------------------------------------

    enum Level { LIST, SCORECARD, FULL }

    /** 0 upcoming, 1 in progress, 2 completed, from the fixture's own flags. */
    static int status(JsonObject f) {
        if (bool(f, "isCompleted")) {
            return 2;
        }
        return bool(f, "isInProgress") || bool(f, "isLive") ? 1 : 0;
    }

    private JsonObject fixture(String id) {
        JsonObject f = byId(fixtures, id);
        if (f == null) {
            throw new NotFound("fixture " + id);
        }
        return f;
    }

    private List<JsonObject> fixtures(Predicate<JsonObject> p) {
        return select(fixtures, p);
    }

    private Predicate<JsonObject> fixtureFilter(Query q) {
        Set<String> team = q.ids("TeamId");
        String type = q.get("GameType");
        return competitionFilter(q).and(f -> hasTeam(f, team))
                .and(f -> type.isEmpty() || type.equalsIgnoreCase(string(f, "gameType")) || type.equals(string(f, "gameTypeId")))
                .and(f -> !q.has("IsWomenMatch") || bool(f, "isWomensMatch") == q.bool("IsWomenMatch"));
    }

    private static Predicate<JsonObject> competitionFilter(Query q) {
        Set<String> comp = q.ids("CompetitionId");
        return f -> comp.isEmpty() || comp.contains(string(f, "competitionId"));
    }

    private static boolean hasTeam(JsonObject f, Set<String> team) {
        return team.isEmpty() || team.contains(string(f, "homeTeamId")) || team.contains(string(f, "awayTeamId"));
    }

    private static Instant start(JsonObject f) {
        return Instant.parse(string(f, "startDateTime"));
    }

    private static List<JsonObject> sorted(List<JsonObject> list, boolean latestFirst) {
        Comparator<JsonObject> c = Comparator.comparing(CricketData::start);
        list.sort(latestFirst ? c.reversed() : c);
        return list;
    }

    private JsonArray expandAll(List<JsonObject> list, Level level) {
        JsonArray a = new JsonArray();
        list.forEach(f -> a.add(expand(f, level)));
        return a;
    }

    /** The fixture with its teams, venue, competition, tour, innings and streams joined in. */
    private JsonObject expand(JsonObject f, Level level) {
        JsonObject x = f.deepCopy();
        String winner = string(f, "winningTeamId");
        x.add("homeTeam", team(string(f, "homeTeamId"), winner));
        x.add("awayTeam", team(string(f, "awayTeamId"), winner));
        JsonObject venue = byId(venues, string(f, "venueId"));
        if (venue != null) {
            x.add("venue", venue.deepCopy());
        }
        JsonObject comp = byId(competitions, string(f, "competitionId"));
        if (comp != null) {
            x.add("competition", comp.deepCopy());
            if (comp.has("tour") && comp.get("tour").isJsonObject()) {
                x.add("tour", comp.get("tour").deepCopy());
            }
        }
        JsonArray inns = new JsonArray();
        for (JsonElement e : innings(f)) {
            JsonObject inn = e.getAsJsonObject().deepCopy();
            if (level != Level.FULL) {
                inn.remove("overs");
            }
            if (level == Level.LIST) {
                inn.remove("batsmen");
                inn.remove("bowlers");
                inn.remove("wickets");
                inn.remove("runStats");
            }
            inns.add(inn);
        }
        x.add("innings", inns);
        x.add("streams", streamsOf(f));
        for (JsonObject n : news) {
            if (bool(n, "isMatchReport") && inList(n, "fixtures", string(f, "id"))) {
                x.add("matchWrapArticle", newsItem(n));
                break;
            }
        }
        if (level != Level.LIST) {
            JsonObject m = match(f);
            for (String key : new String[]{"officials", "eventSchedule"}) {
                if (m.has(key)) {
                    x.add(key, m.get(key).deepCopy());
                }
            }
        }
        return x;
    }

    private JsonObject team(String id, String winner) {
        JsonObject t = byId(teams, id);
        if (t == null) {
            return null;
        }
        t = t.deepCopy();
        t.addProperty("isMatchWinner", id.equals(winner));
        JsonArray ids = new JsonArray();
        for (JsonObject p : players) {
            if (id.equals(string(p, "teamId"))) {
                ids.add(integer(p, "id"));
            }
        }
        t.add("players", ids);
        return t;
    }

    private JsonObject match(JsonObject f) {
        JsonObject m = matches.get(string(f, "id"));
        return m == null ? new JsonObject() : m;
    }

    private JsonArray innings(JsonObject f) {
        return array(match(f), "innings");
    }

    private boolean hasCommentary(JsonObject f) {
        for (JsonElement i : innings(f)) {
            for (JsonElement o : array(i.getAsJsonObject(), "overs")) {
                for (JsonElement b : array(o.getAsJsonObject(), "balls")) {
                    if (array(b.getAsJsonObject(), "comments").size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The fixture, its title and the players of both teams: the frame of the match views. */
    private JsonObject matchView(JsonObject f, Level level) {
        JsonObject r = ok();
        r.add("fixture", expand(f, level));
        r.add("fixtureTitle", fixtureTitle(f));
        JsonArray ps = new JsonArray();
        select(players, p -> hasTeam(f, Set.of(string(p, "teamId")))).forEach(p -> ps.add(p.deepCopy()));
        r.add("players", ps);
        return r;
    }

    private JsonObject fixtureTitle(JsonObject f) {
        JsonObject t = new JsonObject();
        t.addProperty("fixtureName", string(byId(teams, string(f, "homeTeamId")), "shortName") + " v "
                + string(byId(teams, string(f, "awayTeamId")), "shortName"));
        t.addProperty("score", score(f));
        return t;
    }

    /** e.g. "HOM 182/6 (20) & AWY 95/3 (11.2)". */
    private String score(JsonObject f) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : innings(f)) {
            JsonObject inn = e.getAsJsonObject();
            parts.add(string(byId(teams, string(inn, "battingTeamId")), "shortName") + " " + integer(inn, "runsScored")
                    + "/" + integer(inn, "numberOfWicketsFallen") + " (" + string(inn, "oversBowled") + ")");
        }
        return String.join(" & ", parts);
    }

    /** The bowler of the over before the current one. */
    private static int previousBowler(JsonObject inn) {
        List<JsonObject> overs = new ArrayList<>();
        array(inn, "overs").forEach(o -> overs.add(o.getAsJsonObject()));
        overs.sort(Comparator.comparingInt(o -> integer(o, "overNumber")));
        if (overs.size() < 2) {
            return 0;
        }
        JsonArray balls = array(overs.get(overs.size() - 2), "balls");
        return balls.size() == 0 ? 0 : integer(balls.get(0).getAsJsonObject(), "bowlerPlayerId");
    }

    /** The first player of the batting team, in squad order, who has not batted yet. */
    private int nextBatsman(JsonObject inn) {
        Set<String> batted = new LinkedHashSet<>();
        array(inn, "batsmen").forEach(b -> batted.add(string(b.getAsJsonObject(), "playerId")));
        List<JsonObject> squad = select(players, p -> string(p, "teamId").equals(string(inn, "battingTeamId")));
        squad.sort(Comparator.comparingInt(p -> integer(p, "order")));
        for (JsonObject p : squad) {
            if (!batted.contains(string(p, "id"))) {
                return integer(p, "id");
            }
        }
        return 0;
    }

    private JsonObject teamForm(String teamId, List<JsonObject> played) {
        JsonObject team = byId(teams, teamId);
        JsonObject form = new JsonObject();
        form.addProperty("teamId", Integer.parseInt(teamId));
        form.addProperty("Name", string(team, "name"));
        form.addProperty("logoUrl", string(team, "logoUrl"));
        form.addProperty("shortName", string(team, "shortName"));
        JsonArray list = new JsonArray();
        for (JsonObject g : head(sorted(played, true), 5)) {
            String other = teamId.equals(string(g, "homeTeamId")) ? string(g, "awayTeamId") : string(g, "homeTeamId");
            String winner = string(g, "winningTeamId");
            JsonObject d = new JsonObject();
            d.addProperty("fixtureId", integer(g, "id"));
            d.addProperty("resultText", string(g, "resultText"));
            d.addProperty("isWon", teamId.equals(winner));
            d.addProperty("result", winner.isEmpty() || winner.equals("0") ? "D" : teamId.equals(winner) ? "W" : "L");
            d.addProperty("startDateTime", string(g, "startDateTime"));
            d.addProperty("endDateTime", string(g, "endDateTime"));
            JsonObject o = byId(teams, other);
            JsonObject opp = new JsonObject();
            opp.addProperty("teamId", Integer.parseInt(other));
            opp.addProperty("name", string(o, "name"));
            opp.addProperty("logoUrl", string(o, "logoUrl"));
            opp.addProperty("shortName", string(o, "shortName"));
            d.add("opponentTeam", opp);
            list.add(d);
        }
        form.add("fixtures", list);
        return form;
    }

    /** Most runs, most wickets (from the scorecard) and the player of the match (from the fixture). */
    private JsonObject awards(JsonObject f) {
        Map<String, int[]> sums = new LinkedHashMap<>(); // runs, balls, wickets, conceded, bowled
        for (JsonElement e : innings(f)) {
            JsonObject inn = e.getAsJsonObject();
            for (JsonElement b : array(inn, "batsmen")) {
                int[] s = sums.computeIfAbsent(string(b.getAsJsonObject(), "playerId"), k -> new int[5]);
                s[0] += integer(b.getAsJsonObject(), "runsScored");
                s[1] += integer(b.getAsJsonObject(), "ballsFaced");
            }
            for (JsonElement b : array(inn, "bowlers")) {
                int[] s = sums.computeIfAbsent(string(b.getAsJsonObject(), "playerId"), k -> new int[5]);
                s[2] += integer(b.getAsJsonObject(), "wicketsTaken");
                s[3] += integer(b.getAsJsonObject(), "runsConceded");
                s[4] += ballsBowled(b.getAsJsonObject());
            }
        }
        JsonObject a = new JsonObject();
        if (sums.isEmpty()) {
            return a;
        }
        String runs = sums.entrySet().stream().max(Comparator.comparingInt(e -> e.getValue()[0])).get().getKey();
        String wickets = sums.entrySet().stream().max(Comparator.comparingInt(e -> e.getValue()[2])).get().getKey();
        a.add("mostRunsAward", award(runs, sums.get(runs)));
        a.add("mostWicketsAward", award(wickets, sums.get(wickets)));
        String pom = string(f, "playerOfTheMatchId");
        if (sums.containsKey(pom)) {
            a.add("playerOfTheMatch", award(pom, sums.get(pom)));
        }
        return a;
    }

    /** A bowler's balls: the complete overs (oversBowled) and the balls of the over in progress (ballsBowled), as the app reads them. */
    private static int ballsBowled(JsonObject bowler) {
        return integer(bowler, "oversBowled") * 6 + integer(bowler, "ballsBowled");
    }

    private static JsonObject award(String playerId, int[] s) {
        JsonObject x = new JsonObject();
        x.addProperty("playerId", Integer.parseInt(playerId));
        x.addProperty("totalRuns", s[0]);
        x.addProperty("strikeRate", round(s[1] == 0 ? 0 : 100.0 * s[0] / s[1]));
        x.addProperty("totalWickets", s[2]);
        x.addProperty("economy", round(s[4] == 0 ? 0 : 6.0 * s[3] / s[4]));
        return x;
    }

    /** The stream with the given streamId. */
    public JsonObject stream(String streamId) {
        return select(streams, s -> string(s, "streamId").equals(streamId)).stream().findFirst()
                .orElseThrow(() -> new NotFound("stream " + streamId));
    }

    private JsonArray streamsOf(JsonObject f) {
        JsonArray a = new JsonArray();
        select(streams, s -> string(s, "fixtureId").equals(string(f, "id"))).forEach(s -> a.add(s.deepCopy()));
        return a;
    }

    /** The fixtures with a stream for the country, live ones first, then by start. */
    private List<JsonObject> streamFixtures(String country) {
        List<JsonObject> list = sorted(fixtures(f -> status(f) != 2 && filter(streamsOf(f), s -> inCountry(s, country)).size() > 0), false);
        list.sort(Comparator.comparingInt(f -> status(f) == 1 ? 0 : 1));
        return list;
    }

    // ---- news and videos -----------------------------------------------------------------

    private JsonArray newsArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(n -> a.add(newsItem(n)));
        return a;
    }

    /** The article as the feed gives it: competitions and videos joined, the page body left out. */
    private JsonObject newsItem(JsonObject n) {
        JsonObject x = n.deepCopy();
        x.remove("body");
        x.add("competitions", competitionsOf(n));
        JsonArray vs = new JsonArray();
        for (JsonElement id : array(n, "videoIds")) {
            JsonObject v = byId(videos, id.getAsString());
            if (v != null) {
                vs.add(videoItem(v));
            }
        }
        x.remove("videoIds");
        x.add("video", vs);
        x.addProperty("hasVideo", vs.size() > 0);
        return x;
    }

    private JsonArray videoArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(v -> a.add(videoItem(v)));
        return a;
    }

    private JsonObject videoItem(JsonObject v) {
        JsonObject x = v.deepCopy();
        x.add("competitions", competitionsOf(v));
        return x;
    }

    /** The competitions named by id in "competitions" (or "competitionId"), as objects. */
    private JsonArray competitionsOf(JsonObject item) {
        JsonArray a = new JsonArray();
        Set<String> ids = new LinkedHashSet<>();
        array(item, "competitions").forEach(e -> ids.add(e.isJsonObject() ? string(e.getAsJsonObject(), "id") : e.getAsString()));
        if (ids.isEmpty() && !string(item, "competitionId").isEmpty()) {
            ids.add(string(item, "competitionId"));
        }
        for (String id : ids) {
            JsonObject c = byId(competitions, id);
            if (c != null) {
                a.add(c.deepCopy());
            }
        }
        return a;
    }

    private static boolean teamMatches(Query q, JsonObject item) {
        Set<String> team = q.ids("TeamId");
        if (team.isEmpty()) {
            return true;
        }
        return anyOf(item, "teams", team) != q.get("TeamIdFilterType").equalsIgnoreCase("Exclusive");
    }

    /** True when the parameter is absent or names a value of the field (a value or a list). */
    private static boolean matches(Query q, String param, JsonObject item, String field) {
        Set<String> wanted = q.ids(param);
        return wanted.isEmpty() || anyOf(item, field, wanted);
    }

    private static boolean inCountry(JsonObject item, String country) {
        JsonArray countries = array(item, "countries");
        if (country.isEmpty() || countries.size() == 0) {
            return true;
        }
        for (JsonElement c : countries) {
            String code = c.isJsonObject() ? string(c.getAsJsonObject(), "alpha2Code") : c.getAsString();
            if (code.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    /** Items after the one with id lastId (all when lastId is empty, "0" or unknown). */
    private static List<JsonObject> after(List<JsonObject> list, String lastId) {
        for (int i = 0; i < list.size(); i++) {
            if (string(list.get(i), "id").equals(lastId)) {
                return new ArrayList<>(list.subList(i + 1, list.size()));
            }
        }
        return list;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing((JsonObject x) -> string(x, "publishedDate")).reversed();
    }

    // ---- JSON helpers --------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("responseError", false);
        return r;
    }

    private static List<JsonObject> list(Path folder, String name) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = read(folder.resolve(name));
        if (e != null) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsJsonObject()));
        }
        return out;
    }

    private static JsonElement read(Path p) throws IOException {
        if (!Files.exists(p)) {
            return null;
        }
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static <T> List<T> select(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T x : list) {
            if (p.test(x)) {
                out.add(x);
            }
        }
        return out;
    }

    private static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static <T> List<T> head(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(n, list.size()))));
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject x : list) {
            if (string(x, "id").equals(id)) {
                return x;
            }
        }
        return null;
    }

    static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        String s = string(o, key);
        try {
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return string(o, key).equalsIgnoreCase("true");
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** True when the field (a value or a list of values) holds the value. */
    private static boolean inList(JsonObject o, String key, String value) {
        return anyOf(o, key, Set.of(value.toLowerCase()));
    }

    private static boolean anyOf(JsonObject o, String key, Set<String> values) {
        if (o.has(key) && o.get(key).isJsonPrimitive()) {
            return containsIgnoreCase(values, o.get(key).getAsString());
        }
        for (JsonElement e : array(o, key)) {
            String v = e.isJsonObject() ? string(e.getAsJsonObject(), "id") : e.getAsString();
            if (containsIgnoreCase(values, v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsIgnoreCase(Set<String> values, String v) {
        return values.stream().anyMatch(x -> x.equalsIgnoreCase(v));
    }

    private static int year(String isoDate) {
        return isoDate.length() >= 4 ? Integer.parseInt(isoDate.substring(0, 4)) : 0;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** An id, fixture, player or tour that the data does not hold: answered with 404. */
    static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what + " not found");
        }
    }

    /** The query parameters, names matched without regard to case, values URL-decoded. */
    public static class Query {
        private final Map<String, List<String>> params = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        public Query(String rawQuery) {
            if (rawQuery == null) {
                return;
            }
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private static String decode(String s) {
            return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, x -> new ArrayList<>()).add(value);
        }

        boolean has(String name) {
            return !get(name).isEmpty();
        }

        String get(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        List<String> all(String name) {
            return params.getOrDefault(name, List.of());
        }

        /** Every id the parameters of this name give: "1,2", "[12, 34]" or repeated. */
        Set<String> ids(String name) {
            Set<String> out = new LinkedHashSet<>();
            for (String v : all(name)) {
                for (String id : v.split("[\\[\\],\\s]+")) {
                    if (!id.isEmpty()) {
                        out.add(id);
                    }
                }
            }
            return out;
        }

        int integer(String name, int fallback) {
            try {
                return has(name) ? (int) Double.parseDouble(get(name)) : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean bool(String name) {
            return get(name).equalsIgnoreCase("true");
        }

        /**
         * A point in time: an ISO instant, an ISO local date-time or date, or dd/MM/yyyy (local
         * times taken in the given zone); now when absent or unreadable.
         */
        Instant time(String name, ZoneOffset zone) {
            String v = get(name);
            try {
                return Instant.parse(v);
            } catch (RuntimeException ignored) {
                // not an instant
            }
            try {
                return LocalDateTime.parse(v.replace(' ', 'T')).toInstant(zone);
            } catch (RuntimeException ignored) {
                // not a local date-time
            }
            for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_LOCAL_DATE, DAY}) {
                try {
                    return LocalDate.parse(v, f).atStartOfDay().toInstant(zone);
                } catch (RuntimeException ignored) {
                    // try the next form
                }
            }
            return Instant.now();
        }
    }
}
