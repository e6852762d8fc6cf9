/*
 * Lazily created singleton that keeps the last NewsResponse in memory; clear drops it and hasNews
 * reports whether one is held.
 */
package au.com.belnebex.util;

import au.com.belnebex.api.model.NewsResponse;

public class NewsCache {

    private static NewsCache instance;

    public static NewsCache getInstance() {
        if (instance == null) {
            instance = new NewsCache();
        }
        return instance;
    }

    /**
     * Null until setNews is called, and again after clear.
     */
    private NewsResponse news;

    private NewsCache() {
    }

    public void clear() {
        news = null;
    }

    public NewsResponse getNews() {
        return news;
    }

    public boolean hasNews() {
        return news != null;
    }

    public void setNews(NewsResponse news) {
        this.news = news;
    }
}
