package au.com.belnebex.api.model;

/**
 * playerId reads 0 when unset, so a zero id cannot be told from a missing one.
 */
public class GraphFielder {
    /**
     * Fielder name
     */
    public String name;

    /**
     * Fielder playerId
     */
    public int playerId;
}
