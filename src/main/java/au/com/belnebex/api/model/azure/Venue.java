package au.com.belnebex.api.model.azure;

import java.util.List;

/**
 * Venue record with location, contact and image fields; coordinates are strings and bays come as a
 * VenueBay list.
 */
public class Venue {
    public int id;
    public String name;
    public String city;
    public Country country;
    public String latitude;
    public String longitude;
    public String phoneNumber;
    public String imageUrl;
    public List<VenueBay> venueBay;
}
