/*
 * Data contract for the top-stories section: the story list the adapter shows, a title and two
 * news lists.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.api.model.azure.TopStories;

import java.util.List;

public interface TopStoriesSource {
    List<TopStories> getTopStories();
    String getTitle();

    List<News> getNews();

    List<News> getStories();
}
