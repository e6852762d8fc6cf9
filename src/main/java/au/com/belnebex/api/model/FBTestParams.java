/*
 * A flat bag of match-day values, mixing match, user and venue fields with the match-day lists and
 * promo cards also found in LiveMatchResponse.LiveMatch.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class FBTestParams {
    public String match_status;
    public int match_id;
    public String user_loc;
    public String user_lat;
    public String user_lon;
    public String venue_name;
    public String venue_lat;
    public String venue_lon;
    public String venue_image;
    public String venue_mapImage;
    public String venue_description;
    public boolean isEnabled;
    public boolean isGamedayEnabled;
    public String whatToKnow;
    public String matchDayHomeImageUrl;
    /**
     * MatchDayItem is an inner class, so building one in code needs an enclosing LiveMatchResponse
     * instance.
     */
    public List<LiveMatchResponse.MatchDayItem> matchDayListItems;
    public List<LiveMatchResponse.MatchDayItem> matchDayPromoCards;
    public boolean showPlayOfTheDay;
    public Video playOfTheDay;

    public String antisocialPhoneNumber;
    public List<Event> schedule;
}
