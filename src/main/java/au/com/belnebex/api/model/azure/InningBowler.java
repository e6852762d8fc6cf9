/*
 * One bowler's figures in an innings: balls, overs as a string, maidens, dots, runs, wickets,
 * wides, no balls and economy.
 */
package au.com.belnebex.api.model.azure;

public class InningBowler {
    public int ballsBowled;
    public int dotBalls;
    public double economy;
    public boolean isOnStrike;
    public int maidensBowled;
    public int noBalls;
    public int order;
    public String oversBowled;
    public int playerId;
    public int runsConceded;
    public int wicketsTaken;
    public int wideBalls;

    public InningBowler() {
    }
}
