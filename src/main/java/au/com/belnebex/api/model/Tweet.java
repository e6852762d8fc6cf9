/*
 * A single tweet: text, link, publish date, author name and profile image.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal"})
public class Tweet {
    public String publishDate;
    public String authorName;
    public String profileImageUrl;
    public String url;
    public String text;
}
