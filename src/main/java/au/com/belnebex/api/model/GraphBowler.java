package au.com.belnebex.api.model;

/**
 * bowlingOver is a string; playerId reads 0 when unset.
 */
public class GraphBowler {
    /**
     * Bowler name
     */
    public String name;

    /**
     * Bowler bowlingOver
     */
    public String bowlingOver;

    /**
     * Bowler playerId
     */
    public int playerId;
}
