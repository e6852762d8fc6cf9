package au.com.belnebex.api.model;

/**
 * Same fields as MatchListMetaData, but the two are separate types, so edit both together.
 */
public class FixtureMetaData {
    /**
     * Total number of completed matches.
     */
    public int completedMatchCount;

    /**
     * Total number of inProgress matches.
     */
    public int inProgressMatchCount;

    /**
     * Total number of upcoming matches.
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
