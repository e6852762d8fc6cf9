/*
 * Video item with descriptions, images, media URL, dimensions and flags. competitionId and
 * fixtureId are strings here, unlike the int ids in Stream, so comparing them needs a conversion.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Video {
    public int id;
    public String videoId;
    public String competitionId;
    public String title;
    public String shortDescription;
    public String longDescription;
    public String thumbnailUrl;
    public String videoStillUrl;
    public String videoUrl;
    public int size;
    public String length;
    public String publishedDate;
    public boolean isPremiumContent;
    public boolean isFeaturedVideo;
    public int width;
    public int height;
    public String placeHolderUrl;
    public String fixtureId;
    public String duration;
    public List<Competition> competitions;
}
