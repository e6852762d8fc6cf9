/*
 * Lets a feed be refreshed, stopped and asked for its items.
 */
package app.feed;

import java.util.List;

/**
 * Listener for Feeds.
 */
public interface FeedListener {

    void refresh();

    void onStop();

    List<ArticleItem> getItems();

}
