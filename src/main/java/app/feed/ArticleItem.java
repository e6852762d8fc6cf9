package app.feed;

// Covers both News and Videos

public interface ArticleItem extends MediaItem2 {

    @Override
    String getDuration();

    @Override
    void setFeatured(boolean featured);

    @Override
    String getCompetitionName();

    @Override
    String getThumbnailUrl();

    String getAuthor();

    String getId();

    String getSummary();

    @Override
    String getTime();

    @Override
    String getTitle();

    @Override
    String getUrl();

    @Override
    String getVideoId();

    /**
     * Article type flags. NewsArticleItem reads these from its article and returns false when it
     * has none.
     */
    boolean isMatchWrap();

    boolean isPremium();

    boolean isMatchPreview();

    boolean isLocked();

    default String getImageUrl() {
        return getThumbnailUrl();
    }

    default boolean hasVideo() {
        return isVideo();
    }

    /**
     * The series an item belongs to is its competition.
     */
    default String getSeries() {
        return getCompetitionName();
    }

    default String getSeriesDescription() {
        return getCompetitionName();
    }

    /**
     * The match and competition an item is tagged with; "" when it has none.
     */
    default String getMatchId() {
        return "";
    }

    default String getCompetitionId() {
        return "";
    }

    /**
     * A result colour as a decimal int string; items without a result have none.
     */
    default String getResultColor() {
        return null;
    }
}
