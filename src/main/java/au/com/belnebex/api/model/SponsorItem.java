/*
 * Public-field sponsor slot: location, titles, image, URL, screen name and introduction text.
 */
package au.com.belnebex.api.model;

public class SponsorItem {

    public String location;
    public String sponsorTitle;
    public String sponsorsImage;
    public String sponsorUrl;
    public String screenName;
    public String presentorTitle;
    public String sponsorIntroduction;

}
