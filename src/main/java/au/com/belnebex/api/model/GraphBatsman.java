package au.com.belnebex.api.model;

/**
 * run and position are strings; playerId reads 0 when unset.
 */
public class GraphBatsman {
    /**
     * Batsman name
     */
    public String name;

    /**
     * Batsman position
     */
    public String position;

    /**
     * Batsman playerId
     */
    public int playerId;

    /**
     * Batsman run score
     */
    public String run;
}
