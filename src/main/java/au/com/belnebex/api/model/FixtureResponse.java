package au.com.belnebex.api.model;

/**
 * Same shape as MatchListResponse, except the meta type is FixtureMetaData.
 */
public class FixtureResponse {
    /**
     * The match list
     */
    public MatchList matchList;

    /**
     * Meta data for fixtures.
     */
    public FixtureMetaData meta;
}
