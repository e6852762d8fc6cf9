/*
 * One ordered bay at a venue for a fixture, tied to a player id and two image URLs.
 */
package au.com.belnebex.api.model.azure;

public class VenueBay  {
    public int fixtureId;
    public int venueId;
    public int order;
    public String bayName;
    public int playerId;
    public String obsaLorImageUrl;
    public String playerInfomationImageUrl;
}
