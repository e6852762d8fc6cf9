package au.com.belnebex.api.model;

/**
 * Run rates are strings here but doubles in LiveMatchResponse.LiveMatchScorecard. The two has*
 * flags below read false when unset.
 */
public class MatchDetailMetaData {

    /**
     * Series objec
     */
    public Series series;

    /**
     * Venue
     */
    public String venueName;

    /**
     * MatchName
     */
    public String matchName;

    /**
     * Match type
     */
    public String matchType;

    /**
     * Current Inning's id
     */
    public int currentInningsId;

    /**
     * Current Run rate
     */
    public String currentRunRate;

    /**
     * Required run rate
     */
    public String requiredRunRate;

    /**
     * Last modified on server.
     */
    public String lastUpdated;

    /**
     * The time the json was generated.
     */
    public String lastGenerated;

    public boolean hasFullScorecard;
    public boolean hasCommentary;
}
