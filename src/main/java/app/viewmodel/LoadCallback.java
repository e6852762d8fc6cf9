package app.viewmodel;

import app.feed.PagedLoader;
import loader.ArticleListener;

/**
 * What a paged list screen hears from its loader: a page has loaded, or there are no more pages.
 */
public interface LoadCallback extends ArticleListener, PagedLoader.ListLoadCallback {

    void onLoadComplete();

    @Override
    default void onDataLoaded() {
        onLoadComplete();
    }
}
