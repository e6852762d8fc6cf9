/*
 * Fall-of-wicket entry: player, runs, order, ball id and display text for the over and ball.
 */
package au.com.belnebex.api.model.azure;

public class InningWicket {
    public int inningsBallId;
    public int order;
    public String overBallDisplay;
    public int playerId;
    public int runs;
}
