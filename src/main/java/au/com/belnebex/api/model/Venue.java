/*
 * Public-field venue record; latitude and longitude are strings, so they must be parsed before any
 * map use.
 */
package au.com.belnebex.api.model;

public class Venue {

    public String name;
    public String shortName;
    public String image;
    public String mapImage;
    public String description;
    public String location;
    public String latitude;
    public String longitude;
    public String antisocialPhoneNumber;
}
