package au.com.belnebex.api.model;

/**
 * Same fields as FixtureMetaData; counts read 0 when unset.
 */
public class MatchListMetaData {

    /**
     * Number of completed matches
     */
    public int completedMatchCount;

    /**
     * Number of inProgress matches
     */
    public int inProgressMatchCount;

    /**
     * Number of upcoming matches
     */
    public int upcomingMatchCount;

    /**
     * Last modified on server.
     */
    public String lastUpdated;

    /**
     * The time the json was generated.
     */
    public String lastGenerated;
}
