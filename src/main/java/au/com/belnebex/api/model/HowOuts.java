/*
 * A tally of dismissal kinds, with one int count for each way of getting out, held by
 * BattingStats. The counts are independent fields and no total is stored, so any sum across them
 * must be computed by the caller.
 */
package au.com.belnebex.api.model;

public class HowOuts {
    /**
     *absent
     */
    public int absent;

    /**
     *bowled
     */
    public int bowled;

    /**
     *caught
     */
    public int caught;

    /**
     *caughtAndBowled
     */
    public int caughtAndBowled;

    /**
     *hitWicket
     */
    public int hitWicket;

    /**
     *retired
     */
    public int retired;

    /**
     *stumped
     */
    public int stumped;

    /**
     *timeOut
     */
    public int timeOut;

    /**
     *retiredHurt
     */
    public int retiredHurt;

    /**
     *hitBallTwice
     */
    public int hitBallTwice;

    /**
     *obstructingField
     */
    public int obstructingField;

    /**
     *handledBall
     */
    public int handledBall;

    /**
     *lbw
     */
    public int lbw;
}
