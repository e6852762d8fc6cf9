/*
 * Stores fixtures as a list of any Fixture subtype, so setFixtures accepts such lists. getFixtures
 * hands the list back cast to List<Fixture>.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public final class MatchResponse extends BaseResponse {
    private List<? extends Fixture> fixtures;

    public final List<Fixture> getFixtures() {
        return (List<Fixture>) this.fixtures;
    }

    public final void setFixtures(List<? extends Fixture> list) {
        this.fixtures = list;
    }
}
