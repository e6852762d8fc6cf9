package au.com.belnebex.api.model;

/**
 * overs is a double here, while CurrentBowler.bowlerOver and LiveMatchResponse.Bowler.bowlerOver
 * are strings, so convert before comparing. Unset numbers read 0; wicketsStats and extras stay
 * null until set.
 */
public class BowlingStats {
    /**
     * Nubmer of inings played.
     */
    public int innings;

    /**
     * Numnber of masdens bowled.
     */
    public int maidens;

    /**
     * Balls delibered.
     */
    public int balls;

    /**
     * Runs delibered.
     */
    public int runs;

    /**
     * Number of wickets taken.
     */
    public int wickets;

    /**
     * The bowler's best match
     */
    public String bestMatch;

    /**
     * The bowler's best inning
     */
    public String bestInning;

    /**
     * The bowler's stats
     */
    public WicketsStats wicketsStats;

    /**
     * Average secored by bowler in match formate.
     */
    public double average;

    /**
     * Number of 5 wickets.
     */
    public int fiveWickets;

    /**
     * Number of 10 wickets.
     */
    public int tenWickets;

    /**
     * The economy rate off bowling.
     */
    public double economyRate;

    /**
     * The stike rate of player while bowling.
     */
    public double strikeRate;

    /**
     * Overs bowled.
     */
    public double overs;

    /**
     * Extras bowled.
     */
    public Extras extras;
}
