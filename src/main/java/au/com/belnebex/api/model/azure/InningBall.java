/*
 * One delivery within an over, linked back by inningOverId. It names the batter, non-striker and
 * bowler by player id and holds runs, extras, wicket details, shot angle and magnitude, and any
 * comments on the ball.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class InningBall {
    public String ballDateTime;
    public int ballNumber;
    public String battingHandId;
    public int battingPlayerId;
    public int bowlerPlayerId;
    public List<InningComment> comments;
    public int dismissalPlayerId;
    public String dismissalTypeId;
    public int extras;
    public String fieldingPosition;
    public int id;
    public int inningOverId;
    public boolean isWicket;
    public int nonStrikeBattingPlayerId;
    public int runs;
    public int runsConceded;
    public int runsScored;
    public double shotAngle;
    public double shotMagnitude;

    public InningBall() {
    }
}
