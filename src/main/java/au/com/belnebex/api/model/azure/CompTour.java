/*
 * Holds a tour's id, name, logo and banner URLs, with start and end times kept as strings.
 */
package au.com.belnebex.api.model.azure;

public class CompTour {
    public String bannerUrl;
    public String endDateTime;
    public int id;
    public String logoUrl;
    public String name;
    public String startDateTime;

    public CompTour() {
    }
}
