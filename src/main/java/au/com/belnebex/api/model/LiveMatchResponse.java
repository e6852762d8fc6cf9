/*
 * Models the live-match payload as one LiveMatchResponse wrapping a LiveMatch, whose fields point
 * at the other nested classes: metadata, a detailed scorecard, per-innings batting and bowling
 * lists, current players, wickets, partnerships, squads, awards, commentary and match-day items.
 * Batsman and Bowler are reused in several places, so a change to either reaches the scorecard
 * innings, the current players and the awards alike. Every nested type except Batsman and
 * PlayerOfMatch is an inner class, so creating one in code needs an enclosing LiveMatchResponse
 * instance.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.components.matchday.controller.UserDefinedAction;

import java.util.List;

public class LiveMatchResponse {
    public LiveMatch liveMatch;

    public class LiveMatch {
        public LiveMatchMetaData meta;
        public LiveMatchScorecard matchDetail;
        public List<Innings> scoreCard;
        /**
         * Uses the nested Batsman, unlike PlayerMatchStatistics, which holds the top-level
         * CurrentBatsman model for the same role.
         */
        public List<Batsman> currentBatters;
        /**
         * A single Bowler rather than a list, while currentBatters holds several batsmen.
         */
        public Bowler currentbowler;
        public List<FallOfWicket> wickets;
        public List<PartnerShip> partnerships;
        public List<LiveTeamPlayers> teamPlayers;
        public UpcomingBatsman nextBatsman;
        public PlayerOfMatch playerOfMatch;
        /**
         * Schedule events also appear on LiveMatchScorecard.schedule; the two lists are separate
         * fields.
         */
        public List<Event> schedule;
        public LiveMatchCommentedInning commentary;
        public LiveMatchAwards awards;
        public List<MatchDayItem> matchDayListItems;
        public List<MatchDayItem> matchDayPromoCards;
        /**
         * The video shown as play of the day; FBTestParams keeps the same type under the name
         * playOfTheDay.
         */
        public Video playOftheDay;
    }

    /**
     * Flags and ids describing the match state; the run rates here are strings, while
     * LiveMatchScorecard keeps them as doubles.
     */
    public class LiveMatchMetaData {
        public String whatToKnow;
        public String matchName;
        public Series series;
        public String venueName;
        public Venue venue;
        public int seriesId;
        public int matchId;
        public String matchType;
        public int currentInningsId;
        public boolean isMatchLive;
        public boolean isInProgres;
        public String currentRunRate;
        public String requiredRunRate;
        public boolean isToBePlayed;
        public boolean hasCompleted;
        public int currentBattingTeam;
        public String startDateTime;
        public boolean isDelayed;
        public int currentDay;
        public boolean hasWagonWheel;
        public boolean hasFullScorecard;
        public boolean hasPlayerProfile;
        public boolean hasCommentary;
        public boolean hasPartnership;
        public boolean hasGraph;
        public String gamedayStatus;
    }

    /**
     * Full match detail in one flat class: identity, timing, streams, teams, scores, result and
     * current-play figures.
     */
    public class LiveMatchScorecard {
        public int id;
        public String name;
        public String status;
        public String currentMatchState;
        public int matchTypeId;
        public String currentStatus;
        public String cmsMatchType;
        public String cmsMatchVenueStartDateTime;
        public String cmsMatchVenueEndDateTime;
        public String cmsMatchAssociatedType;
        public boolean isMultiDay;
        public String fanHashTag;
        public String fanSocialEventId;
        public int fixturePriority;
        public String startDateTime;
        public String endDateTime;
        public String localTimezone;
        public String localStartDate;
        public String localStartTime;
        public String startTime;
        public String endTime;
        public List<Event> schedule;
        public boolean isGamedayEnabled;
        public String ticketUrl;
        public String twitterHandle;
        public boolean viewerVerdict;
        public String currentSession;
        public String currentDay;
        public String coverageLeadIn;
        public String score;
        public Series series;
        public Team homeTeam;
        public Team awayTeam;
        public Team teamBatting;
        public Team teamBowling;
        public Venue venue;
        public Umpires umpire;
        public List<RadioStream> radioStreams;
        public List<MatchBroadcastStream> liveStreams;
        public MatchBroadcastStream liveStream;
        public List<TelevisionStream> televisionStreams;
        public MatchScore scores;
        public String tossMessage;
        public int resultId;
        public String result;
        public int winningTeamId;
        public boolean isMatchDrawn;
        public boolean isMatchAbandoned;
        public boolean isWomensMatch;
        public boolean isTvStreamActive;
        public boolean isRadioStreamActive;
        public boolean isTuneInEnabled;
        public boolean isVideoReplaysAvailable;
        public boolean isFeatured;
        public Video highlightVideo;
        public String matchSummaryText;
        public NewsArticle matchWrapArticle;
        public List<Video> relatedVideos;
        /**
         * runRate and requiredRunRate are doubles, unlike the String rates on LiveMatchMetaData,
         * and an unset value stays 0.0.
         */
        public double runRate;
        public double requiredRunRate;
        public String socialEventId;
        public int currentInningId;
        public String remainingOver;
        public String currentOver;

        public String matchDayHomeImageUrl;

        /**
         * The batsman most recently out, held as the same Batsman type that is used for the
         * current batters.
         */
        public Batsman lastWicket;
        /**
         * A single Innings, held in addition to the list kept in LiveMatch.scoreCard.
         */
        public Innings innings;
        public int extras;
        /**
         * Holds the current players in the top-level CurrentBatsman and CurrentBowler models.
         */
        public PlayerMatchStatistics playerStats;
    }

    /**
     * One innings of the scorecard, with its batting and bowling lists; score, runs, wickets and
     * overs are strings.
     */
    public class Innings {
        public int id;
        public int teamId;
        public String name;
        public String shortName;
        public String score;
        public String runs;
        public String wickets;
        public String overs;
        public boolean isDeclared;
        public List<Batsman> batsMen;
        public List<Bowler> bowlers;
    }

    /**
     * Copies Batsman's batting figures but adds fow in place of fallOfWicket and has no teamId or
     * isFacing.
     */
    public class FallOfWicket extends CardData {
        public int id;
        public String runs;
        public String ballsFaced;
        public int fours;
        public int sixers;
        public String strikeRate;
        public int order;
        public String name;
        public String imageURL;
        public String howOut;
        public String fow;
        public String fowOver;
        public String battingStyle;
        public String videoReplayId;
    }

    /**
     * Static, unlike most of its siblings, so it can be built without a LiveMatchResponse; it
     * fills the scorecard batting lists, the current batters, the last wicket and the award
     * entries. runs and ballsFaced are strings, while sixers and fours are ints.
     */
    public static class Batsman extends CardData {
        public int id;
        public String name;
        public String teamId;
        public String runs;
        public String ballsFaced;
        public int sixers;
        public int fours;
        public String strikeRate;
        public int order;
        public String imageURL;
        public String howOut;
        public String fallOfWicket;
        public String fowOver;
        public String battingStyle;
        public boolean isFacing;
        public String videoReplayId;
    }

    /**
     * A batting pair flattened into player1 and player2 fields, with the partnership totals as
     * strings; the player ids here are strings, unlike Batsman.id.
     */
    public class PartnerShip extends CardData {
        public String player1Name;
        public String player1ImageURL;
        public String player1RunsScored;
        public String player1BallsFaced;
        public String player2Name;
        public String player2ImageURL;
        public String player2RunsScored;
        public String player2BallsFaced;
        public String partnershipRuns;
        public String partnershipBalls;
        public String partnershipRunRate;
        public String partnershipStrikeRate;
        public String player1BattingStyle;
        public String player2BattingStyle;
        public String player1Id;
        public String player2Id;
    }

    /**
     * Bowling figures for one player; maiden, wide and noBall are strings, unlike the int counts
     * in Extras.
     */
    public class Bowler extends CardData {
        public int id;
        public String name;
        public String runsAgainst;
        public String bowlerOver;
        public String wickets;
        public String economy;
        public String strikeRate;
        public String bowlingStyle;
        public String imageURL;
        public String teamId;
        public String maiden; //bowler maiden
        public String wide; //bowler wide
        public String noBall; //bowler no ball
    }

    /**
     * A squad: the Team, its name fields and a list of LivePlayer id and name pairs.
     */
    public class LiveTeamPlayers {
        public Team team;
        public String teamName;
        public String teamShortName;
        public List<LivePlayer> players;
    }

    public class LivePlayer {
        public int id;
        public String fullName;
    }

    /**
     * Profile of the next batsman in, with career numbers held as strings.
     */
    public class UpcomingBatsman extends CardData {
        public int id;
        public String firstName;
        public String lastName;
        public String imageURL;
        public String teamId;
        public String teamFullName;
        public String numberofMatches;
        public String battingAverage;
        public String bestScore;
        public String battingStyle;
        public String strikeRate;
    }

    /**
     * Static like Batsman; holds both batting and bowling figures in one class, with playerId as a
     * String.
     */
    public static class PlayerOfMatch extends CardData {
        public String playerId;
        public String playerName;
        public String teamId;
        public String playerType; // Player's role in match like - Bowler, Batsmen
        public String runs; // Runs in match
        public String ballsFaced;
        public String strikeRate;
        public int fours;
        public int sixers;
        public String bestBowling;
        public String runsConceded;
        public String wickets;
        public String oversBowled;
        public String maidensBowled;
        public String economyRate;
        public String highestRuns;
    }

    public class PlayerMatchStatistics {
        public List<CurrentBatsman> currentBatters;
        public CurrentBowler bowler;
    }

    /**
     * Same shape as CommentedInning but without teamId. Its overs are CommentedOver, whose
     * equality ignores case in uniqueOverId, so a hashed set keeps only one of any two overs whose
     * ids differ only in case.
     */
    public class LiveMatchCommentedInning {
        /**
         * The ID of inning
         */
        public int id;

        public String name;
        public List<CommentedOver> overs;
    }

    /**
     * Man-of-the-match identity held as strings, with that player's batting and bowling rows, plus
     * the most-runs and most-wickets awards, which reuse Batsman and Bowler.
     */
    public class LiveMatchAwards {
        // Man Of The Match
        public String manOfTheMatchId;
        public String manOfTheMatchName;
        public String manOfTheMatchImage;
        public String manOfTheMatchTeamId;
        public List<Batsman> manOfMatchBattingResults;
        public List<Bowler> manOfMatchBowlngResults;
        // Award
        public Batsman mostRunsAward;
        public Bowler mostWicketsAward;
        public List<Batsman> mostRunsAwardPlayerResults;
        public List<Bowler> mostWicketsAwardPlayerResults;
    }

    /**
     * A titled image link with a UserDefinedAction; FBTestParams also lists these, so changing
     * this class affects both.
     */
    public class MatchDayItem {
        public String title;
        public String imageUrl;
        public String url;
        public UserDefinedAction userDefined;
    }
}
