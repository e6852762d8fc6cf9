/*
 * Match summary response: fixture, title, players, head-to-head and team form lists, awards and a
 * match report, plus flags saying whether commentary and a scorecard exist.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class SummaryResponse extends BaseResponse {
    public Fixture fixture;
    public FixtureTitle fixtureTitle;
    public List<Player> players;
    public List<TeamForm> headToHead;
    public int previousBowlerId;
    public int nextBatsmanId;
    public boolean hasCommentary;
    public boolean hasScoreCard;
    public List<TeamForm> teamForm;
    public Awards awards;
    public News matchReport;
}
