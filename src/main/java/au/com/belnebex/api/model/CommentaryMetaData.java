package au.com.belnebex.api.model;

/**
 * total reads 0 and nextPage is null when either is never set.
 */
public class CommentaryMetaData {
    /**
     * Total count.
     */
    public int total;

    /**
     * Next page url.
     */
    public String nextPage;

    /**
     * The series.
     */
    public Series series;

    /**
     * Last modified on server.
     */
    public String lastUpdated;

    /**
     * The time the json was generated.
     */
    public String lastGenerated;
}
