/*
 * Data holder for one competition, used by fixtures, news, videos and CurrentCompetitions. Dates
 * stay as strings. Teams are held as integer ids rather than Team objects. Formats and the owning
 * tour are nested objects.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Competition {
    public String bannerImageUrl;
    public boolean drinksNotificationEnabled;
    public String endDateTime;
    public List<CompetitionFormat> formats;
    public int gameStatusId;
    public int gameType;
    public int id;
    public String imageUrl;
    public String interactHostId;
    public String interactId;
    public String interactSeasonId;
    public boolean isWomensCompetition;
    public int legacyCompetitionId;
    public String name;
    public int order;
    public String relatedSeriesIds;
    public String startDateTime;
    public String statisticsProvider;
    /**
     * Team ids only; the Team objects themselves are not held here.
     */
    public List<Integer> teams;
    public String themeUrl;
    public CompTour tour;
    public String twitterHandle;
    public String url;
    public boolean viewerVerdict;

    public Competition() {
    }
}
