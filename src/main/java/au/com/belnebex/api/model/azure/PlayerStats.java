/*
 * Batting, bowling and fielding totals for one player in one game type, returned as a list by
 * PlayerStatsResponse.
 */
package au.com.belnebex.api.model.azure;

public class PlayerStats {
    public int playerId;
    public int typeId;
    public String gameTypeId;
    public int ballsBowled;
    public int ballsFaced;
    /**
     * Averages and rates are doubles carried as given; nothing here derives them from the counts
     * below.
     */
    public double battingAverage;
    public String bestBowling;
    public int bestWicketsTaken;
    public int bestWicketsTakenFixtureId;
    public int bestWicketsTakenRuns;
    public double bowlingAverage;
    public int catches;
    public double economyRate;
    public int fiftiesScored;
    public int fiveWickets;
    public int fixtureId;
    public int foursScored;
    public int games;
    public int hundredScored;
    public int inningsBatted;
    public int inningsBowled;
    public int maidensBowled;
    public double minutesBatted;
    public int notOut;
    /**
     * Overs are kept as doubles with no conversion here, while ball counts are held separately in
     * ballsBowled and totalBallsBowled.
     */
    public double oversBowled;
    public int runsConceded;
    public int runsScored;
    public int sixesScored;
    public double strikeRate;
    public int stumpings;
    public int tenWickets;
    public int totalBallsBowled;
    public double totalOversBowled;
    public int wicketsTaken;
    /**
     * Flags whether highestRuns was not out; it holds no score of its own.
     */
    public boolean highestRunsNotOut;
    public int highestRunsFixtureId;
    public int highestRuns;
}
