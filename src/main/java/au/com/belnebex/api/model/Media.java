/*
 * Wraps one media item: a mediaType string marked @Required, plus slots for a news article and a
 * video.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

public class Media {

    @Required
    public String mediaType;

    public NewsArticle news;
    public Video video;

}
