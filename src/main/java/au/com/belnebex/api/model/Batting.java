package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

import java.util.List;

public class Batting {
    /**
     * Team id.
     */
    public int teamId;

    /**
     * Player's batting style.
     */
    public String style;

    /**
     * All shots played by player.
     */
    @Excluded
    public List<BattingShot> shots;

    /**
     * Average number of balls faced by the player.
     */
    @Excluded
    public String ball;

    /**
     * Average number of runs.
     */
    @Excluded
    public String run;

    /**
     * Average number of fours.
     */
    @Excluded
    public String four;

    /**
     * Average number of sixes.
     */
    @Excluded
    public String six;

    /**
     * The strike rate of player.
     */
    public String strikeRate;
}
