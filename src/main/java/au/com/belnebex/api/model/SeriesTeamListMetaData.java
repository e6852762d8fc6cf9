/*
 * Identifies, by id and name, the series that a team list belongs to.
 */
package au.com.belnebex.api.model;

public class SeriesTeamListMetaData {
    public int seriesId;
    public String seriesName;
}
