/*
 * One team's row in a standings table: group, position, identity and colour, plus results, points,
 * rates and run and ball totals; bonus, points, net run rate, quotient and penalty are doubles,
 * the other counts are ints.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal","unused"})
public class StandingsTeam {
    public String groupId;
    public int id;
    public String groupName;
    public int position;
    public String score;
    public int played;
    public int won;
    public int tied;
    public int lost;
    public int noResult;
    public double bonus;
    public double points;
    public double netRunRate;
    public int wonOutRight;
    public int wonInning;
    public int drawn;
    public int lostOutRight;
    public int lostInning;
    public double quotient;
    public double penalty;
    public int runsMade;
    public int ballsFaced;
    public String teamColour;
    public String name;
    public String shortName;
    public String logoUrl;
    public int runsConceded;
    public int ballsBowled;

}
