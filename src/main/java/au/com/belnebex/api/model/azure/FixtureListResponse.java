/*
 * Response splitting fixtures into completed, in-progress and upcoming lists over the base status
 * fields.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class FixtureListResponse extends BaseResponse {
    public List<Fixture> completedFixtures;
    public List<Fixture> inProgressFixtures;
    public List<Fixture> upcomingFixtures;

    public FixtureListResponse() {
    }
}
