/*
 * Wraps a list of Match objects; FixtureResponse and MatchListResponse both embed it.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MatchList {

    /**
     * The matches
     */
    public List<Match> matches;
}
