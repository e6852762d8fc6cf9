/*
 * Plain data holder for a related video: id, title, thumbnail, categories and two flags marking
 * exclusive and premium content.
 */
package au.com.belnebex.api.model;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class RelatedVideo {
    public String title;
    public String id;
    public String thumbnailUrl;
    public List<VideoCategory> categories;
    public boolean isOptusExclusiveContent;
    public boolean premiumContent;
}
