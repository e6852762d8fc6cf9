package listeners;

import app.feed.NewsItem;

/**
 * A news list's holder: told which news card was tapped (as onNewsItemClick or onNewsClick);
 * holders that open news elsewhere keep the defaults.
 */
public interface FooterCallback extends MediaClickListener {

    default void onNewsItemClick(NewsItem newsItem) {
        onNewsClick(newsItem);
    }

    default void onNewsClick(NewsItem newsItem) {
    }
}
