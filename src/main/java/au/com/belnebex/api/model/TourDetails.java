/*
 * A tour: name, logo, banner, start and end dates, and its series entries.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class TourDetails {
    public List<TourSeriesDetails> series;
    public String name;
    public String logo;
    public String startDate;
    public String endDate;
    public String banner;
}
