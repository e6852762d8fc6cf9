/*
 * Counts of completed, in-progress and upcoming series for a series list response.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class SeriesListMetaData {
    public int completedSeriesCount;
    public int inProgressSeriesCount;
    public int upcomingSeriesCount;
}
