package au.com.belnebex.api.model;

import java.util.List;

/**
 * Holds matches directly as matchesList, unlike FixtureResponse, which wraps them in MatchList.
 */
public class Fixture {
    /**
     * The list of fixtures.
     */
    public List<Match> matchesList;

    /**
     * Meta data for fixtures.
     */
    public FixtureMetaData meta;
}
