/*
 * Central match record that ties teams, venue, competition, tour, innings, officials, channels,
 * streams and schedule to one fixture. Several id-like fields, such as gameStatusId and winTypeId,
 * are strings. homeTeamId, awayTeamId and venueId sit beside their full objects. Identity rests on
 * id and competitionId only, so list and set operations treat two copies of a fixture as the same
 * even when their scores or status differ.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;
import java.util.Objects;

public class Fixture {
    public Team awayTeam;
    public int awayTeamId;
    public String backgroundImageUrl;
    public List<Channel> channels;
    public Competition competition;
    public int competitionId;
    public String endDateTime;
    public List<EventSchedule> eventSchedule;
    public String fanHashTag;
    public String fanSocialEventId;
    public boolean featured;
    public String gameStatus;
    public String gameStatusId;
    public String gameType;
    public int gameTypeId;
    public String gamedayStatus;
    public boolean hasLiveBlog;
    public Team homeTeam;
    public int homeTeamId;
    public int id;
    public List<Inning> innings;
    public boolean isCompleted;
    public boolean isDuckworthLewis;
    public boolean isEnableGameday;
    public boolean isInProgress;
    public boolean isLive;
    public boolean isVideoReplays;
    public boolean isWomensMatch;
    public int legacyFixtureId;
    public int matchDay;
    public String matchDayHomePageImageUrl;
    public News matchWrapArticle;
    public String moreInfoUrl;
    public String name;
    public int numberOfDays;
    public List<Official> officials;
    public int order;
    public String oversRemaining;
    public String resultText;
    public String resultType;
    public String resultTypeId;
    public String socialEventId;
    public String startDateTime;
    public List<Stream> streams;
    public String ticketUrl;
    public String tossDecision;
    public String tossResult;
    public Tour tour;
    public boolean tuneIn;
    public String twitterHandle;
    public Venue venue;
    public int venueId;
    public String winType;
    public String winTypeId;
    public int winningMargin;

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Fixture fixture = (Fixture) object;
        // Example: fixtures with id 10 in competitions 1 and 2 are unequal; two snapshots of id 10
        // in competition 1 are equal.
        return (id == fixture.id &&
                competitionId == fixture.competitionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hash(id, competitionId);
    }

    public Fixture() {
    }
}
