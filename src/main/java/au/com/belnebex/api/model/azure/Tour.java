/*
 * Tour record with an id, logo and banner images, date strings and its competitions.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class Tour {
    public int id;
    public String name;
    public String logoUrl;
    public String bannerUrl;
    public String startDateTime;
    public String endDateTime;
    public ArrayList<Competition> competitions;
}
