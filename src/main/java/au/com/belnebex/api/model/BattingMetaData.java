package au.com.belnebex.api.model;

/**
 * Repeats BaseMetaData's timestamp fields without extending it, so the two must be edited
 * separately. Unset inning ids read 0.
 */
public class BattingMetaData {
    /**
     * Client value for the json.
     */
    public String client;

    /**
     * Last modified on server.
     */
    public String lastUpdated;

    /**
     * The time the json was generated.
     */
    public String lastGenerated;

    /**
     * Match object
     */
    public String match;

    /**
     * Series object
     */
    public Series series;

    /**
     * The current inning's id to which batsman is playing
     */
    public int currentInningId;

    /**
     * The recent bowling inning id used.
     */
    public int recentBowlingInningId;

    /**
     * Average run stats.
     */
    public RunStats runStats;
}
