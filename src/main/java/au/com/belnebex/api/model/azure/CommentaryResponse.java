/*
 * Response shape for commentary: both teams, the fixture title, an innings list, players, and a
 * nextPage string.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class CommentaryResponse extends BaseResponse {
    public Team awayTeam;
    public FixtureTitle fixtureTitle;
    public Team homeTeam;
    public ArrayList<Inning> innings;
    public String nextPage;
    public ArrayList<Player> players;

    public CommentaryResponse() {
    }
}
