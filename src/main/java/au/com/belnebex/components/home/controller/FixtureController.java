/*
 * Wraps one cricket Fixture model and works out its display values once, when the controller is
 * built. The constructor calls loadState, which sets the status flags, the first and later innings
 * score and overs strings for each team, the competition and venue names, and the game-type flags.
 * Those cached values are fixed at that point. Getters either return them or read the fixture's
 * team, competition and tour objects with fallbacks, and the formatting methods join them with
 * AppUtils date helpers into summary and start-time text. A FixtureOptionsListener can be attached
 * with setView and read back with getView.
 */
package au.com.belnebex.components.home.controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;

import au.com.belnebex.R;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.api.model.azure.Channel;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.api.model.azure.Official;
import au.com.belnebex.api.model.azure.Team;
import au.com.belnebex.api.model.azure.Venue;
import au.com.belnebex.ui.listener.FixtureOptionsListener;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.FavouriteStore;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FixtureController {

    /**
     * Ties each match status to a string resource, a header colour resource, a status background
     * drawable and a text colour. UNKNOWN uses 0 in place of a drawable. LIVE is the only constant
     * that passes an explicit text colour.
     */
    public enum FixtureStatus {
        UNKNOWN(R.string.matchstatus_unknown, R.color.fixture_header_match_unknown, 0),
        UPCOMING(R.string.matchstatus_upcoming, R.color.fixture_header_match_upcoming, R.drawable.bg_matchstatus_upcoming),
        INPROGRESS(R.string.matchstatus_inprogress, R.color.fixture_header_match_inprogress, R.drawable.bg_matchstatus_inprogress),
        COMPLETED(R.string.matchstatus_completed, R.color.fixture_header_match_completed, R.drawable.bg_matchstatus_completed),
        LIVE(R.string.matchstatus_live, R.color.fixture_header_match_live, R.drawable.bg_matchstatus_live, Color.BLACK);

        private int mStringId;
        private int mHeadBgId;
        private int mStatusBgId;
        private int mTextColor;

        /**
         * Three-argument form used by every constant except LIVE; it sets the text colour to
         * white.
         */
        FixtureStatus(int id, int headbgId, int statusBgId) {
            mStringId = id;
            mHeadBgId = headbgId;
            mStatusBgId = statusBgId;
            mTextColor = Color.WHITE;
        }

        /**
         * Four-argument form for a status that needs its own text colour, such as black for LIVE.
         */
        FixtureStatus(int id, int headbgId, int statusBgId, int textColor) {
            mStringId = id;
            mHeadBgId = headbgId;
            mStatusBgId = statusBgId;
            mTextColor = textColor;
        }

        public int getHeaderBgId() {
            return mHeadBgId;
        }

        /**
         * Returns 0 for UNKNOWN, so callers must not treat the value as a drawable id without
         * checking it.
         */
        public int getStatusBgId() {
            return mStatusBgId;
        }

        public int getStringId() {
            return mStringId;
        }

        public int getTextColor() {
            return mTextColor;
        }
    }

    /**
     * The model being wrapped. When it is null, loadState returns at once and every derived field
     * keeps its initial value.
     */
    private Fixture fixture;

    /**
     * Set once in loadState. upcoming is true exactly when inProgress and completed are both
     * false, and a live fixture counts as inProgress.
     */
    private boolean upcoming;
    private boolean inProgress;
    private boolean completed;

    /**
     * Score text for a team's first innings (suffix 1) and for its later innings (suffix 2). Each
     * stays "" until an innings with real overs is seen for that team.
     */
    private String homeInnings1 = "";
    private String homeInnings2 = "";
    private String awayInnings1 = "";
    private String awayInnings2 = "";
    /**
     * Overs bowled for the matching innings after cleanScore, so an empty value or "0.0" is stored
     * as "".
     */
    private String homeOvers1 = "";
    private String homeOvers2 = "";
    private String awayOvers1 = "";
    private String awayOvers2 = "";

    private String competitionName = "";
    private String venueName = "";
    /**
     * The "0" defaults remain when the fixture or competition is missing. isFollowed uses this
     * pair as its lookup key.
     */
    private String competitionId = "0";
    private String legacyId = "0";
    private String fixtureName = "";

    /**
     * Only set while the fixture is in progress; both stay false otherwise, and also when the
     * current innings belongs to neither team.
     */
    private boolean homeBatting;
    private boolean awayBatting;
    private String tossResult = "";
    /**
     * The innings with the highest inningNumber, or null when the fixture has no innings.
     */
    private Inning currentInning  = null;
    /**
     * Worked out in loadState by substring tests on the lower-cased gameType.
     */
    private boolean testMatch;
    private boolean twentyTwenty;

    private String tag = FixtureController.class.getSimpleName();


    /**
     * All derived state is computed here, so a controller built from a fixture that changes later
     * must be rebuilt to show the change.
     */
    public FixtureController(Fixture fixture) {
        this.fixture = fixture;
        loadState();
    }

    private void loadState() {
        if (fixture == null) return;

        // Cleared first so that only the in-progress check below can set a batting side.
        homeBatting = false;
        awayBatting = false;

        legacyId = String.valueOf(fixture.legacyFixtureId);
        fixtureName = fixture.name;

        // Example: isLive=true and isCompleted=true gives inProgress=true, completed=true and
        // upcoming=false, and getStatus then reports COMPLETED.
        inProgress = fixture.isLive || fixture.isInProgress;
        completed = fixture.isCompleted;
        upcoming = !inProgress && !completed;

        if (fixture.innings != null && fixture.innings.size() > 0) {
            List<Inning> innings = fixture.innings;
            // Sorts the fixture's own list in place by ascending inningNumber. The fixture's order
            // therefore changes too, and the loop below sees innings in playing order. Equal
            // numbers keep their relative order because Collections.sort is stable.
            Collections.sort(innings, (o1, o2) -> {
                if (o1.inningNumber > o2.inningNumber) {
                    return 1;
                } else if (o1.inningNumber < o2.inningNumber) {
                    return -1;
                }
                return 0;
            });

            // After the sort the last element has the highest inningNumber, which is taken as the
            // current innings.
            currentInning = innings.get(innings.size() - 1);

            // The batting side is only flagged for a match that is in progress, by matching the
            // current innings' battingTeamId against the home and away ids.
            if (inProgress) {
                if (currentInning.battingTeamId == fixture.homeTeamId) {
                    homeBatting = true;
                } else if (currentInning.battingTeamId == fixture.awayTeamId) {
                    awayBatting = true;
                }
            } else {
                if (currentInning.battingTeamId == fixture.homeTeamId) {
                } else if (currentInning.battingTeamId == fixture.awayTeamId) {
                }
            }

            // Each team's first innings in playing order goes into slot 1 and any later one into
            // slot 2. These flags record whether slot 1 has been used.
            boolean homeFirstInningCaptured = false;
            boolean awayFirstInningCaptured = false;

            // An innings whose battingTeamId matches neither team id is skipped.
            for (Inning inning : innings) {
                if (inning.battingTeamId == fixture.homeTeamId) {
                    if (!homeFirstInningCaptured) {
                        // Example: overs "45.3", 7 wickets, 250 runs gives "7-250", or "7d-250" if
                        // declared. All out (10 wickets) gives just "250". With overs "0.0" the
                        // score stays "".
                        homeOvers1 = cleanScore(inning.oversBowled);
                        if (!TextUtils.isEmpty(homeOvers1)) {
                            if (inning.numberOfWicketsFallen < 10) {
                                if (inning.isDeclared) {
                                    homeInnings1 = inning.numberOfWicketsFallen + "d-" + inning.runsScored;
                                } else {
                                    homeInnings1 = inning.numberOfWicketsFallen + "-" + inning.runsScored;
                                }

                            } else {
                                homeInnings1 = String.valueOf(inning.runsScored);
                            }
                        }
                        // Set even when the overs were empty, so a later home innings still goes
                        // into slot 2, not slot 1.
                        homeFirstInningCaptured = true;
                    } else {
                        // Each further home innings writes slot 2 again, so when there are more
                        // than two, the last in playing order is the one kept.
                        homeOvers2 = cleanScore(inning.oversBowled);
                        if (!TextUtils.isEmpty(homeOvers2)) {
                            if (inning.numberOfWicketsFallen < 10) {
                                if (inning.isDeclared) {
                                    homeInnings2 = inning.numberOfWicketsFallen + "d-" + inning.runsScored;
                                } else {
                                    homeInnings2 = inning.numberOfWicketsFallen + "-" + inning.runsScored;
                                }

                            } else {
                                homeInnings2 = String.valueOf(inning.runsScored);
                            }
                        }
                    }

                } else if (inning.battingTeamId == fixture.awayTeamId) {
                    // Same rules as the home branch, applied to the away team's innings.
                    if (!awayFirstInningCaptured) {
                        awayOvers1 = cleanScore(inning.oversBowled);
                        if (!TextUtils.isEmpty(awayOvers1)) {
                            if (inning.numberOfWicketsFallen < 10) {
                                if (inning.isDeclared) {
                                    awayInnings1 = inning.numberOfWicketsFallen + "d-" + inning.runsScored;
                                } else {
                                    awayInnings1 = inning.numberOfWicketsFallen + "-" + inning.runsScored;
                                }

                            } else {
                                awayInnings1 = String.valueOf(inning.runsScored);
                            }
                        }
                        awayFirstInningCaptured = true;
                    } else {
                        awayOvers2 = cleanScore(inning.oversBowled);
                        if (!TextUtils.isEmpty(awayOvers2)) {
                            if (inning.numberOfWicketsFallen < 10) {
                                if (inning.isDeclared) {
                                    awayInnings2 = inning.numberOfWicketsFallen + "d-" + inning.runsScored;
                                } else {
                                    awayInnings2 = inning.numberOfWicketsFallen + "-" + inning.runsScored;
                                }

                            } else {
                                awayInnings2 = String.valueOf(inning.runsScored);
                            }
                        }
                    }

                }
            }
        }

        // The name stays "" when the fixture has no competition.
        Competition competition = fixture.competition;
        if (competition != null) {
            competitionName = competition.name;
        }

        Venue venue = fixture.venue;
        if (venue != null) {
            venueName = venue.name;
        }

        // Uses the competition's legacy id, not fixture.competitionId. The value stays "0" when
        // there is no competition.
        Competition competition1 = fixture.competition;
        if (competition1 != null) {
            competitionId = String.valueOf(competition1.legacyCompetitionId);
        }

        // The type is lower-cased with Locale.US so the tests ignore case. Example: "Women's Test"
        // sets testMatch, and so does a type that is exactly "first class domestic".
        if (!TextUtils.isEmpty(fixture.gameType)) {
            String gameType = fixture.gameType.toLowerCase(Locale.US);
            if (gameType.contains("test") || gameType.equalsIgnoreCase("first class domestic")) {
                testMatch = true;
            }
        }

        if (!TextUtils.isEmpty(fixture.gameType)) {
            String gameType = fixture.gameType.toLowerCase(Locale.US);
            // Any type containing "20" or "twenty" counts, e.g. "T20 International".
            if (gameType.contains("20") || gameType.contains("twenty")) {
                twentyTwenty = true;
            }
        }

        if (!TextUtils.isEmpty(fixture.gameType)) {
            String gameType = fixture.gameType.toLowerCase(Locale.US);
            if (gameType.contains("odi") || gameType.contains("one")) {

            }
        }

        // tossResult is copied only when tossDecision is non-empty; otherwise it stays "".
        if (!TextUtils.isEmpty(fixture.tossDecision)) {
            tossResult = fixture.tossResult;
        }

    }

    /**
     * Joins both innings with " & ", e.g. "7d-400 & 3-120", or returns the first innings alone.
     * Gives the same text as getHomeScoreSummary.
     */
    public String getHomeScore() {
        if (!TextUtils.isEmpty(homeInnings2)) {
            return homeInnings1 + " & " + homeInnings2;
        } else {
            return homeInnings1;
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the fixture. The order is the
     * one loadState sorted, and the result is null when the fixture has no innings list.
     */
    public ArrayList<Inning> getInningsList() {
        ArrayList<Inning> tempInnings = new ArrayList<>();
        List<Inning> fixtureInnings = fixture.innings;
        if (fixtureInnings != null) {
            tempInnings.addAll(fixtureInnings);
            return tempInnings;
        } else {
            return null;
        }
    }

    /**
     * Null until setView has been called.
     */
    public FixtureOptionsListener getView() {
        return view;
    }

    public String getEndDateTime() {
        return fixture.endDateTime;
    }

    public String getLegacyId() {
        return legacyId;
    }

    public String getFixtureName() {
        return fixtureName;
    }

    /**
     * Returns the same value as getFixtureName.
     */
    public String getDisplayName() {
        return getFixtureName();
    }

    public String getStartDateTime() {
        return fixture.startDateTime;
    }

    /**
     * Checks the cached flags in this order: upcoming, completed, live, in progress. With a
     * non-null fixture one of the first four branches returns, because upcoming is set whenever
     * inProgress and completed are both false. LIVE is chosen when fixture.isLive is set and the
     * match is not completed.
     */
    public FixtureStatus getStatus() {
        if (fixture == null) return FixtureStatus.UNKNOWN;

        if (isUpcoming()) {
            return FixtureStatus.UPCOMING;
        } else if (isCompleted()) {
            return FixtureStatus.COMPLETED;
        } else if (isLive()) {
            return FixtureStatus.LIVE;
        } else if (isInProgress()) {
            return FixtureStatus.INPROGRESS;
        } else {
            return FixtureStatus.UNKNOWN;
        }
    }

    /**
     * Reads the fixture flags directly and tests live or in-progress before completed. A fixture
     * flagged both live and completed therefore shows "LIVE" here but COMPLETED from getStatus.
     */
    public String getStatusName() {
        String status = "";

        if (fixture.isLive || fixture.isInProgress) {
            status = "LIVE";
        } else if (fixture.isCompleted) {
            status = "COMPLETED";
        } else {
            status = "UPCOMING";
        }
        return status;
    }

    public List<Official> getOfficials() {
        return fixture.officials;
    }

    /**
     * Always two elements, first innings then later innings. An innings that has not happened is
     * "".
     */
    public String[] getAwayInningsScores() {
        return new String[]{awayInnings1, awayInnings2};
    }

    public String[] getHomeInningsScores() {
        return new String[]{homeInnings1, homeInnings2};
    }

    /**
     * Joins competition, fixture name, start time (only for upcoming or in-progress matches) and
     * venue, e.g. "Big League, Match 5, 7:30 PM, Oval". Every part except the venue is followed by
     * ", ", so an empty venue leaves the line ending in ", ".
     */
    public String getSummaryLine() {
        StringBuilder line = new StringBuilder();
        String time;

        if (!TextUtils.isEmpty(getCompetitionName())) {
            line.append(getCompetitionName());
            line.append(", ");
        }
        if (!TextUtils.isEmpty(getFixtureName())) {
            line.append(getFixtureName());
            line.append(", ");
        }
        if (isUpcoming() || isInProgress()) {
            time = AppUtils.formatLocalDate(getStartDateTime(), "h:mm a").toUpperCase(Locale.US);
            if (!TextUtils.isEmpty(time)) {
                line.append(time);
                line.append(", ");
            }
        }

        if (!TextUtils.isEmpty(venueName))
            line.append(venueName);

        return line.toString();
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    /**
     * Null when there is no competition.
     */
    public String getCompetitionImageUrl() {
        Competition tempCompetition = fixture.competition;
        if (tempCompetition != null) return tempCompetition.imageUrl;
        return null;
    }

    public String getResultText() {
        return fixture.resultText;
    }

    /**
     * Returns "" when the fixture is null or has no ticket URL, so callers get a string, not null.
     */
    public String getTicketUrl() {
        if (fixture != null && !TextUtils.isEmpty(fixture.ticketUrl)) {
            return fixture.ticketUrl;
        } else {
            return "";
        }
    }

    public String getTossResult() {
        return tossResult;
    }

    /**
     * A missing competition or tour makes the chain throw, and the catch turns that into "".
     */
    public String getTourId() {
        try {
            return String.valueOf(fixture.competition.tour.id);
        } catch (Exception ignore) {
            return "";
        }
    }

    public String getVenueName() {
        return venueName;
    }

    public boolean hasTicketUrl() {
        if (fixture != null) {
            return !TextUtils.isEmpty(fixture.ticketUrl);
        } else {
            return false;
        }
    }

    public boolean isAwayBatting() {
        return awayBatting;
    }

    /**
     * Returns 0 when there is no away team, no colour, or a colour Color.parseColor rejects.
     * Rejected values are logged with the IllegalArgumentException text.
     */
    public int getAwayTeamColor() {
        int color = 0;
        Team tempTeam = fixture.awayTeam;
        if (tempTeam != null) {
            if (!TextUtils.isEmpty(tempTeam.teamColor)) {
                try {
                    color = Color.parseColor(fixture.awayTeam.teamColor);
                } catch (IllegalArgumentException e) {
                    Logger.d(tag, e.toString());
                }
            }
        }
        return color;
    }

    public boolean isAwayMatchWinner() {
        Team tempTeam = fixture.awayTeam;
        if (tempTeam != null) {
            return tempTeam.isMatchWinner;
        }
        return false;
    }

    public String getAwayTeamName() {
        Team tempTeam = fixture.awayTeam;
        if (tempTeam != null) {
            return tempTeam.name;
        }
        return "";
    }

    public boolean isHomeBatting() {
        return homeBatting;
    }

    /**
     * Returns the fixture's awayTeamId only when the away Team object is present, and 0 otherwise.
     */
    public int getAwayTeamId() {
        Team tempTeam = fixture.awayTeam;
        if (tempTeam != null) {
            return fixture.awayTeamId;
        }
        return 0;
    }

    public boolean isHomeMatchWinner() {
        Team tempTeam = fixture.homeTeam;
        if (tempTeam != null) {
            return tempTeam.isMatchWinner;
        }
        return false;
    }

    /**
     * Shows the later innings when there is one, e.g. "3-120" over "250".
     */
    public String getAwayLatestScore() {
        if (!TextUtils.isEmpty(awayInnings2)) {
            return awayInnings2;
        } else {
            return awayInnings1;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getAwayLogoUrl() {
        Team tempteam = fixture.awayTeam;
        if (tempteam != null) {
            return tempteam.logoUrl;
        }
        return "";
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public String getAwayShortName() {
        Team tempTeam = fixture.awayTeam;
        if (tempTeam != null) {
            return tempTeam.shortName;
        }
        return "";
    }

    /**
     * Read from the fixture each call, unlike the cached upcoming, inProgress and completed flags.
     */
    public boolean isLive() {
        return fixture.isLive;
    }

    public String getAwayScoreSummary() {
        if (!TextUtils.isEmpty(awayInnings2)) {
            return awayInnings1 + " & " + awayInnings2;
        } else {
            return awayInnings1;
        }
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    /**
     * Prefers the tour's banner and falls back to the competition's. A missing competition is
     * caught and gives "".
     */
    public String getBannerUrl() {
        try {
            if (fixture.competition.tour != null) {
                return fixture.competition.tour.bannerUrl;
            } else {
                return fixture.competition.bannerImageUrl;
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * True only for a fixture scheduled over more than one day.
     */
    public boolean isMultiDay() {
        return fixture != null && fixture.numberOfDays > 1;
    }

    /**
     * Television channels come first, then every other channel type, each group in the fixture's
     * order. The type match on "TVChannel" ignores case.
     */
    public List<TelevisionStream> getTelevisionStreams() {
        List<TelevisionStream> channels = new ArrayList<>();
        List<TelevisionStream> liveStreams = new ArrayList<>();

        if (fixture != null && fixture.channels != null) {

            for (Channel channel : fixture.channels) {
                if (channel.channelType.equalsIgnoreCase("TVChannel")) {
                    channels.add(new TelevisionStream(channel.channelName, channel.channelURL, channel.channelLogo));
                } else {
                    liveStreams.add(new TelevisionStream(channel.channelName, channel.channelURL, channel.channelLogo));
                }
            }
        }

        channels.addAll(liveStreams);
        return channels;
    }

    /**
     * Looks the fixture up in FavouriteStore by legacy competition id and legacy fixture id, both
     * "0" when absent.
     */
    public boolean isFollowed() {
        return FavouriteStore.getInstance().isFollowed(getCompetitionId(), getLegacyId());
    }

    /**
     * Same tour-before-competition preference as getBannerUrl, returning the end date and "" when
     * there is no competition.
     */
    public String getEndDate() {
        try {
            if (fixture.competition.tour != null) {
                return fixture.competition.tour.endDateTime;
            } else {
                return fixture.competition.endDateTime;
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * True when resultTypeId equals "none", ignoring case.
     */
    public boolean hasNoResult() {
        return fixture.resultTypeId.equalsIgnoreCase("none");
    }

    /**
     * Same tour-before-competition preference as getEndDate, but for the start date.
     */
    public String getStartDate() {
        try {
            if (fixture.competition.tour != null) {
                return fixture.competition.tour.startDateTime;
            } else {
                return fixture.competition.startDateTime;
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    public boolean isTwentyTwenty() {
        return twentyTwenty;
    }

    /**
     * Uses fixture.competitionId, which can differ from the legacy value returned by
     * getCompetitionId.
     */
    public String getFixtureCompetitionId() {
        try {
            return String.valueOf(fixture.competitionId);
        } catch (Exception ignore) {

        }
        return "";
    }

    public boolean isTestMatch() {
        return testMatch;
    }

    /**
     * Null when the fixture has no innings or none were found at construction.
     */
    public Inning getCurrentInning() {
        if (fixture.innings != null && currentInning != null)
            return currentInning;
        return null;
    }

    public boolean hasVideoReplays() {
        if (fixture != null) {
            return fixture.isVideoReplays;
        } else {
            return false;
        }
    }

    public String getPlaceholder() {
        return "";
    }

    /**
     * -1 signals that there is no current innings.
     */
    public int getCurrentInningNumber() {
        if (fixture.innings != null && currentInning != null)
            return currentInning.inningNumber;
        return -1;
    }

    public Fixture getFixture() {
        return fixture;
    }

    public String getFixtureId() {
        try {
            return String.valueOf(fixture.id);
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * Always prints the start, e.g. "Thu 05 Jan 10:00AM". The end, e.g. " - Sat 07 Jan 6:00PM", is
     * added only when Calendar.DATE (day of month) differs between the two local times.
     */
    public String getDateRangeText() {
        Date firstDate = AppUtils.parseUtcToLocal(getStartDateTime());
        Date lastDate = AppUtils.parseUtcToLocal(getEndDateTime());

        StringBuilder sb = new StringBuilder("");
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(firstDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(lastDate);
        sb.append(AppUtils.formatDate(firstDate, "EEE dd MMM h:mma"));
        if (endCalendar.get(Calendar.DATE) != startCalendar.get(Calendar.DATE)) {
            sb.append(" - ");
            sb.append(AppUtils.formatDate(lastDate, "EEE dd MMM h:mma"));
        }
        return sb.toString();
    }

    public int getDefaultScore() {
        return 0;
    }

    public String getGameType() {
        return fixture.gameType;
    }

    /**
     * Same joining rule as getAwayScoreSummary, for the home side.
     */
    public String getHomeScoreSummary() {
        if (!TextUtils.isEmpty(homeInnings2)) {
            return homeInnings1 + " & " + homeInnings2;
        } else {
            return homeInnings1;
        }
    }

    /**
     * Mirrors getAwayTeamColor: 0 when the team or colour is missing or cannot be parsed.
     */
    public int getHomeTeamColor() {
        int color = 0;
        Team tempTeam = fixture.homeTeam;
        if (tempTeam != null) {
            if (!TextUtils.isEmpty(tempTeam.teamColor)) {
                try {
                    color = Color.parseColor(fixture.homeTeam.teamColor);
                } catch (IllegalArgumentException e) {
                    Logger.d(tag, e.toString());
                }
            }
        }
        return color;
    }

    public String getHomeTeamName() {
        Team tempTeam = fixture.homeTeam;
        if (tempTeam != null) {
            return tempTeam.name;
        }
        return "";
    }

    /**
     * Returns fixture.homeTeamId only when the home Team object is present, and 0 otherwise.
     */
    public int getHomeTeamId() {
        Team tempTeam = fixture.homeTeam;
        if (tempTeam != null) {
            return fixture.homeTeamId;
        }
        return 0;
    }

    public String getHomeLatestScore() {
        if (!TextUtils.isEmpty(homeInnings2)) {
            return homeInnings2;
        } else {
            return homeInnings1;
        }
    }

    public String getHomeLogoUrl() {
        Team tempteam = fixture.homeTeam;
        if (tempteam != null) {
            return tempteam.logoUrl;
        }
        return "";
    }

    public String getHomeShortName() {
        Team tempTeam = fixture.homeTeam;
        if (tempTeam != null) {
            return tempTeam.shortName;
        }
        return "";
    }

    /**
     * Joins both overs values, e.g. "50.0 & 20.3". When there was no later innings it returns only
     * the first.
     */
    public String getAwayOversSummary() {
        if (!TextUtils.isEmpty(awayOvers2)) {
            return awayOvers1 + " & " + awayOvers2;
        } else {
            return awayOvers1;
        }
    }

    /**
     * Team helper methods
     */

    public String getTeamShortNameById(int teamId) {
        // Home is matched first. An id matching neither team gives "".
        if (teamId == fixture.homeTeamId) {
            return getHomeShortName();
        } else if (teamId == fixture.awayTeamId) {
            return getAwayShortName();
        }
        return "";
    }

    /**
     * Same matching as getTeamShortNameById. An id matching neither team gives 0.
     */
    public int getTeamColorById(int teamId) {
        if (teamId == fixture.homeTeamId) {
            return getHomeTeamColor();
        } else if (teamId == fixture.awayTeamId) {
            return getAwayTeamColor();
        }
        return 0;
    }

    /**
     * Treats "0.0" like an empty value, so an innings with no balls bowled produces no score text
     * in loadState.
     */
    private String cleanScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return "";
        } else if (score.equalsIgnoreCase("0.0")) {
            return "";
        }
        return score;
    }

    /**
     * Today's match gives "Match Starts at 7:30PM (zone)". Otherwise a date comes first, e.g. "5
     * JAN • 7:30PM (zone)".
     */
    public String formatStartTime(String startDate, String endDate) {
        StringBuilder builder = new StringBuilder();
        String timetext = AppUtils.formatLocalDate(startDate, "h:mma").toUpperCase(Locale.US);
        Date date = AppUtils.parseUtcToLocal(startDate);
        if (DateUtils.isToday(date.getTime())) {
            builder.append("Match Starts at ");
        } else {
            String startdate = AppUtils.formatLocalDate(startDate, "d MMM").toUpperCase(Locale.US);
            String enddate;
            // Only test matches show a date range. Other types use the start date twice, so the
            // range branch is skipped.
            if (isTestMatch()) {
                enddate = AppUtils.formatLocalDate(endDate, "d MMM").toUpperCase(Locale.US);
            } else {
                enddate = startdate;
            }

            if (!startdate.equalsIgnoreCase(enddate)) {

                // Splits the "d MMM" text into day and month. Same month: 5 JAN to 9 JAN gives
                // "5-9 JAN". Different months: 30 JAN to 3 FEB gives "30 JAN-3 FEB".
                String[] firstParts = startdate.split(" ");
                String[] secondParts = enddate.split(" ");

                if (firstParts[1].equalsIgnoreCase(secondParts[1])) {
                    builder.append(firstParts[0].trim());
                    builder.append("-");
                    builder.append(enddate);
                } else {
                    builder.append(firstParts[0].trim());
                    builder.append(" ");
                    builder.append(firstParts[1].trim());
                    builder.append("-");
                    builder.append(enddate);
                }

            } else {
                builder.append(startdate);
            }
            // A spaced bullet separates the date part from the time part.
            builder.append(" \u2022 ");
        }

        // The zone label comes from AppUtils for the start date when a default time zone exists;
        // otherwise the literal "GMT" is used.
        if (TimeZone.getDefault() != null) {
            builder.append(timetext);
            builder.append(" (");
            builder.append(AppUtils.getTimeZoneAbbreviation(date));
            builder.append(")");
        } else {
            builder.append(timetext);
            builder.append(" (");
            builder.append("GMT");
            builder.append(")");
        }

        return builder.toString();
    }

    /**
     *
     * View wiring
     *
     * **/

    private FixtureOptionsListener view;

    /**
     * Stores the listener that getView returns. Nothing here calls it.
     */
    public void setView(FixtureOptionsListener view) {
        this.view = view;
    }

    /**
     * Formats the start time in local time with the caller's pattern, then upper-cases it with
     * Locale.US, e.g. "SAT 07 JAN".
     */
    public String formatStartDate(String dateFormat) {
        return AppUtils.formatLocalDate(getStartDateTime(), dateFormat).toUpperCase(Locale.US);
    }

    /**
     * Always false for this controller, paired with getPlaceholder returning "".
     */
    public boolean isPlaceholder() {
        return false;
    }
}
