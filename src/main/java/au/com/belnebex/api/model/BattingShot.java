package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

public class BattingShot {
    /**
     * The id of ball
     */
    public int ballId;

    /**
     * The legal id of ball
     */
    public int ballLegalId;

    /**
     * The over bowled
     */
    public String over;

    /**
     * The batting end of the player on which ball was bowled.
     */
    public String battingEnd;

    /**
     * Ball Type of ball.
     */
    public String ballType;

    /**
     * Name of the bowler.
     */
    public String bowler;

    /**
     * Id of the batsman.
     */
    public int batsmanId;

    /**
     * Id of the bowler.
     */
    public int bowlerId;

    /**
     * Id of the fielder.
     */
    public int fielderId;

    /**
     * Name of the fielder.
     */
    public String fielder;

    /**
     * Shot angle.
     */
    @Excluded
    public String angle;

    /**
     * Runs from the shot.
     */
    @Excluded
    public String run;

    /**
     * Shot distance.
     */
    @Excluded
    public String distance;
}
