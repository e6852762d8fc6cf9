/*
 * Full record of one innings: batting and bowling team ids, per-batsman and per-bowler lists,
 * overs with their balls, wickets, run stats and the current partnership. Extras are kept both
 * broken down (byes, leg byes, no balls, wides, penalties) and as totalExtras. oversBowled is a
 * string while the ball counts are ints.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Inning {
    public List<InningBatsman> batsmen;
    public int battingTeamId;
    public List<InningBowler> bowlers;
    public int bowlingTeamId;
    public int byesRuns;
    public double currentRunRate;
    public int day;
    public String duckworthLewisOvers;
    public int duckworthLewisTarget;
    public int fixtureId;
    public int id;
    public int inningNumber;
    public boolean isDeclared;
    public boolean isFollowOn;
    public boolean isForfeited;
    public int legByesRuns;
    public int noBalls;
    public int numberOfWicketsFallen;
    public int overnightRuns;
    public int overnightWickets;
    public List<InningOver> overs;
    public String oversBowled;
    public Partnership partnership;
    public int penalties;
    public double requiredRunRate;
    public List<RunStat> runStats;
    public int runsScored;
    public int totalBallsBowled;
    public int totalBallsFaced;
    public int totalExtras;
    public int totalRuns;
    public List<InningWicket> wickets;
    public int wideBalls;

    public Inning() {
    }
}
