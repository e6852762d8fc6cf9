/*
 * One radio broadcaster with its stream URLs for each platform, a show-time flag and a country
 * list that reuses MatchBroadcastStream.CountryMap.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class RadioStream {

    public String broadcasterId;
    public String broadcasterName;
    public String broadcasterUrl;
    public String broadcasterLogo;
    public String combinedStreamUrl;
    public String androidStreamUrl;
    public String iphoneStreamUrl;
    public boolean isStreamShowTime;
    public List<MatchBroadcastStream.CountryMap> streamCountriesList;
}
