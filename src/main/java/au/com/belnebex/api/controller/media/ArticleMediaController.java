package au.com.belnebex.api.controller.media;

import au.com.belnebex.api.model.azure.News;

import com.google.gson.Gson;

import app.feed.NewsItem;

/**
 * An article of the feed as a media item: the gallery screen takes it as JSON, and its link is the
 * article's page.
 */
public class ArticleMediaController extends NewsItem {

    public ArticleMediaController(News news) {
        super(news);
    }

    public String toJson() {
        return new Gson().toJson(getNews());
    }

    public String getLinkUrl() {
        return getUrl();
    }
}
