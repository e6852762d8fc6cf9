/*
 * One video stream for a fixture, with separate Android, iPhone and combined URLs, broadcaster
 * details, and lists of channels and countries.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Stream {
    public int id;
    public String streamName;
    public String thumbnailUrl;
    public String androidStreamUrl;
    public String iphoneStreamUrl;
    public String broadcasterLogoUrl;
    public String broadcasterUrl;
    public String broadcasterName;
    /**
     * Start and end times are raw strings; nothing here parses them.
     */
    public String startTime;
    public String endTime;
    public boolean isLive;
   public List<Channel> channels;
    public int fixtureId;
    public String streamType;
    public int dayNumber;
    public int sessionNumber;
    public String streamId;
    public int competitionId;
    public String combinedStreamUrl;
   public List<Country> countries;
}
