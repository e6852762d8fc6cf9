package au.com.belnebex.api.model;

/**
 * Bundles four separate responses plus meta; each part is null when never set, so check before
 * use.
 */
public class HomeResponse {
    /**
     * The matches.
     */
    public MatchListResponse matches;


    /**
     * The news.
     */
    public NewsResponse news;


    /**
     * The object which contains featured videos details
     */
    public VideoResponse featuredVideos;


    /**
     * The object which contains featured tweets details
     */
    public TweetResponse featuredTweets;

    /**
     * Meta data of the response.
     */
    public BaseMetaData meta;
}
