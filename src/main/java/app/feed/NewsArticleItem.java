/*
 * Adapts a NewsArticle to the ArticleItem card interface, reading title, author, summary, image,
 * date and id straight from the article. Only getCompetitionName, isMatchWrap and isMatchPreview
 * check for a null article; the other article getters dereference it directly. Video, badge, live,
 * premium and locked values are fixed empty or false, and setFeatured does nothing.
 */
package app.feed;

import android.text.TextUtils;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.util.AppUtils;

public class NewsArticleItem implements ArticleItem {

    private NewsArticle article;
    private String source;

    @Override
    public String getCompetitionName() {
        // check if the article has competition
        StringBuilder sbComp = new StringBuilder();
        // Returns the first series name, or "" when the article, its series list or that name is
        // missing; later series are ignored.
        if(article != null) {
            if (article.series != null && article.series.size() > 0) {
                if (!TextUtils.isEmpty(article.series.get(0).name)) {
                    sbComp.append(article.series.get(0).name);
                }
            }
        }

        return sbComp.toString();
    }

    public NewsArticleItem() {
    }

    @Override
    public boolean equals(Object o) {
        // used to distinguish articles
        if (o != null && o instanceof NewsArticleItem) {
            // Two items are equal when their ids match, whatever else differs in their articles.
            return ((NewsArticleItem) o).getId().equals(getId()); // only the id matters
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals; a null id hashes to 0.
        String id = getId();
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean isMatchWrap() {
        if (article != null) {
            return article.isMatchWrap;
        }

        return false;
    }

    @Override
    public boolean isMatchPreview() {
        if (article != null) {
            return article.isMatchPreview;
        }

        return false;
    }


    @Override
    public String getDuration() {
        return "";
    }

    @Override
    public void setFeatured(boolean featured) {
    }

    @Override
    public String getThumbnailUrl() {
        return article.image;
    }

    @Override
    public String getPlaceholderUrl() {
        return "";
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getAuthor() {
        return article.author;
    }

    @Override
    public String getId() {
        return article.id;
    }

    @Override
    public String getSummary() {
        return article.summaryText;
    }

    @Override
    public String getTime() {
        return article.publishDate;
    }

    @Override
    public String getTitle() {
        return article.title;
    }

    @Override
    public String getUrl() {
        // The article URL is passed through AppUtils.stripWebViewMode before being returned.
        return AppUtils.stripWebViewMode(article.url);
    }

    @Override
    public String getVideoId() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public String getBadge() {
        return "";
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setSource(String source) {
        // The source is held here rather than in the article, and stays null until set.
        this.source = source;
    }
}
