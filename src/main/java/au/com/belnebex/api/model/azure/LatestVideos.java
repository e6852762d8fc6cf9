/*
 * Describes one video item: ids, titles, descriptions, URLs, dimensions, size, and premium and
 * featured flags. competitionId and fixtureId are strings here, while Fixture holds them as ints.
 * Its fields match MatchHighlights exactly.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class LatestVideos {
    public String competitionId;
    public List<Competition> competitions;
    public String duration;
    public String fixtureId;
    public int height;
    public int id;
    public boolean isFeaturedVideo;
    public boolean isPremiumContent;
    public String length;
    public String longDescription;
    public String placeHolderUrl;
    public String publishedDate;
    public String shortDescription;
    public int size;
    public String thumbnailUrl;
    public String title;
    public String videoId;
    public String videoStillUrl;
    public String videoUrl;
    public int width;

    public LatestVideos() {
    }
}
