/*
 * A BaseResponse subtype carrying a list of News. getNews returns the stored list cast to
 * List<News>, not a copy, and returns null when nothing was set.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.BaseResponse;
import au.com.belnebex.api.model.azure.News;

import java.util.List;

public final class NewsResponse extends BaseResponse {
    private List<? extends News> news;
    public final List<News> getNews() {
        return (List<News>)this.news;
    }
    public final void setNews(List<? extends News> news) {
        this.news = news;
    }
}
