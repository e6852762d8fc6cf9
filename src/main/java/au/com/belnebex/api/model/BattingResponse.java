package au.com.belnebex.api.model;

/**
 * Top-level holder; each of the three parts is null until set.
 */
public class BattingResponse {
    /**
     * Object containing all data of batting wheel.
     */
    public Batting battingWheel;

    /**
     * Players shot detail
     */
    public BattingPlayersPerMatch playerDetails;

    /**
     * Meta data used for loading this response
     */
    public BattingMetaData meta;
}
