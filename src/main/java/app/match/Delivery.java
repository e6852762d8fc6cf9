package app.match;

import au.com.belnebex.api.model.azure.InningBall;

/**
 * One ball of an innings as the batting wheel draws it: where the shot went (angle in degrees,
 * distance in hundredths of the boundary), the fielding position it went to, the runs off the bat
 * and the batter who played it.
 */
public class Delivery {
    private final InningBall ball;

    public Delivery(InningBall ball) {
        this.ball = ball;
    }

    public int getAngle() {
        return (int) ball.shotAngle;
    }

    public int getDistance() {
        return (int) ball.shotMagnitude;
    }

    public String getShot() {
        return ball.fieldingPosition;
    }

    public String getRuns() {
        return String.valueOf(ball.runsScored);
    }

    /**
     * The id of the batter on strike, as Innings.getBatterId gives it for a name.
     */
    public int getPlayerIndex() {
        return ball.battingPlayerId;
    }
}
