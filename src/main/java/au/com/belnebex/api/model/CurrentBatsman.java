package au.com.belnebex.api.model;

/**
 * Represents a current batsman model.
 */
public class CurrentBatsman {

    /**
     * The id of the player.
     */
    public int id;

    /**
     * Player's name
     */
    public String name;

    /**
     * Player ball facing.
     */
    public boolean isFacing;

    /**
     * Player's run.
     */
    public String runs;

    /**
     * Player's ball.
     */
    public String ballsFaced;

    /**
     * Player's strike rate.
     */
    public String strikeRate;
}
