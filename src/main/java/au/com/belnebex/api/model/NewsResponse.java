/*
 * One page of news: the required article list plus optional paging meta.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

import java.util.List;

public class NewsResponse {

    @Required
    public List<NewsArticle> newsArticles;

    public NewsMeta meta;
}
