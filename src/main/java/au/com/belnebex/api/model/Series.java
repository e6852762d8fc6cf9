/*
 * Public-field series record: an int id, names, start and end strings, URLs and a status.
 */
package au.com.belnebex.api.model;

public class Series {

    public int id;
    public String name;
    public String shortName;
    public String startDateTime;
    public String endDateTime;
    public String seriesUrl;
    public String themeUrl;
    public String shieldImageUrl;
    public String status;

}
