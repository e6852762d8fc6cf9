/*
 * One news article: author object and id, categories, linked competitions, ids of related
 * fixtures, players and teams, string dates, preview and report flags, and attached video.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class News {
    public Author author;
    public int authorId;
    public List<String> categories;
    public List<Competition> competitions;
    public String contentUrl;
    public String createdDate;
    public List<Integer> fixtures;
    public boolean hasVideo;
    public int id;
    public String imageUrl;
    public boolean isMatchPreview;
    public boolean isMatchReport;
    public List<Integer> players;
    public String popularityRating;
    public String publishedDate;
    public String standFirst;
    public List<Integer> teams;
    public String title;
    public List<Video> video;

    public News() {
    }
}
