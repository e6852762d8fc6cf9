/*
 * One team's row in a standings table, grouped by groupName in StandingsResponse; points and bonus
 * values are doubles.
 */
package au.com.belnebex.api.model.azure;

public class Standings {
    public int position;
    public int teamId;
    public String teamName;
    public int won;
    public int lost;
    public int drawn;
    public int played;
    public double points;
    public double bonus;
    public double deductions;
    public double battingBonus;
    public double bowlingBonus;
    public double netRunRate;
    public int noResult;
    public int matchTied;
    /**
     * Must be non-null for StandingsResponse.getStandingGroupTeams, which calls equalsIgnoreCase
     * on it.
     */
    public String groupName;
    public String roundType;
    public Team team;
    public int competitionId;
}
