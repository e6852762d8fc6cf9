/*
 * Top-level series list response: series ids, the series list, the tour list and the three status
 * counts.
 */
package au.com.belnebex.api.model;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class SeriesListResponse {
    public List<Integer> seriesIdList;
    public SeriesList seriesList;
    public TourList tourList;
    public SeriesListMetaData meta;
}
