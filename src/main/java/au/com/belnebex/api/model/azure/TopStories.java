/*
 * Ordered top-story entry holding both a News reference and a Video reference.
 */
package au.com.belnebex.api.model.azure;

public class TopStories {
    public int order;
    public News news;
    public Video video;
}
