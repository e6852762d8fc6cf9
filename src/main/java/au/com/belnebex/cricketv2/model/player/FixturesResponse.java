/*
 * Groups fixtures into completed, in-progress and upcoming lists, each set and read on its own.
 * Setters accept lists of any Fixture subtype. Getters return the stored list object cast to
 * List<Fixture>, so no copy is made and an unset list comes back null.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.Fixture;

import java.util.List;

public final class FixturesResponse {
    private List<? extends Fixture> completedFixtures;
    private List<? extends Fixture> inProgressFixtures;
    private List<? extends Fixture> upcomingFixtures;
    /**
     * The cast returns the same list passed to the setter, so changes made through it show up in
     * the caller's original list.
     */
    public final List<Fixture> getCompletedFixtures() {
        return (List<Fixture>)this.completedFixtures;
    }
    public final List<Fixture> getInProgressFixtures() {
        return (List<Fixture>)this.inProgressFixtures;
    }
    public final List<Fixture> getUpcomingFixtures() {
        return (List<Fixture>)this.upcomingFixtures;
    }
    public final void setCompletedFixtures(List<? extends Fixture> completedFixtures) {
        this.completedFixtures = completedFixtures;
    }
    public final void setInProgressFixtures(List<? extends Fixture> inProgressFixtures) {
        this.inProgressFixtures = inProgressFixtures;
    }
    public final void setUpcomingFixtures(List<? extends Fixture> upcomingFixtures) {
        this.upcomingFixtures = upcomingFixtures;
    }
}
