package listeners;

import app.feed.NewsArticleItem;

/**
 * Told that an item a list shows has changed (what: the kind of change, itemId: the item), or that
 * loading an item failed.
 */
public interface DataChangeListener {

    void onDataChanged(int what, String itemId);

    void onDataFailed(NewsArticleItem item);
}
