/*
 * Public-field video notification: duration, summary, title, URLs, publish date and extra info.
 */
package au.com.belnebex.api.model;

public class VideoNotification {

    public String duration;
    public String summary;
    public String title;
    public String videoUrl;
    public String thumbnailUrl;
    public String publishDate;
    public String furtherInfo;
}
