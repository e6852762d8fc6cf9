/*
 * One batter's line in an innings: order, balls, runs, boundaries, strike rate and status flags.
 * It also holds the dismissal details, including the InningBall of the dismissal, and related
 * videos.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class InningBatsman {
    public int ballsFaced;
    public int battingMinutes;
    public int battingOrder;
    public int battingStartDay;
    public int bowledByPlayerId;
    public InningBall dismissalBall;
    public String dismissalText;
    public String dismissalTypeId;
    public int dismissedByPlayerId;
    public int foursScored;
    public boolean isBatting;
    public boolean isOnStrike;
    public boolean isOut;
    public int playerId;
    public int runsScored;
    public int sixesScored;
    public double strikeRate;
    public List<Video> videos;

    public InningBatsman() {
    }
}
