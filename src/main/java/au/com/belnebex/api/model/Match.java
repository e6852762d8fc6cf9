/*
 * Public-field record for one fixture with its teams, venue, series and streams.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class Match {

    public int id;
    public String name;
    public String status;
    public String startDateTime;
    public String endDateTime;
    public Venue venue;
    public Team awayTeam;
    public Team homeTeam;
    public Series series;
    /**
     * Holds both a stream list and the single liveStream below; nothing here keeps the two in
     * step.
     */
    public List<MatchBroadcastStream> liveStreams;
    public MatchBroadcastStream liveStream;
    public int fixturePriority;
    public boolean isFeatured;
    public String cmsMatchType;
    public String cmsMatchAssociatedType;
    public int legacyId;
    public List<RadioStream> radioStreams;
}
