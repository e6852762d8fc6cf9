/*
 * Response wrapper that carries one fixture, its title and a player list.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class ScorecardResponse extends BaseResponse {
    public Fixture fixture;
    public FixtureTitle fixtureTitle;
    public ArrayList<Player> players;
}
