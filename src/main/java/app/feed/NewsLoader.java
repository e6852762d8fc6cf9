/*
 * Pages through news articles, adding every page to the first response and storing the result in
 * NewsCache after each start, page and update result. A start request is answered from the cache
 * when it holds news. In single-article mode the loader instead builds a one-article response from
 * the given URL and title, and load delivers it directly and notifies the listener. Paging ends
 * when a result holds fewer than 20 articles; otherwise the last article's id is passed to
 * setNextId.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.util.NewsCache;

import com.android.volley.Request;

import java.util.ArrayList;

import loader.ArticleListener;
import loader.ErrorListener;

/**
 * Loader for news.
 */
public class NewsLoader extends PagedLoader<NewsResponse> {
    /**
     * Id of the article being shown, whose successor nextIndexAfterId finds; only set outside
     * single-article mode.
     */
    public String articleId;

    private NewsResponse response;
    private final boolean singleArticle;

    public NewsLoader(Context context, ArticleListener articleListener, ErrorListener errorListener, ListLoadCallback listCallback, boolean singleArticle, String articleId, String url, String title) {
        super(context, articleListener, errorListener, listCallback);
        this.singleArticle = singleArticle;
        if (singleArticle) {
            buildSingleArticle(url, title);
        } else {
            this.articleId = articleId;
        }
    }

    private void buildSingleArticle(String url, String title) {
        response = new NewsResponse();
        NewsArticle article = new NewsArticle();
        article.url = url;
        article.title = title;
        response.newsArticles = new ArrayList<NewsArticle>();
        response.newsArticles.add(article);
    }

    public int indexOfUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < count(); i++) {
                // Matches by substring, returning the first article whose URL contains the given
                // text, or -1 for empty text or no match.
                if (getResponse().newsArticles.get(i).url.contains(url)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int count() {
        return !hasData() ? 0 : getResponse().newsArticles.size();
    }

    public int nextIndexAfterId() {
        int index = 0;
        if (!TextUtils.isEmpty(articleId)) {
            // The loop stops one short of the end, so a match on the last article, or no match,
            // gives 0; with ids a, b, c and articleId b the result is 2.
            for (int i = 0; i < count() - 1; i++) {
                if (getResponse().newsArticles.get(i).id.equals(articleId)) {
                    index = i + 1;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    protected void handlePageResult(NewsResponse response) {
        for (NewsArticle article : response.newsArticles) {
            // The page is appended to the existing response, and that combined response, not the
            // page, is cached and handed to the base class.
            getResponse().newsArticles.add(article);
        }
        if (response.newsArticles.size() < 20) {
            markExhausted();
        } else {
            setNextId(response.newsArticles.get(response.newsArticles.size() - 1).id);
        }

        // Update News cache
        NewsCache.getInstance().setNews(getResponse());

        super.handlePageResult(getResponse());
    }

    @Override
    protected void handleStartResult(NewsResponse response) {
        if (response.newsArticles.size() < 20) {
            markExhausted();
        } else {
            setNextId(response.newsArticles.get(response.newsArticles.size() - 1).id);
        }
        // Update News cache
        NewsCache.getInstance().setNews(response);

        super.handleStartResult(response);
    }

    @Override
    protected void handleUpdateResult(NewsResponse response) {
        // Update News cache
        NewsCache.getInstance().setNews(response);

        super.handleUpdateResult(response);
    }

    @Override
    public void load(Object o) {
        if (singleArticle) {
            handleResponse(response);
            getListener().onDataChanged();
        } else {
            //  Intercept all start requests and supply the cached data if it exists
            if (isStart() && NewsCache.getInstance().hasNews()) {
                // A cached response is fed through onResponse in place of a network request.
                onResponse(NewsCache.getInstance().getNews());
            } else {
                super.load(o);
            }
        }
    }

    public NewsArticle getArticle(int pos) {
        // pos must lie between 0 and count() - 1.
        return getResponse().newsArticles.get(pos);
    }

    /*
        Volley Requests
     */

    @Override
    protected Request<?> createUpdateRequest() {
        return null;
    }

    @Override
    protected Request<?> createPageRequest(String token) {
        return null;
    }

    @Override
    protected Request<?> createStartRequest() {
        return null;
    }
}
