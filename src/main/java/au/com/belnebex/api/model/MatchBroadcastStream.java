/*
 * Describes one broadcast stream: channel, names, start and end time strings, images, a show-time
 * flag and its countries.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MatchBroadcastStream {

    public int channel;
    public String channelName;
    public String streamName;
    public String streamStartTime;
    public String streamEndTime;
    public String channelLogoUrl;
    public String thumbnailUrl;
    public boolean isStreamShowTime;
    public List<CountryMap> streamCountriesList;
    public String id;

    /**
     * Static nested class, which lets RadioStream reuse it for its own country list.
     */
    public static class CountryMap {
        public String countryName;
    }

}
