/*
 * Compact match summary: team names and score as strings, plus live, commentary and scorecard
 * flags.
 */
package au.com.belnebex.api.model.azure;

public class FixtureSummary {
    public String awayTeam;
    public int fixtureId;
    public boolean hasCommentary;
    public boolean hasScorecard;
    public String homeTeam;
    public boolean isLive;
    public String name;
    public String score;
}
