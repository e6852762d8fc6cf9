/*
 * Holds a list of fixtures. The getter returns the stored list itself, cast to List<Fixture>
 * without copying, and returns null if nothing was set.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.Fixture;

import java.util.List;

public final class FixtureDetailsResponse {
    private List<? extends Fixture> fixtures;
    public final List<Fixture> getFixtures() {
        return (List<Fixture>)this.fixtures;
    }
    public final void setFixtures(List<? extends Fixture> fixtures) {
        this.fixtures = fixtures;
    }
}
