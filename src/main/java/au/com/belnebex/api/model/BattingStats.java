package au.com.belnebex.api.model;

/**
 * Counts are ints and average and scoringRate are doubles, unlike the string stats in Batting.
 * highestScore and howOuts are null until set, while unset counts read 0.
 */
public class BattingStats {
    /**
     * The batting average
     */
    public double average;

    /**
     * The centuries scored.
     */
    public int centuries;

    /**
     * The highest score details.
     */
    public HighestScore highestScore;

    /**
     * How players get out details
     */
    public HowOuts howOuts;

    /**
     * The fifties scored.
     */
    public int fifties;

    /**
     * Ducks are zero, or Out at 0
     */
    public int ducks;

    /**
     * Number of innings.
     */
    public int innings;

    /**
     * Number of notOuts
     */
    public int notOuts;

    /**
     * Balls faced
     */
    public int ballsFaced;

    /**
     * Toal runs
     */
    public int runs;

    /**
     * Toal sixes
     */
    public int sixes;

    /**
     * Toal fours
     */
    public int fours;

    /**
     * Bating scoring rate.
     */
    public double scoringRate;
}
