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
}
