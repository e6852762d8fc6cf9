/*
 * Pairs a series team list with the meta data naming its series.
 */
package au.com.belnebex.api.model;

public class SeriesTeamListResponse {
    public SeriesTeamList seriesTeams;
    public SeriesTeamListMetaData meta;
}
