/*
 * Loads news in pages of ten and keeps them as feed items, and the controller itself is the
 * FeedListener it hands out. The start and update requests are the same first-page query, and both
 * responses clear the list before appending. A page request passes the given token as the last id,
 * and its response is appended. Every response then goes on to the superclass's page handling.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import app.feed.ArticleItem;
import app.feed.FeedListener;
import app.feed.NewsItem;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.api.model.azure.NewsResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest news (the news endpoint) that a home-screen widget steps through; its feed holds a
 * NewsItem for each article, newest first.
 */
public class NewsController extends PagingController<NewsResponse> implements FeedListener {

    /**
     * Page size for the first page and for every later page.
     */
    private static final int LIMIT = 10;

    /**
     * getItems returns this list itself, so callers see it cleared and refilled in place.
     */
    private final List<ArticleItem> items = new ArrayList<>();

    public NewsController(Context context, ControllerCallback callback, ErrorCallback errorCallback, PagingListener listener) {
        super(context, callback, errorCallback, listener);
    }

    public void load(Object cancelObject) {
        addToRequestQueue(cancelObject);
    }

    public FeedListener getNewsFeed() {
        return this;
    }

    @Override
    public List<ArticleItem> getItems() {
        return items;
    }

    @Override
    protected void onStartResponse(NewsResponse response) {
        // Clearing first makes a start replace the list rather than add to it.
        items.clear();
        onPageResponse(response);
    }

    @Override
    protected void onUpdateResponse(NewsResponse response) {
        // An update reloads from the first page, replacing every item already shown.
        onStartResponse(response);
    }

    @Override
    protected void onPageResponse(NewsResponse response) {
        // A null response or a null news list adds nothing but still reaches the superclass call
        // below.
        if (response != null && response.news != null) {
            for (News news : response.news) {
                items.add(new NewsItem(news));
            }
        }
        super.onPageResponse(response);
    }

    @Override
    protected Request<?> createStartRequest() {
        return AzureRequestFactory.newsResponse(this, this, new AzureRequestFactory.NewsArgBuilder().setLimit(LIMIT));
    }

    @Override
    protected Request<?> createUpdateRequest() {
        return createStartRequest();
    }

    @Override
    protected Request<?> createPageRequest(String pageToken) {
        // The page token is sent as the last id, so the next page follows the article it names.
        return AzureRequestFactory.newsResponse(this, this, new AzureRequestFactory.NewsArgBuilder().setLimit(LIMIT).setLastId(pageToken));
    }
}
