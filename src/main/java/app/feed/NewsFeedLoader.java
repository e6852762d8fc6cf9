/*
 * Loads a paged news list filtered by competition, fixture, team and player ids, turns each page
 * into list items held by a FeedController, and caches the merged pages in the NewsJsonCache
 * singleton. The PagedLoader state decides which request is built and which handler gets the
 * answer. Here the start and page handlers convert the page, add ads and move the cursor before
 * handing the answer on. On a start load with cached news, load answers from the cache instead of
 * the network.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.api.model.azure.NewsResponse;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.util.NewsJsonCache;

import com.android.volley.Request;

import java.util.List;

import app.ui.adapters.EndOfListListener;
import app.ui.adapters.HomeItemAdapter;
import listeners.FooterCallback;
import loader.ArticleListener;
import loader.ErrorListener;

public class NewsFeedLoader extends PagedLoader<NewsResponse> implements EndOfListListener {
    protected Context context;
    protected int initialPageSize = 20;
    protected int pageSize = 20;
    private FeedController feedStore;
    private AzureRequestFactory.NewsArgBuilder argBuilder;

    private String competitionId;
    private String fixtureId;
    private String teamId;
    private String playerId;

    public NewsFeedLoader(Context context, ArticleListener listener, ErrorListener errorListener, FooterCallback footerCallback, ListLoadCallback callback, String competitionId, String fixtureId, String teamId, String playerId) {
        super(context, listener, errorListener, callback);
        this.context = context;

        this.competitionId = competitionId;
        this.fixtureId = fixtureId;
        this.teamId = teamId;
        this.playerId = playerId;

        feedStore = new FeedController(context, footerCallback, this);
        argBuilder = new AzureRequestFactory.NewsArgBuilder();

        argBuilder.setCompetitionId(this.competitionId);
        argBuilder.setPlayerId(this.playerId);
        argBuilder.setFixtureId(this.fixtureId);
        argBuilder.setTeamId(this.teamId);
    }

    /**
     * Shared by the start and page handlers. An empty conversion marks the list exhausted and
     * leaves the items and cursor unchanged. Otherwise the items are added, the ads are placed
     * again, and the cursor moves to the controller's last id.
     */
    protected void processResponse(NewsResponse response) {

        List<ArticleItem> newItems = feedStore.toItems(response.news);
        if (newItems.size() == 0) {
            markExhausted();
            return;
        }
        feedStore.addItems(newItems);
        feedStore.insertAds();
        setNextId(feedStore.getLastId());
    }

    /**
     * The start and page handlers process each page themselves, before the base loader is given
     * the (merged) response, so the base does not process it again.
     */
    @Override
    protected void onResponseReceived(NewsResponse response) {
    }

    @Override
    protected Request<?> createUpdateRequest() {
        // An update fetches from the top, so the cursor is cleared. The argument builder is
        // shared, so this also clears the lastId left by the last page request.
        argBuilder.setLastId("");
        return AzureRequestFactory.newsResponse(this, this, argBuilder);
    }

    @Override
    protected void setNextId(String nextId) {
        // Null or empty ids are ignored, so the previous cursor is kept.
        if (!TextUtils.isEmpty(nextId)) {
            super.setNextId(nextId);
        }
    }

    @Override
    public void onResponse(NewsResponse response) {
        // The cursor is taken from the raw answer before the base loader decides whether to accept
        // it. For example, news ids 5, 9 and 12 give the next id "12".
        if (response != null && response.news != null && !response.news.isEmpty()) {
            setNextId(String.valueOf(response.news.get(response.news.size() - 1).id));
        }
        super.onResponse(response);
    }

    @Override
    protected void handlePageResult(NewsResponse response) {
        processResponse(response);
        if (getData() == null) {
            super.handlePageResult(response);
            return;
        }
        // Later pages are appended to the data already held, so the cache and the delivered
        // response hold every page loaded so far.
        for(News newsItem : response.news) {
            getData().news.add(newsItem);
        }
        NewsJsonCache.getInstance().setNews(getData());
        super.handlePageResult(getData());
    }

    @Override
    protected void handleStartResult(NewsResponse response) {
        processResponse(response);
        NewsJsonCache.getInstance().setNews(response);
        // The base page handler, like the base start handler, delivers the answer and frees the
        // loader.
        super.handlePageResult(response);
    }

    @Override
    public void load(Object object) {
        // Only a start load uses the cache. The cached response goes through onResponse while the
        // state is still START, so the start handler processes it like a network answer, and
        // super.load is not called.
        if (isStart() && NewsJsonCache.getInstance().hasNews()) {
            onResponse(NewsJsonCache.getInstance().getNews());
        } else {
            super.load(object);
        }

    }

    @Override
    protected Request<?> createPageRequest(String id) {
        argBuilder.setLimit(pageSize);
        argBuilder.setLastId(id);
        return AzureRequestFactory.newsResponse(this, this, argBuilder);
    }


    public HomeItemAdapter getAdapter() {
        return feedStore.getAdapter();
    }

    @Override
    public void refresh(){
        // Reaching the end of the list asks for the next page. PagedLoader ignores this while
        // loading or once the list is exhausted.
        loadNextPage();
    }

    @Override
    protected Request<?> createStartRequest() {
        return AzureRequestFactory.newsResponse(this, this, argBuilder);
    }
}
