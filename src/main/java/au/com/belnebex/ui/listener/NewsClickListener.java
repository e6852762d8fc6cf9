package au.com.belnebex.ui.listener;

import app.feed.NewsArticleItem;
import app.feed.NewsItem;

/**
 * Told which news card the user tapped: an article card (onNewsArticleClick) or a news list item
 * (onNewsClick).
 */
public interface NewsClickListener {

    default void onNewsArticleClick(NewsArticleItem item) {
    }

    default void onNewsClick(NewsItem item) {
    }
}
