/*
 * Wraps the list of live matches, each one typed as MatchForTv.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MatchForTvResponse {

    public List<MatchForTv> liveMatches;

}
