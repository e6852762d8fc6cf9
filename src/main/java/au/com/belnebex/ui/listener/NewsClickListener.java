package au.com.belnebex.ui.listener;

import app.feed.NewsArticleItem;

/** Told which news article card the user tapped. */
public interface NewsClickListener {

    void onNewsArticleClick(NewsArticleItem item);
}
