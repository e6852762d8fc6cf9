/*
 * Response with a fixture, its title and players held in private fields. All three have getters,
 * but only the fixture has a setter, so outside code can replace only the fixture.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class GraphResponse extends BaseResponse {
    private Fixture fixture;
    private FixtureTitle fixtureTitle;
    private List<Player> players;

    public Fixture getFixture() {
        return this.fixture;
    }

    public FixtureTitle getFixtureTitle() {
        return this.fixtureTitle;
    }

    public List<Player> getPlayers() {
        return this.players;
    }

    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
    }
}
