package au.com.belnebex.api.model;

/**
 * Represents a current bowler model.
 */
public class CurrentBowler {
    /**
     * The id of bowler.
     */
    public int id;

    /**
     * The bowler's name
     */
    public String name;

    /**
     * Player's run
     */
    public String runsAgainst;

    /**
     * Player's bowler over.
     */
    public String bowlerOver;

    /**
     * Player's wicket.
     */
    public String wickets;

    /**
     * Player's economy.
     */
    public String economy;

    /**
     * Player's strike rate.
     */
    public String strikeRate;
}
