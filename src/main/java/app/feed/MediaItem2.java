/*
 * Accessors a media card reads from a news or video item, plus setters for its featured state and
 * source; ArticleItem extends it.
 */
package app.feed;

public interface MediaItem2 {

    String getCompetitionName();

    String getThumbnailUrl();

    String getPlaceholderUrl();

    String getSource();

    String getTime();

    String getTitle();

    String getUrl();

    String getVideoId();

    void setFeatured(boolean featured);

    String getDuration();

    String getSubtitle();

    boolean isVideo();

    int getKind();

    String getBadge();

    boolean isLive();

    void setSource(String source);
}
