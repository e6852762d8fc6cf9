/*
 * Holds one player's award statistics: id, runs, wickets, economy and strike rate.
 */
package au.com.belnebex.api.model.azure;

public class AwardsPlayer {
    public double economy;
    public int playerId;
    public double strikeRate;
    public int totalRuns;
    public int totalWickets;

    public AwardsPlayer() {

    }
}
