/*
 * A list of MatchTypeStats entries, each covering one match type's career figures.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class PlayerStatistics {
    public List<MatchTypeStats> careerStats;
}
