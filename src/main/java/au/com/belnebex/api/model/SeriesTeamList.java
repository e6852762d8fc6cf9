/*
 * Holds the teams belonging to one series as a list of Team.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class SeriesTeamList {
    public List<Team> teams;
}
