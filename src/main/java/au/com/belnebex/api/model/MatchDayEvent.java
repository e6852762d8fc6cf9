/*
 * Public-field record for one match-day event.
 */
package au.com.belnebex.api.model;

import app.match.ExtraPanel;
import app.match.VenueCategory;

import java.util.List;

public class MatchDayEvent {

    /**
     * Both enum fields start at NONE rather than null, so readers can switch on them safely unless
     * null is assigned later.
     */
    public VenueCategory eventType = VenueCategory.NONE;
    public String eventDetails;
    public ExtraPanel eventDetailDisplay = ExtraPanel.NONE;
    public String eventTime;
    public int id;
    public List<FiledFlavourInfo> filedFlavourInfoList;
    public String sponsorUrl;

    public static class FiledFlavourInfo{

        public String filedFlavourDesc;
        public double lat;
        public double lon;

    }
}
